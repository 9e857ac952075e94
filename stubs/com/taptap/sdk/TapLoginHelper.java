/* Stand-in for TapTap's login SDK entry class (com.taptap.sdk.TapLoginHelper), which no Maven registry serves. */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * TapTap is not installed here: a login reports an error to the registered callback and no
 * account is ever signed in.
 */
public class TapLoginHelper {

    private static final String TAG = "TapLoginHelper";
    private static TapLoginResultCallback loginCallback;

    /**
     * Receives the outcome of {@link #startTapLogin(Activity, String...)}.
     */
    public interface TapLoginResultCallback {

        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId) {
        Log.d(TAG, "init clientId=" + clientId);
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        Log.d(TAG, "startTapLogin: TapTap is not installed");
        if (loginCallback != null) {
            loginCallback.onLoginError(new AccountGlobalError("TapTap is not installed"));
        }
    }

    /**
     * No account signs in here, so there is no profile.
     */
    public static Profile getCurrentProfile() {
        return null;
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }
}
