/*
 * Shows a top-anchored, non-cancelable banner dialog that closes itself after 3.5 seconds. Tapping
 * it while logged in opens real-name authentication for type 0, or the bind page for type -2.
 * Choosing the bind page sets a static flag so that a later tryAlertRealName call opens real-name
 * authentication once.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ShowLoginToastUtil {
    /**
     * Set only by a tap on a type -2 banner and cleared by tryAlertRealName, so each such tap
     * leads to at most one follow-up screen.
     */
    private static boolean needSecondAlertTab = false;
    public static void alert(Activity gameActivity, int type) {
        AlertDialog alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        SysUtil.setFuLLScreen(window);
        window.setContentView(R.layout.hl_sdk_login_toast);
        window.setWindowAnimations(R.style.hl_anim_view);
        window.setGravity(Gravity.TOP);
        View view = window.findViewById(R.id.id_login_toast);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, or for any other type, the tap only closes the banner.
                if (HLAccountSDK.instance.isLogined) {
                    if (type == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("openRealNameType", 2);
                        BaseContentActivity.start(gameActivity, BaseContentActivity.Type_RealNameAuth, bundle);
                    } else if (type == -2) {
                        needSecondAlertTab = true;
                        BaseContentActivity.start(gameActivity, BaseContentActivity.Type_Bind);
                    }
                }
                alertDialog.cancel();
            }
        });
        Timer timer = new Timer();
        // The timer thread cancels the dialog after 3500 ms and then stops itself; cancelling a
        // dialog already closed by a tap changes nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                alertDialog.cancel();
                timer.cancel();
            }
        }, 3500);
    }

    public static void tryAlertRealName(Activity activity) {
        if(needSecondAlertTab) {
            needSecondAlertTab = false;
            Bundle bundle = new Bundle();
            bundle.putInt("openRealNameType", 2);
            BaseContentActivity.start(activity, BaseContentActivity.Type_RealNameAuth, bundle);
        }
    }
}
