/*
 * Shares image-text or pure-image messages to QQ through the Tencent SDK and passes the outcome to
 * a ShareCallback. init creates the Tencent instance from the channel's QQ app id and the
 * "<package>.fileprovider" authority; shareImageText calls it itself if that has not happened yet.
 * shareImageText stores the callback on the shared instance, maps its arguments to the SDK's
 * req_type and cflag values, fills a Bundle and starts the share from the given context, which
 * must be an Activity. The SDK reports back through onActivityResult into qqShareListener, which
 * calls whichever callback the latest share stored.
 */
package com.belrevex.sdk.share.qqshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.callback.ShareCallback;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareUtils {


    private static QqShareUtils qqShareUtils;

    public static QqShareUtils getInstance() {
        if (qqShareUtils == null) {
            qqShareUtils = new QqShareUtils();
        }

        return qqShareUtils;
    }

    private Tencent mTencent;

    private String mAppid = HLAccountSDK.instance.channelInfo.getQq_AppId();
    /**
     * SDK req_type of the current share. A call whose shareType is neither 1 nor 2 keeps the value
     * left by the previous call.
     */
    private int shareType;
    /**
     * cflag bits for QQ Zone behaviour. Calls only OR bits in and never clear them, so a bit set
     * by one share stays set for every later share on this singleton.
     */
    private int mExtraFlag = 0;
    private ShareCallback mShareCallback;


    public void init(Context context) {
        String appid = HLAccountSDK.instance.channelInfo.getQq_AppId();
        String authorities = context.getApplicationContext().getPackageName() + ".fileprovider";
        LogUtil.e("QQ AppId:" + appid );
        this.mTencent = Tencent.createInstance(appid, context, authorities);
    }


    public void shareQzone(Context context, int shareType, ShareCallback shareCallback) {

    }

    public void shareImageText(Context context, String targetUrl, String title, String summary, String imageUrl, String imageLocalUrl, int shareType, int shareCase, ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        if (mTencent == null) {
            init(context);
        }
        // 1: 图文分享, 2: 纯图片分享
        if (shareType == 1) {
            this.shareType = 1;

        }
        // Example: shareType 2 gives req_type 5, which takes the else branch below and sends only
        // the local image path, with no targetUrl or summary.
        if (shareType == 2) {
            this.shareType = 5;
        }
        // 1: 自动打开QQ空间, 2: 隐藏QQ空间入口
        if (shareCase == 1) {
            // Example: one call with shareCase 1 and a later one with shareCase 2 leave cflag at 1
            // | 2 = 3.
            this.mExtraFlag = this.mExtraFlag | 1;

        }
        if (shareCase == 2) {
            this.mExtraFlag = this.mExtraFlag | 2;
        }
        Bundle params = new Bundle();
        if (this.shareType != 5) {
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
            // A non-empty remote imageUrl wins. Otherwise the local path is put under the same
            // imageUrl key.
            if (!Strings.isNullOrEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            } else {
                params.putString("imageUrl", imageLocalUrl);
            }
        } else {
            params.putString("imageLocalUrl",imageLocalUrl);
        }
        params.putString("title", title);
        // An empty string is sent when the label cannot be read (see getAppName).
        params.putString("appName", getAppName(context));
        params.putInt("req_type", this.shareType);
        params.putInt("cflag", this.mExtraFlag);
        // The cast throws ClassCastException when context is not an Activity.
        this.mTencent.shareToQQ((Activity) context, params, this.qqShareListener);
    }


    private String getAppName(Context context) {
        // Uses the label resource when the manifest gives one (labelRes non-zero) and the plain
        // label otherwise. Any exception, such as a null nonLocalizedLabel, gives an empty string.
        if (context == null) {
            return "";
        }
        try {
            int stringId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return stringId == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception e) {
            LogUtil.e("获取应用名称异常：" + e.getMessage());
            return "";
        }
    }


    /**
     * QQ分享结果监听
     * <p>
     * onComplete 完成 onError 错误 onCancel 取消 onWarning 警告
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            LogUtil.d("qqShareListener onCancel");
            // Every branch reports to mShareCallback, the callback stored by the most recent
            // shareImageText.
            mShareCallback.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            LogUtil.e("qqShareListener onComplete：" + response.toString());
            mShareCallback.onSuccess(response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogUtil.e("qqShareListener onError：" + e.errorMessage);
            mShareCallback.onFail( e.errorMessage);
        }
        @Override
        public void onWarning(int code) {
            LogUtil.e("qqShareListener onWarning：" + code);
            // Only warning -19 becomes a failure; any other warning code is just logged and the
            // callback is not called.
            if (code == -19) {
                mShareCallback.onFail("请授权手Q访问分享的文件的读取权限!");
            }
        }

    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ分享的请求码
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

}
