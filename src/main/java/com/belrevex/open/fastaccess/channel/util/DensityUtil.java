package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp/sp 转 px. Truncates toward zero, so fractional pixel sizes are rounded down.
 */
public class DensityUtil {

	public static int dp2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
	}
}
