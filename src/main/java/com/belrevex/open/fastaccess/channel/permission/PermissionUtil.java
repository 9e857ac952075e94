/*
 * Turns the shared pending set on Permission into one request. When the player answers, it reports
 * the state of each requested permission back to the Permission object, then runs its callBack.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.sdk.util.PermissionsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionUtil {

    /**
     * Asks for the permissions set on Permission through PermissionsActivity; the permission's
     * callBack runs once the player has answered, whatever the answer.
     */
    public static void requestPermissions(final Activity activity, final Permission permission) {
        // Copies the keys before clearing them, so a permission added during this request goes
        // into the next one; the detail texts are not passed on.
        final ArrayList<String> requested = new ArrayList<String>(Permission.permissions.keySet());
        Permission.permissions.clear();
        PermissionsActivity.request(activity, requested, 0, new CommonCallback() {
            @Override
            public void process(int interfaceCode, boolean statusFlag, Object... extraData) {
                Map<String, String> details = new LinkedHashMap<String, String>();
                for (String name : requested) {
                    // Reads each permission's state afresh instead of using statusFlag, so a
                    // permission granted before the request also shows as "granted".
                    details.put(name, activity.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED
                            ? "granted" : "denied");
                }
                // The details are set before callBack runs, so callBack can read them.
                permission.setPermissionsDetails(details);
                permission.callBack();
            }
        });
    }
}
