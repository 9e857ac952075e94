/*
 * Runs the Baidu channel only as far as fetching order info. First, process builds the same query
 * as AliPay, against getBaiduPayOrderInfo.hl and with the "baidupay" notify URL. It fetches that
 * URL with HttpTask; on status 1 with a valid response it logs the body and shows a not-supported
 * toast. No payment is started, and process reaches payCallback on no path.
 */
package com.belrevex.sdk.pay.channel.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaiduPay extends AbstractChannelPay {
    @Override
    public void process(final Activity activity) {
        String notifyUrl = getNotifyUrl("baidupay");
        String getOrderInfoUrl = null;
        try {
            String itemName = HLPaySDK.instance.itemName;
            int amount = HLPaySDK.instance.amount;
            String callBackInfo = HLPaySDK.instance.callBackInfo;
            // Same query layout as AliPay with a different endpoint; itemName and callBackInfo are
            // URL-encoded.
            getOrderInfoUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/getBaiduPayOrderInfo.hl?"
                    + "notifyUrl=" + notifyUrl + "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo=" + URLEncoder.encode(callBackInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("fastaccess", "充值获取订单信息URL：" + getOrderInfoUrl);

        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, final String msg){
                // Even a successful fetch ends in a toast telling the user that Baidu wallet
                // payment is not supported and to pick another method.
                if(1 == status){
                    if(!Util.checkHttpResponse(msg)){
                        BelrevexToast.makeText(activity,"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Log.d("fastaccess", "请求结果：" + msg);
                    BelrevexToast.makeText(activity, "暂时不支持百度钱包支付，请使用其它支付方式", Toast.LENGTH_LONG).show();
                }else{
                    // Any status other than 1 is shown in the toast, and the caller gets no
                    // callback.
                    BelrevexToast.makeText(activity, "请求失败，status="+ status, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(getOrderInfoUrl).executeOnHttpTaskExecutor();
    }

    /**
     * Uses none of activity, payState or payDesc, and always reports onFail through the shared
     * payCallback with the fixed cancel-or-error message.
     */
    private void handlepayResult(final Activity activity, int payState, final String payDesc){
        String resultInfo = "用户主动取消支付，或者系统返回的错误";
        HLPaySDK.instance.payCallback.onFail(resultInfo);
    }
}
