package com.belrevex.sdk.pay.channel.jd;

import android.app.Activity;
import android.util.Log;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 京东支付处理类
 */
public class JdPay extends AbstractChannelPay {
	
	/**
	 * The checkout URL is built on the device and opened in the web view directly, with no server
	 * round trip first. The item name and callback info are URL-encoded.
	 */
	@Override
	public void process(Activity activity) {
		String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
		// 异步通知
		String notifyUrl = chargeOpenApiUrl+"/validate_jdh5pay/"+HLPaySDK.instance.buildPackageInfo.getChannelInfo().getId()+".hl";
		// 页面跳转同步通知页面路径
		String callbackUrl = chargeOpenApiUrl+"/jd_pay_result_success.hl";
		Log.d("fastaccess", "京东支付V2.0");
		String url = null;
		try {
			String title = HLPaySDK.instance.itemName;
			int amount = HLPaySDK.instance.amount;
			url = chargeOpenApiUrl+"/jdAutoSubmit"+".hl?callbackInfo="+URLEncoder.encode(HLPaySDK.instance.callBackInfo,"utf-8")
					+"&amount="+amount+"&notifyUrl="+notifyUrl+"&callbackUrl="+callbackUrl+"&name="+URLEncoder.encode(title,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Finishing right after startPay takes this activity off the back stack, so leaving the
		// web view does not come back here.
		PayWebViewActivity.startPay(activity, url);
		activity.finish();
	}
}
