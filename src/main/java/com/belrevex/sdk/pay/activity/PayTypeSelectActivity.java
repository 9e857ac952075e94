/*
 * Shows the pay channels that PayActivity fetched as a pick list in a floating window, laid out
 * horizontally in landscape and vertically otherwise. It reads PayActivity's static data and
 * listener, so it only works after a PayActivity has set them. Picks are handled by
 * PayActivity.onPayTypeClick.
 */
package com.belrevex.sdk.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.adapter.SdkPayTypesAdapter;
import com.belrevex.sdk.pay.util.Utils;

public class PayTypeSelectActivity extends Activity {
    private boolean landscape = HLPaySDK.instance.channelInfo.isLandscape();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFuLLScreen(this);
        setContentView(R.layout.hl_pay_types);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window is 320dp wide by default. In landscape with 3 or more channels it is 120dp
        // per channel, capped at 5 channels, so 4 channels give 480dp and 7 give 600dp.
        int widthDp = 320;
        if (landscape) {
            int count = PayActivity.data.size();
            if (count >= 3) {
                widthDp = (count > 5 ? 5 : count) * 120;
            }
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = Utils.dipToPx(this, widthDp);
        getWindow().setAttributes(layoutParams);
    }

    private void initViews() {
        findViewById(R.id.hl_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, landscape ? LinearLayoutManager.HORIZONTAL :
                LinearLayoutManager.VERTICAL, false));
        SdkPayTypesAdapter adapter = new SdkPayTypesAdapter(this, PayActivity.data);
        recyclerView.setAdapter(adapter);
        // Item clicks go straight to the PayActivity that registered itself as listener.
        adapter.setListener(PayActivity.listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only closes the list; unlike PayActivity, it reports nothing to
        // payCallback.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
