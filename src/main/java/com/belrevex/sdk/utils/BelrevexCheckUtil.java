/*
 * Validates account and password input, showing a toast and returning false when a value is
 * rejected.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;

public class BelrevexCheckUtil {

    public static boolean checkAccountAndToast(Activity aty, String account) {
        // Accepts lengths 4 to 20 inclusive; the length tests run first, so Util.checkAccount only
        // sees input in that range. account must not be null.
        if (account.length() < 4 || account.length() > 20 || !Util.checkAccount(account)) {
            BelrevexToast.makeText(aty, aty.getResources().getString(R.string.hl_ilegal_account_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkPasswordAndToast(Activity aty, String password) {
        // The password rules rest entirely on Util.checkPassword; no length check is done here.
        if (!Util.checkPassword(password)) {
            BelrevexToast.makeText(aty, aty.getResources().getString(R.string.hl_ilegal_password_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
