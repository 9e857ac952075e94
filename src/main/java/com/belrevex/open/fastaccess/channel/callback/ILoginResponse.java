/*
 * Receives a finished login on success, or a text describing the failure.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface ILoginResponse {

    void success(UserLoginResponse userLoginResponse);

    void fail(String desc);
}
