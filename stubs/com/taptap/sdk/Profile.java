/* Stand-in for TapTap's user profile (com.taptap.sdk.Profile), which no Maven registry serves. */
package com.taptap.sdk;

/**
 * The signed-in TapTap user.
 */
public class Profile {

    private String openid;
    private String name;

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }
}
