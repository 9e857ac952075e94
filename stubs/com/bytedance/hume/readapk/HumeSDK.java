/* Stand-in for TouTiao's sub-package channel reader (com.bytedance.hume.readapk.HumeSDK), which no registry serves. */
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * The channel is what a sub-package build writes into the APK; the app here is run from its
 * classes, not an APK, so it carries none and the channel is empty.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "1.0";
    }
}
