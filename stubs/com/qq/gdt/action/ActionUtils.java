/* Stand-in for the GDT (Tencent ads) conversion SDK's game actions (com.qq.gdt.action.ActionUtils), which no registry serves. */
package com.qq.gdt.action;

import android.util.Log;

/**
 * Logs each action it is told, under GDTAction's tag, instead of reporting it to GDT.
 */
public class ActionUtils {

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual,
                                  String virtualType, String currency, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onCheckout " + type + " " + name + " " + id + " num=" + num + " "
                + isVirtual + " " + virtualType + " " + currency + " " + isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onRegister " + method + " " + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        Log.d(GDTAction.TAG, "onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        Log.d(GDTAction.TAG, "onUpdateLevel " + level);
    }
}
