package com.belrevex.sdk.pay.channel.wxh5;

import android.app.Activity;
import android.util.Log;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微信H5支付实现
 *
 */
public class Wxh5Pay extends AbstractChannelPay {
    /**
     * fastaccess服务器调用了支付回调接口
     */
    public static boolean isServerCallback = false;


    @Override
    public void process(Activity activity) {
        // Cleared at the start of every payment so a server callback from an earlier order does
        // not count for this one. Only processServerCallback sets it back to true.
        isServerCallback = false;
        String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
        Log.d("fastaccess", "Wxh5Pay");
        // 商品名：应用名称-游戏充值
        String itemName = getApplicationName(activity) + "-游戏充值";
        String url = null;
        try {
            int amount = HLPaySDK.instance.amount;
            // itemName and callBackInfo are URL-encoded. amount is the integer from HLPaySDK.
            url = chargeOpenApiUrl + "/get_mweb_url.hl" + "?attach=" + URLEncoder.encode(HLPaySDK.instance.callBackInfo, "utf-8") +
                    "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this branch is not reached in practice. If it
            // were, url would stay null and still be passed to startPay.
            e.printStackTrace();
        }
        PayWebViewActivity.startPay(activity, url);
        // The calling activity is finished once the web view is started, so going back does not
        // return to it.
        activity.finish();
    }

    private static String getApplicationName(Activity activity) {
        return activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
    }


    /**
     * 用于可以获取fastaccess服务器的支付状态回调
     */
    public static void processServerCallback() {
        // Set before onSuccess so code reached from that callback already sees that the success
        // came from the server.
        isServerCallback = true;
        HLPaySDK.instance.payCallback.onSuccess("");
    }

}
