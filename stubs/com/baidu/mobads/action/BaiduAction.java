/* Stand-in for Baidu's conversion-tracking SDK (com.baidu.mobads.action.BaiduAction), which no registry serves. */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Logs each event it is told instead of reporting it to Baidu.
 */
public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean printLog) {
        Log.d(TAG, "setPrintLog " + printLog);
    }

    /**
     * Only logs the id and key in this stub, unlike Baidu's init, which sets up its reporting.
     */
    public static void init(Context context, long appId, String appKey) {
        Log.d(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid " + oaid);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode=" + requestCode + " permissions="
                + Arrays.toString(permissions) + " grantResults=" + Arrays.toString(grantResults));
    }
}
