package com.belrevex.open.fastaccess.channel.impl.fastaccess;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The test channel's splash: shown for a moment, then it returns to the game, whose
 * onActivityResult reports init success.
 */
public class FASTACCESSSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("FASTACCESS");
        tv.setTextSize(30);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xff3366cc);
        tv.setGravity(Gravity.CENTER);
        setContentView(tv);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);
    }
}
