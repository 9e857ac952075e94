package com.belrevex.sdk.share.wxshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat share messages.
 */
public class WxUtils {

    /**
     * Encodes a bitmap (the share thumbnail) as JPEG bytes for WXMediaMessage.thumbData.
     *
     * @param needRecycle recycle bmp once encoded
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
