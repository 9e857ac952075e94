/*
 * Holds the log tag and the integer codes shared with the Unity side, plus one helper that
 * forwards a named message to a Unity object. UnityPlayer.UnitySendMessage delivers
 * triggerObjName, callbackFunc and the JSON text, and the helper logs each send first.
 */
package com.game.channel.hl;

import android.annotation.SuppressLint;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Constants {

    public static final String TAG = "fastaccess_Unity3d_HL_SDK";

    /**
     * The codes run from 1 to 18 with no repeats; ControlApk, for example, sends
     * CODE_IS_IN_App_Installed (12) with "YES" or "NO".
     */
    public static final int CODE_DeviceBrand = 1;
    public static final int CODE_Lauguage = 2;
    public static final int CODE_Init_Win = 3;
    public static final int CODE_Init_Failed = 4;
    public static final int CODE_Login_Win = 5;
    public static final int CODE_Login_Failed = 6;
    public static final int CODE_Logout = 7;
    public static final int CODE_Shop_Win = 8;
    public static final int CODE_Shop_Failed = 9;
    public static final int CODE_JS_CB = 10;

    public static final int CODE_Calendar_Permissions = 11;
    public static final int CODE_IS_IN_App_Installed = 12;
    public static final int CODE_Download_Permissions = 13;
    public static final int CODE_Install_Apk_END = 14;
    public static final int CODE_IS_Notify_Enabled = 15;
    public static final int CODE_ADD_CalendarEvent_CB = 16;
    public static final int CODE_hand_add_Storage_CB = 17;
    public static final int CODE_Get_TT_Channel_Id = 18;

    /**
     * Android lint limits log tags to 23 characters, and TAG has 25, so the LongLogTag warning is
     * suppressed.
     */
    @SuppressLint("LongLogTag")
    public static void AndSentToUnity(String triggerObjName, String callbackFunc, String jsonMsg) {
        Log.i(Constants.TAG, "sentMessage:  " + triggerObjName + " : " + callbackFunc + "  :  " + jsonMsg);
        // Any exception from the send is caught and only logged, so callers never see it fail.
        try {
            UnityPlayer.UnitySendMessage(triggerObjName, callbackFunc, jsonMsg);

        } catch (Exception e) {
            Log.i(Constants.TAG, e.getMessage());
        }
    }
}
