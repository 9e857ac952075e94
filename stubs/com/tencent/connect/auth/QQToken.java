/* Stand-in for the QQ open SDK's session token (com.tencent.connect.auth), which no registry serves. */
package com.tencent.connect.auth;

/**
 * The session a {@link com.tencent.connect.UserInfo} request is made with: the token and openid
 * of the last QQ login.
 */
public class QQToken {

    public String accessToken;
    public String openId;
}
