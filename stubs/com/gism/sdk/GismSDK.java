/* Stand-in for the UC (Gism) ad-tracking SDK (com.gism.sdk.GismSDK), which no registry serves. */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

/**
 * Logs each event it is told instead of reporting it to UC.
 */
public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.d(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.d(TAG, "init appID=" + config.appID + " appName=" + config.appName + " appChannel=" + config.appChannel);
    }

    public static void onEvent(IGismEvent event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.d(TAG, "onExitApp");
    }
}
