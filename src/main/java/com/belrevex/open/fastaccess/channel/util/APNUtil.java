/*
 * Turns the active network into text: getNetworkType gives "wifi", "mobile" or "none", and
 * getNetwork swaps a mobile result for its subtype name when that name is not empty.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class APNUtil {

	/**
	 * "wifi", "mobile" or "none".
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Every non-Wi-Fi type, such as ethernet, reads as "mobile".
		return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * As getNetworkType, but a mobile network gives its subtype name, e.g. "LTE".
	 */
	public static String getNetwork(Activity activity) {
		NetworkInfo info = getActiveNetworkInfo(activity);
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && !Strings.isNullOrEmpty(info.getSubtypeName())) {
			return info.getSubtypeName();
		}
		return getNetworkType(activity);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give null, which
		// callers report as "none".
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
