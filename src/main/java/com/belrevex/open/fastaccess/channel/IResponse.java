/*
 * Told the outcome of a login request, as a ReturnValue wrapping the login.
 */
package com.belrevex.open.fastaccess.channel;

public interface IResponse {

    void callback(ReturnValue<UserLoginResponse> value);

    void failed(ReturnValue<UserLoginResponse> value);
}
