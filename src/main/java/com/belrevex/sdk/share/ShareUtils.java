/*
 * Static entry point that sends share requests on to the WeChat and QQ helpers. init must run
 * first. It sets up the WeChat API only when a WeChat app id is configured, and the Tencent
 * instance only when a QQ app id is configured; both ids come from
 * HLAccountSDK.instance.channelInfo. The WeChat methods store the caller's callback in the static
 * mShareCallback before delegating, so each new WeChat share replaces the earlier callback. QQ
 * sharing hands its callback straight to QqShareUtils instead, and its result comes back only when
 * the host activity forwards onActivityResult here.
 */
package com.belrevex.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.callback.ShareCallback;
import com.belrevex.sdk.share.qqshare.QqShareUtils;
import com.belrevex.sdk.share.wxshare.WxShareUtils;

public class ShareUtils {

    private static ShareUtils shareUtils;
    /**
     * Written only by the three WeChat share methods, each time overwriting the previous share's
     * callback; being public and static, it is reachable without an instance.
     */
    public static ShareCallback mShareCallback;

    /**
     * Lazily builds the single instance, which callers need only to reach the instance method
     * onActivityResult.
     */
    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }

        return shareUtils;
    }

    public static void init(Context context) {
        String wx_appId = HLAccountSDK.instance.channelInfo.getWx_appId();
        String qq_AppId = HLAccountSDK.instance.channelInfo.getQq_AppId();
        // An empty or missing id skips that platform's setup; for QQ, shareImageText still creates
        // the Tencent instance later if it is null.
        if (!Strings.isNullOrEmpty(wx_appId)) {
            WxShareUtils.getInstance().initWxApi(context);
        }
        if (!Strings.isNullOrEmpty(qq_AppId)) {
            QqShareUtils.getInstance().init(context);
        }
    }

    public static void shareText(Context context, String content, int shareType, ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        WxShareUtils.getInstance().wxShareText(context, content, shareType);
    }

    public static void shareImage(Context context, Bitmap bmp, int shareType, String path, ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        WxShareUtils.getInstance().wxShareImage(context, bmp, shareType, path);
    }

    public static void shareUrl(Context context, String title, String description, String webUrl, int shareType, Bitmap bmp, ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        WxShareUtils.getInstance().wxShareUrl(context, title, description, webUrl, shareType, bmp);
    }

    // ============================qq分享=============================//


    public static void shareQqImageText(Context context, String targetUrl, String title, String content, String img_url, String local_image_url, int target, int flag, ShareCallback shareCallback) {
        // The QQ path does not touch mShareCallback; QqShareUtils keeps its own copy of the
        // callback.
        QqShareUtils.getInstance().shareImageText(context, targetUrl, title, content, img_url, local_image_url, target, flag, shareCallback);
    }

    /**
     * Must be called from the host Activity's onActivityResult, otherwise QQ share results never
     * reach the callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
