package com.belrevex.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belrevex.sdk.pay.HLPaySDK;

/**
 * A toast for server messages, used as BelrevexToast.makeText(context, text, duration).show().
 * Over an activity it is the SDK's own toast (HLPaySDK.showToast: the hl_pay_toast layout near the
 * top of the screen, shown long, from any thread); elsewhere a plain Toast.
 */
public class BelrevexToast {

    private final Context context;
    private final String text;
    private final int duration;

    private BelrevexToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG; the activity toast is always long
     */
    public static BelrevexToast makeText(Context context, String text, int duration) {
        return new BelrevexToast(context, text, duration);
    }

    public void show() {
        if (context instanceof Activity) {
            HLPaySDK.showToast((Activity) context, text);
        } else {
            Toast.makeText(context, text, duration).show();
        }
    }
}
