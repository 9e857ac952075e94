/*
 * Starts a UnionPay payment by fetching a transaction number from the charge server and handing it
 * to the UPPayAssistEx plugin. process sends the amount, the URL-encoded callback info and the
 * notify address in one HttpTask request. The callback parses the JSON reply and starts the plugin
 * only when its code is 1. A bad status, a rejected body, any other code or an exception each ends
 * in a toast, and the calling activity is not closed.
 */
package com.belrevex.sdk.pay.channel.union;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;

/**
 * 银联支付处理类
 */
public class UnionPay extends AbstractChannelPay {

	@Override
	public void process(final Activity activity) {
		int amount = HLPaySDK.instance.amount;
		String callBackInfo =HLPaySDK.instance.callBackInfo;
		String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
		//异步通知地址
		String notifyUrl  = chargeOpenApiUrl+"/validate_union.hl";
		// Unlike UgtPay, no item name is sent, only txnAmt, the callback info and the notify
		// address; the single-argument URLEncoder.encode uses the platform default charset.
		String url = chargeOpenApiUrl + "/get_union_tn.hl?callbackInfo=" + URLEncoder.encode(callBackInfo) + "&txnAmt=" + amount  + "&notifyUrl="+ notifyUrl;

        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int result, String responseBody) {
                try {
                    if (1 == result) {
                        String msg = null;
                        // A body that fails Util.checkHttpResponse is reported as a timeout before
                        // any JSON parsing.
                        if (!Util.checkHttpResponse(responseBody)) {
                            msg = "请求超时，请稍后再试！";
                            BelrevexToast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d("fastaccess", "请求结果：" + responseBody);
                        JSONObject responseJson = JSONObject.parseObject(responseBody);
                        int code = responseJson.getIntValue("code");
                        // Success here is code 1, where UgtPay uses 0. Any other code, including a
                        // missing one read as 0, is shown to the user.
                        if (code == 1) {
                            String tn = responseJson.getString("tn");
                            // A return of -1 is treated as the payment plugin not being installed;
                            // any other return value is left to the plugin and not checked here.
                            if (UPPayAssistEx.startPay(activity, null, null, tn, "00") == -1) {
                                LogUtil.e("手机终端尚未安装支付控件，需要先安装支付控件");
                                BelrevexToast.makeText(activity, "手机终端尚未安装支付控件，需要先安装支付控件", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            BelrevexToast.makeText(activity, "请求失败，code=" + code, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        BelrevexToast.makeText(activity, "请求失败，status=" + result, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parse and plugin errors are logged and shown as a failed request.
                    LogUtil.e(e.getMessage(), e);
                    BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(url).executeOnHttpTaskExecutor();
	}
}
