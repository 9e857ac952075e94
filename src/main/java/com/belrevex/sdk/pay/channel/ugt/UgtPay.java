/*
 * Pays through the UG wallet app. process first asks the charge server for an order and then hands
 * the returned order content to PayManage. HttpTask calls back with a JSON reply, and a reply with
 * code 0 carries the order content in its msg field. Before paying, checkInstall is consulted;
 * when it fails, a dialog offers the download page and no payment starts. Unlike the web-view
 * channels, the calling activity is left open.
 */
package com.belrevex.sdk.pay.channel.ugt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.ugchain.ugpay.PayManage;
import com.ugchain.ugpay.entity.OrderInfo;
import com.ugchain.ugpay.utils.app.a_2;

import java.net.URLEncoder;

/**
 * ugt处理类
 * response返回json模式
 */
public class UgtPay extends AbstractChannelPay {

	/**
	 * Request code handed to each PayManage.pay call.
	 */
	public final static int UG_RequestCode = 10;
	
	@Override
	public void process(final Activity activity) {
		LogUtil.d("start UgtPay");
		// Read once here; callBackInfo is also written into the order's memo field inside the
		// callback.
		final int amount = HLPaySDK.instance.amount;
		final String callBackInfo =HLPaySDK.instance.callBackInfo;
		// 异步查询订单
		String url = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl()
				+ "/getUgtOrderInfo.hl?callbackInfo=" + URLEncoder.encode(callBackInfo)+ "&txnAmt="
				+ amount
				+ "&notifyUrl="+getNotifyUrl("ugpay/"+HLPaySDK.getChannelId())
				+ "&itemName=" + URLEncoder.encode(HLPaySDK.instance.itemName);

		new HttpTask(activity, new AsyncHttpResponse(){
			@Override
			public void getMsg(int result, String responseBody) {
				// Any exception here, such as a body that is not JSON, is logged and shown as a
				// failed request.
				try{
					if (1 == result) {
						String msg = null;
						if (!Util.checkHttpResponse(responseBody)) {
							msg = "请求超时，请稍后再试！";
							BelrevexToast.makeText(activity, msg, Toast.LENGTH_LONG).show();
							return;
						}
						Log.d("fastaccess", "请求结果：" + responseBody);
						JSONObject responseJson = JSONObject.parseObject(responseBody);
						msg = responseJson.getString("msg");
						int code = responseJson.getIntValue("code");
						// For a nonzero code, msg is shown to the user as a short toast. For code
						// 0, the same field is the order content placed into biz_content.
						if (code != 0) {
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
							return;
						}
						OrderInfo info = new OrderInfo();
						info.setApp_id(HLPaySDK.instance.channelInfo.getUgt_appId());// 应用编号
						info.setBiz_content(msg);
						info.setCharset("utf-8");
						info.setMemo(callBackInfo);//商户自定义参数
						info.setService_type(0);
						// 先查询ugt钱包包名是否存在,如果不存在,进行提示
						if(checkInstall(activity)){
							new PayManage(activity).pay(info, UG_RequestCode);
						}
					} else {
						BelrevexToast.makeText(activity,"请求失败，status=" + result, Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					LogUtil.e(e.getMessage(), e);
					BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}
		}).setUrl(url).executeOnHttpTaskExecutor();
	}
	
	/**
	 * Returns true when the helper check passes. Otherwise it shows a dialog that the back key
	 * cannot dismiss. The confirm button opens the download page in a viewer app, and the cancel
	 * button only closes the dialog. In that case it returns false at once without waiting for a
	 * choice.
	 */
	private boolean checkInstall(Activity activity){
		//ug钱包的包名是com.ugchain.wallet，可以作为判断依据
		if(!a_2.a(activity, "com.ugchain.wallet")){
			// 未安装时提示前往UG官网下载
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("未安装ug钱包,请前往下载.");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://ugchain.org/app/download"));
					activity.startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return false;
		}
		return true;
	}
}
