package com.belrevex.open.fastaccess.channel;

/**
 * The old form of the login callback, given to applicationInit; channels report through
 * callback.LoginCallback, which LoginCallbackProxy turns into this form.
 */
@Deprecated
public interface LoginCallback {

    void onLoginSuccess(UserLoginResponse userLoginResponse, Object extra);

    void onLoginFailed(ReturnValue<?> returnValue, Object extra);

    void onLogout(Object extra);
}
