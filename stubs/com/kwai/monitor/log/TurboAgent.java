/* Stand-in for the Kuaishou ad-monitor SDK's reporter (com.kwai.monitor.log.TurboAgent), which no registry serves. */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Logs each event it is told instead of reporting it to Kuaishou.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " appChannel=" + config.appChannel + " enableDebug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.d(TAG, "onPay amount=" + amount);
    }

    public static void onGameCreateRole(String roleId) {
        Log.d(TAG, "onGameCreateRole " + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        Log.d(TAG, "onGameUpgradeRole level=" + level);
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "onPageResume " + activity);
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "onPagePause " + activity);
    }
}
