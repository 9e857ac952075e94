/* Stand-in for the GDT (Tencent ads) conversion SDK (com.qq.gdt.action.GDTAction), which no registry serves. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Logs each action it is told instead of reporting it to GDT.
 */
public class GDTAction {

    static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String secretKey) {
        Log.d(TAG, "init userActionSetId=" + userActionSetId + " secretKey=" + secretKey);
    }

    public static void init(Context context, String userActionSetId, String secretKey, String channelId) {
        Log.d(TAG, "init userActionSetId=" + userActionSetId + " secretKey=" + secretKey + " channelId=" + channelId);
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " " + params);
    }
}
