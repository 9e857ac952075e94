/* Stand-in for the MSA device-id SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IdSupplier;

import java.util.UUID;

/**
 * Plays the device's identifier service: one OAID, made the first time it is asked for and kept
 * in the {@code msa_prefs} preferences, is handed to the listener at once.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences preferences = context.getSharedPreferences("msa_prefs", Context.MODE_PRIVATE);
        String id = preferences.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
