/*
 * Logout takes any number of extra values, unlike the older form, which takes a single extra.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {

    void onLoginSuccess(UserLoginResponse userLoginResponse);

    void onLoginFailed(String msg);

    void onLogout(Object... extra);
}
