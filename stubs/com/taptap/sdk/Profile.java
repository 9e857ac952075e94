/* Stand-in for TapTap's user profile (com.taptap.sdk.Profile), which no Maven registry serves. */
package com.taptap.sdk;

/**
 * The signed-in TapTap user.
 */
public class Profile {

    private final String openid;
    private final String name;

    Profile(String openid) {
        this.openid = openid;
        this.name = "TapTap用户" + openid.substring(0, 6);
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }
}
