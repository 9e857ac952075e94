package com.belrevex.sdk.pay.util;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.DensityUtil;

/**
 * Size conversions for the pay screens; the same as the channel framework's DensityUtil.
 */
public class Utils {

    public static int dipToPx(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return DensityUtil.sp2px(context, sp);
    }
}
