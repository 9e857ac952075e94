/*
 * Starts a one-step mobile payment by building a GET URL on the charge API and opening it in
 * PayWebViewActivity, then finishing the calling activity. The URL carries the amount, the Wi-Fi
 * MAC address as terminal id, the URL-encoded item name and callback info, a per-channel callback
 * URL and a pay type of 1 or 3 chosen by the constructor flag.
 */
package com.belrevex.sdk.pay.channel.yj;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一键支付
 *
 */
public class YjPay extends AbstractChannelPay {

    // 支付方式 1：微信支付；3：支付宝支付
    private boolean isWeixin = true;

    /**
     * The flag set here picks directpaytype in process: true sends "1", false sends "3".
     */
    public YjPay(boolean isWeixin) {
        this.isWeixin = isWeixin;
    }

    @Override
    public void process(Activity activity) {
        String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();

        Log.d("fastaccess", "一键支付");
        // The MAC is appended as the terminalid value, and a null result is written as the text
        // "null" by StringBuilder.
        String mac = getMac(activity);
        //回调接口
        String callbackUrl = chargeOpenApiUrl + "/pay/callback/" + HLPaySDK.instance.buildPackageInfo.getChannelInfo().getId() + ".hl";
        StringBuilder sb = new StringBuilder();
        try {
            String productName = HLPaySDK.instance.itemName; // 商品名称
            int amount = HLPaySDK.instance.amount;
            String callBackInfo = HLPaySDK.instance.callBackInfo;

            // productName and callBackInfo are URL-encoded. callbackUrl is appended as it is.
            sb.append(chargeOpenApiUrl)
                    .append("/pay/mobile_pay.hl?")
                    .append("amount=").append(amount)
                    .append("&terminalid=").append(mac)//终端唯一标示
                    .append("&productname=").append(URLEncoder.encode(productName, "utf-8"))
                    .append("&callbackurl=").append(callbackUrl)
                    .append("&fcallbackurl=").append("http://mobiletest.yeepay.com/demo/pay/callback")
                    .append("&attach=").append(URLEncoder.encode(callBackInfo, "utf-8"))
                    // 1：微信支付；3：支付宝支付
                    .append("&directpaytype=").append(isWeixin ? "1" : "3");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If an encode call throws, sb holds only the part appended before it, and that partial
        // URL is still opened.
        PayWebViewActivity.startPay(activity, sb.toString());
        activity.finish();
    }

    /**
     * 获取当前设备的MAC地址，作为设备唯一标识
     */
    private String getMac(Activity context) {
        String macAddress = null, ipAddress = null;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When the WifiManager or its connection info is missing, both values stay null and null
        // is returned. The IP address is only logged.
        WifiInfo wifiInfo = (wifi == null ? null : wifi.getConnectionInfo());
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
            ipAddress = int2ip(wifiInfo.getIpAddress());
        }
        Log.d("fastaccess", "mac:" + macAddress + ",ip:" + ipAddress);
        return macAddress;
    }

    private String int2ip(long ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }


}
