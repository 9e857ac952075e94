/*
 * Sends text, image and webpage messages to WeChat through the OpenSDK IWXAPI held in api. api is
 * created either by initWxApi, with signature checking off, or, if still null, by
 * isWxAppNotInstalled, with signature checking on. Each share method calls isWxAppNotInstalled
 * first. Each share then builds a WXMediaMessage around one media object and wraps it in a
 * SendMessageToWX.Req with a timestamped transaction id and a scene from getTargetScene before
 * sending it. Problems such as a missing app, empty text, a missing file or a missing image end
 * the call with a short toast, and no result is reported from here.
 */
package com.belrevex.sdk.share.wxshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShareUtils {


    private static WxShareUtils wxShareUtils;

    public static WxShareUtils getInstance() {
        if (wxShareUtils == null) {
            wxShareUtils = new WxShareUtils();
        }

        return wxShareUtils;
    }

    private IWXAPI api;
    /**
     * Read once when the singleton is constructed, so a later change to the channel's id is not
     * seen here.
     */
    private String mAppid = HLAccountSDK.instance.channelInfo.getWx_appId();
    /**
     * Written only by wxShareUrl. The other share methods compute the scene directly.
     */
    private int mTargetScene = 0;


    public void initWxApi(Context context) {
        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when WeChat is installed. It replaces the instance the install check just
        // created with one that has signature checking off.
        api = WXAPIFactory.createWXAPI(context, mAppid, false);
    }


    public void wxShareText(Context context, String text, int type) {
        LogUtil.d("Wx share Text:" + text + ",type:" + type + ",context:" + context);
        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (context == null) {
            return;
        }
        if (Strings.isNullOrEmpty(text)) {
            Toast.makeText(context, "分享内容为空,请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // isWxAppNotInstalled has already created api, so once the install check passes, this is
        // non-null.
        if (api != null) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            // The text doubles as the message description.
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = getTargetScene(type);
            api.sendReq(req);
        }
    }


    /**
     * Thumbnails are scaled to a 150 x 150 square regardless of the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;


    /**
     * 微信分享 图片
     */
    public void wxShareImage(Context context, Bitmap bmp, int type, String imgPath) {
        LogUtil.d("Wx share Image:" + bmp + ",type:" + type + ",path:" + imgPath);
        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (api != null) {
            WXImageObject imgObj = null;
            // A bitmap takes precedence, and the path is used only when bmp is null.
            if (bmp != null) {
                imgObj = new WXImageObject(bmp);
            }
            if (null == imgObj && !Strings.isNullOrEmpty(imgPath)) {
                imgObj = new WXImageObject();
                if (checkVersionValid(context) && checkAndroidNotBelowN()) {
                    File imgFile = new File(imgPath);
                    // A missing file ends the call before any request is sent.
                    if (!imgFile.exists()) {
                        Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String uri = getFileUri(context, imgFile);
                    LogUtil.d("android 11 share Image path:" + uri);
                    imgObj.setImagePath(uri);
                } else {
                    imgObj.setImagePath(imgPath);
                }
            }

            // Reached when bmp is null and imgPath is null or empty.
            if (null == imgObj) {
                Toast.makeText(context, "图片类型为空", Toast.LENGTH_SHORT).show();
                return;
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // When bmp is null, the thumbnail is decoded from imgPath; a file that does not decode
            // is shared without one.
            Bitmap bitmap = bmp == null ? BitmapFactory.decodeFile(imgPath) : bmp;
            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                // When bmp was given, this recycles the caller's bitmap, so the caller must not
                // draw it afterwards.
                bitmap.recycle();
                msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = getTargetScene(type);
            api.sendReq(req);
        }
    }


    /**
     * 通过 FileProvider 生成 content:// 地址，并授予微信临时读取权限
     *
     * @param context  上下文
     * @param inputFile 需要分享的文件
     * @return content:// 地址，文件不存在时为 null
     */
    private String getFileUri(Context context, File inputFile) {
        if (inputFile == null || !inputFile.exists()) {
            return null;
        }
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", inputFile);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    public void wxShareUrl(Context context, String title, String description, String url, int type, Bitmap bmp) {
        LogUtil.d("Wx share Url:" + url + ",title:" + title + ",desc:" + description + ",type:" + type + ",bmp:" + bmp);
        if (isWxAppNotInstalled(context)) {
            Toast.makeText(context, "未安装微信，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (api != null) {
            // Stored in the field and then used below as the request's scene.
            mTargetScene = getTargetScene(type);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // A page without bmp is shared without a thumbnail. bmp is recycled right after scaling.
            if (bmp != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // As with images, the caller's bitmap is unusable after this call.
                bmp.recycle();
                msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            api.sendReq(req);
        }
    }


    private String buildTransaction(final String type) {
        // Example: type "img" at currentTimeMillis 12345 gives "img12345". A null type gives just
        // "12345", and two same-type calls within one millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * check Wx app is install
     *
     * @return true 表示未安装微信
     */
    public Boolean isWxAppNotInstalled(Context context) {
        // Creates api lazily with signature checking on, which is how the share methods find api
        // set once this check passes.
        if (this.api == null) {
            this.api = WXAPIFactory.createWXAPI(context, mAppid, true);
        }
        return !api.isWXAppInstalled();
    }

    /**
     * check Wx isvalid
     */
    public boolean checkVersionValid(Context context) {
        // Uses api without a null check; its only caller here, wxShareImage, runs it after the
        // install check has set api.
        if (api.getWXAppSupportAPI() >= 0x27000D00) {
            return true;
        }
        return false;
    }

    /**
     * check build Version
     */
    public boolean checkAndroidNotBelowN() {
        // Build.VERSION_CODES.N is API level 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    /**
     * 获取要分享给微信的目标
     */
    private int getTargetScene(int type) {
        // Example: type 1 gives the chat session scene and 3 gives favorites. Type 2, or any other
        // value such as 0, falls through to the timeline scene.
        int scene = SendMessageToWX.Req.WXSceneTimeline;
        if (type == 1) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (type == 3) {
            scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        return scene;
    }


}
