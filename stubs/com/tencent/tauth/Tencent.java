/* Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent), which no registry serves. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import java.util.Map;

/**
 * QQ is not installed here: login and share report an error to their listener, and a session is
 * valid only while a token set through {@link #setAccessToken(String, String)} is held.
 */
public class Tencent {

    private static final String TAG = "Tencent";
    static final String NOT_INSTALLED = "QQ is not installed";

    private final String appId;
    private final QQToken qqToken = new QQToken();
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        Log.d(TAG, "createInstance appId=" + appId + " authorities=" + authorities);
        return new Tencent(appId);
    }

    /**
     * No QQ screen is ever started here, so there is no result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData requestCode=" + requestCode + " resultCode=" + resultCode);
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        Log.d(TAG, "login appId=" + appId + " params=" + params + ": " + NOT_INSTALLED);
        listener.onError(new UiError(NOT_INSTALLED));
        return -1;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "shareToQQ appId=" + appId + " params=" + params + ": " + NOT_INSTALLED);
        listener.onError(new UiError(NOT_INSTALLED));
    }
}
