/* Stand-in for the UG wallet pay SDK's app check (com.ugchain.ugpay.utils.app, obfuscated class a), which no registry serves. */
package com.ugchain.ugpay.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed.
 */
public class a_2 {

    /**
     * @return whether the package manager knows the package
     */
    public static boolean a(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
