/* Stand-in for the TouTiao (Ocean Engine) AppLog SDK (com.bytedance.applog.AppLog), which no registry serves. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Logs each event it is told instead of reporting it to TouTiao.
 */
public class AppLog {

    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init aid=" + config.aid + " appName=" + config.appName + " uriConfig="
                + config.uriConfig + " enablePlay=" + config.enablePlay + " autoStart=" + config.autoStart);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "onEventV3 " + event + " " + params);
    }
}
