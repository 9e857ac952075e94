/*
 * Each method does nothing when the wrapped callback is null; otherwise it adapts the arguments.
 * Success passes a null extra, and failure wraps the message in a ReturnValue. Logout keeps only
 * the first extra.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * Hands login results on to a game's callback of the old form given to applicationInit. Without
 * one, the results go nowhere.
 */
public class LoginCallbackProxy implements LoginCallback {

    private final com.belrevex.open.fastaccess.channel.LoginCallback callback;

    public LoginCallbackProxy(com.belrevex.open.fastaccess.channel.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(UserLoginResponse userLoginResponse) {
        if (callback != null) {
            callback.onLoginSuccess(userLoginResponse, null);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        if (callback != null) {
            // The code LOGIN_FAILED is not SUCCESS, so isSuccess on this value returns false; its
            // value field stays null.
            ReturnValue<UserLoginResponse> value = new ReturnValue<UserLoginResponse>();
            value.setCode("LOGIN_FAILED");
            value.setDesc(msg);
            callback.onLoginFailed(value, null);
        }
    }

    @Override
    public void onLogout(Object... extra) {
        if (callback != null) {
            // Later extras are dropped; no arguments or a null array both give null, e.g.
            // onLogout("a", "b") passes "a".
            callback.onLogout(extra != null && extra.length > 0 ? extra[0] : null);
        }
    }
}
