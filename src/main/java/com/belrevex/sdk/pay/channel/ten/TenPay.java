/*
 * Starts a TenPay payment by asking the charge server for a payment page address and opening it in
 * the SDK's payment web view. The notify address comes from the inherited getNotifyUrl with the
 * "tenpay" key, and the callback page sits under the charge API root. The HttpTask callback loads
 * the response body as the page and closes the calling activity.
 */
package com.belrevex.sdk.pay.channel.ten;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 财付通支付处理类
 */
public class TenPay extends AbstractChannelPay {

	@Override
	public void process(final Activity activity) {
		String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
		String notifyUrl = getNotifyUrl("tenpay");
		String callbackUrl = chargeOpenApiUrl + "/callback_url.hl";
		Log.d("fastaccess","财付通");
		String url = null;
		try {
			String title = HLPaySDK.instance.itemName;
			int amount = HLPaySDK.instance.amount;
			// The callback info and item name are URL-encoded, and the notify and callback
			// addresses are appended as they are; the callback info key here is spelled
			// callBackInfo.
			url = chargeOpenApiUrl + "/getPayUrl.hl?&callBackInfo="
					+ URLEncoder.encode(HLPaySDK.instance.callBackInfo, "utf-8") + "&amount=" + amount
					+ "&notifyUrl=" + notifyUrl + "&callback_url=" + callbackUrl
					+ "&itemName=" + URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		new HttpTask(activity, new AsyncHttpResponse() {
			
			@Override
			public void getMsg(int result, String responseBody) {
				if(1==result){
					String msg = null;
					// A body that fails Util.checkHttpResponse is reported as a timeout, and
					// nothing is opened.
					if(!Util.checkHttpResponse(responseBody)){
						msg="请求超时，请稍后再试！";
						BelrevexToast.makeText(activity, msg, Toast.LENGTH_LONG).show();
						return;
					}
					Log.d("fastaccess","请求结果："+responseBody);
					PayWebViewActivity.startPay(activity, responseBody);
					activity.finish();
				}else{
					BelrevexToast.makeText(activity, "请求失败，status="+result, Toast.LENGTH_LONG).show();
				}
			}
		}).setUrl(url).executeOnHttpTaskExecutor();
	}
}
