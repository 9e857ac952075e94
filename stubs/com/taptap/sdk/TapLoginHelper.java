/* Stand-in for TapTap's login SDK entry class (com.taptap.sdk.TapLoginHelper), which no Maven registry serves: a sign-in service. */
package com.taptap.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * TapTap's sign-in as a person meets it: a login asks on a dialog over the game and tells the
 * registered callback the answer. The TapTap account signed in on this device is made at its first
 * login and kept while the process runs; each login gets a new token, whose kid names the account.
 */
public class TapLoginHelper {

    private static final String TAG = "TapLoginHelper";
    private static TapLoginResultCallback loginCallback;
    private static Profile profile;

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
        Log.d(TAG, "startTapLogin " + Arrays.toString(permissions));
        new AlertDialog.Builder(activity).setTitle("TapTap登录").setMessage("允许该应用使用你的TapTap账号登录").setCancelable(false)
                .setPositiveButton("授权登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (profile == null) {
                            profile = new Profile(UUID.randomUUID().toString().replace("-", ""));
                        }
                        AccessToken token = new AccessToken();
                        token.kid = profile.getOpenid();
                        token.access_token = UUID.randomUUID().toString().replace("-", "");
                        token.token_type = "mac";
                        token.mac_key = UUID.randomUUID().toString().replace("-", "");
                        token.mac_algorithm = "hmac-sha-1";
                        token.scopeSet = new HashSet<String>(Arrays.asList(permissions));
                        loginCallback.onLoginSuccess(token);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginCallback.onLoginCancel();
                    }
                }).show();
    }

    /**
     * The account signed in on this device, null before the first login.
     */
    public static Profile getCurrentProfile() {
        return profile;
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }
}
