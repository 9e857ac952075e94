/*
 * Keeps the last used pay type in a private SharedPreferences file, storing the char widened to an
 * int and narrowing it back to a char on read.
 */
package com.belrevex.sdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String PREF_NAME = "hl_sdk_pay_pref";
    //上次支付方式
    private static final String LAST_PAY_TYPE = "hl_last_pay_type";

    private SharedPreferences sp;

    public PreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void savePayType(char type) {
        sp.edit().putInt(LAST_PAY_TYPE, type).apply();
    }

    /**
     * 获取上次支付方式
     * @return payType((char) -1：未使用过支付方式)
     */
    public char getLastPayType() {
        // With nothing saved, the default -1 narrows to the char value 0xFFFF.
        return (char) sp.getInt(LAST_PAY_TYPE, -1);
    }
}
