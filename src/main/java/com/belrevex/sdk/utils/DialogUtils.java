package com.belrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs of the account screens.
 */
public class DialogUtils {

    /**
     * Shows a notice with one button that closes it, e.g. the anti-addiction notice when the server
     * refuses a login (TIMES_NOT_ALLOW_LOGIN). It cannot be dismissed any other way.
     */
    public static void showPrompt(Activity activity, String message, String buttonText) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
