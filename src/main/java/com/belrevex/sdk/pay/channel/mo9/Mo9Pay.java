/*
 * Starts a mo9 payment by asking the charge server for a checkout page address and opening that
 * address in the SDK's payment web view. process builds the request from the amount, item name and
 * callback info held on HLPaySDK.instance and sends it through HttpTask. The callback then loads
 * the response body as the page.
 */
package com.belrevex.sdk.pay.channel.mo9;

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

public class Mo9Pay extends AbstractChannelPay {
	/**
	 * Appended unencoded as the return_url query value of each order request.
	 */
	public static final  String RETURN_URL = "http://mobiletest.mo9pay.com/demo/pay/callback";

	@Override
	public void process(final Activity activity) {
		String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
		String notifyUrl = chargeOpenApiUrl+"/validate_mo9pay.hl";
		Log.d("fastaccess","mo9支付");
		String url = null;
		// Every Java platform must support UTF-8, so the catch below is not expected to run.
		try {
			String title = HLPaySDK.instance.itemName;
			int amount = HLPaySDK.instance.amount;
			url = chargeOpenApiUrl+"/getMo9OrderInfo.hl?callbackInfo="+URLEncoder.encode(HLPaySDK.instance.callBackInfo,"utf-8")
					+"&amount="+amount+"&notifyUrl="+ notifyUrl+"&return_url="+RETURN_URL+"&itemName="+URLEncoder.encode(title,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpTask(activity, new AsyncHttpResponse() {
			
			@Override
			public void getMsg(int result, String responseBody) {
				// Only result 1 goes on; any other value is shown in a toast with its number.
				if(1==result){
					String msg = null;
					if(!Util.checkHttpResponse(responseBody)){
						msg="请求超时，请稍后再试！";
						BelrevexToast.makeText(activity, msg, Toast.LENGTH_LONG).show();
						return;
					}
					Log.d("fastaccess","请求结果："+responseBody);
					// The whole response body is used as the page to load, and the calling
					// activity is closed once the web view has been started.
					PayWebViewActivity.startPay(activity, responseBody);
					activity.finish();
				}else{
					BelrevexToast.makeText(activity, "请求失败，status="+result, Toast.LENGTH_LONG).show();
				}
			}
		}).setUrl(url).executeOnHttpTaskExecutor();
	}
}
