/* Stand-in for TapTap's login token (com.taptap.sdk.AccessToken), which no Maven registry serves. */
package com.taptap.sdk;

import java.util.Set;

/**
 * A TapTap login token; its public fields are what a JSON serializer writes.
 */
public class AccessToken {

    public String kid;
    public String access_token;
    public String token_type;
    public String mac_key;
    public String mac_algorithm;
    public Set<String> scopeSet;
}
