package com.belrevex.open.fastaccess.channel.permission;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A runtime permission request: the permissions set with setPermissions, and what to do once the
 * player has answered.
 */
public abstract class Permission {

    static final Map<String, String> permissions = new LinkedHashMap<String, String>();

    /**
     * Adds a permission to the next request, with a text that tells the player what it is for.
     */
    public static void setPermissions(String permission, String detail) {
        permissions.put(permission, detail);
    }

    public abstract void callBack();

    /**
     * Told each requested permission with "granted" or "denied".
     */
    protected void setPermissionsDetails(Map<String, String> details) {
    }
}
