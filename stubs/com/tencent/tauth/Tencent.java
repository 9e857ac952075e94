/* Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent), which no registry serves: a sign-in service. */
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * QQ's sign-in as a person meets it: a login or share asks on a dialog over the game, and the
 * person's answer goes to the listener. The QQ account signed in on this device is made at its
 * first login and kept while the process runs; each login gets a new token.
 */
public class Tencent {

    private static final String TAG = "Tencent";
    private static String signedInOpenId;

    private final String appId;
    private final QQToken qqToken = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        Log.d(TAG, "createInstance appId=" + appId + " authorities=" + authorities);
        return new Tencent(appId);
    }

    /**
     * No QQ screen is started here (the dialog answers the listener itself), so there is no
     * result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData requestCode=" + requestCode + " resultCode=" + resultCode);
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        qqToken.openId = openId;
    }

    public String getAccessToken() {
        return qqToken.accessToken;
    }

    public String getOpenId() {
        return qqToken.openId;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public boolean isSessionValid() {
        return qqToken.accessToken != null && qqToken.accessToken.length() > 0;
    }

    /** Asks the person to let the app sign in with QQ; the answer carries a new token and the openid. */
    public int login(Activity activity, final IUiListener listener, Map<String, Object> params) {
        Log.d(TAG, "login appId=" + appId + " params=" + params);
        ask(activity, "QQ登录", "允许该应用使用你的QQ账号登录", "授权登录", listener, new Runnable() {
            @Override
            public void run() {
                if (signedInOpenId == null) {
                    signedInOpenId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                }
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("openid", signedInOpenId);
                    answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    answer.put("expires_in", "7776000");
                    listener.onComplete(answer);
                } catch (JSONException e) {
                    listener.onError(new UiError(e.toString()));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        qqToken.accessToken = null;
        qqToken.openId = null;
    }

    /** Asks the person to send what params describe to a QQ friend. */
    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        Log.d(TAG, "shareToQQ appId=" + appId + " params=" + params);
        ask(activity, "分享到QQ", params.getString("title") + "\n" + params.getString("summary") + "\n" + params.getString("targetUrl"), "发送",
                listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(new JSONObject());
                    }
                });
    }

    private static void ask(Activity activity, String title, String message, String yes, final IUiListener listener, final Runnable onYes) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }
}
