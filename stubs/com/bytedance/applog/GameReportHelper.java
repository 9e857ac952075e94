/* Stand-in for the TouTiao (Ocean Engine) AppLog SDK's game events (com.bytedance.applog.GameReportHelper), which no registry serves. */
package com.bytedance.applog;

import android.util.Log;

/**
 * Logs each game event it is told, under AppLog's tag, instead of reporting it to TouTiao.
 */
public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d(AppLog.TAG, "onEventPurchase " + type + " " + name + " " + id + " num=" + num + " " + channel
                + " " + currency + " " + isSuccess + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(AppLog.TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(AppLog.TAG, "onEventCreateGameRole " + roleId);
    }
}
