/* Stand-in for the QQ open SDK's user-info request (com.tencent.connect), which no registry serves: a sign-in service. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with the nickname of the QQ account that the session's openid names, or an error when
 * no one is signed in.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token.accessToken == null || token.openId == null) {
            listener.onError(new UiError("not signed in"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("nickname", "QQ用户" + token.openId.substring(0, 6)));
        } catch (JSONException e) {
            listener.onError(new UiError(e.toString()));
        }
    }
}
