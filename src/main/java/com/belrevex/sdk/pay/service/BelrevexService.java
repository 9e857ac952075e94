/*
 * Wraps the SDK's HTTP calls: loading which payment channels are open, logging that the pay screen
 * opened, and fetching recharge records. The two fetches run through HttpTask and report back
 * through HttpResult. Status 1 leads to response checks and parsing, and any other status becomes
 * a failure message. The log call runs on its own thread and ignores its reply. baseUrl is read
 * from HLPaySDK.instance when this class is first loaded.
 */
package com.belrevex.sdk.pay.service;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.model.RechargeRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static HTTP helpers. Failures reach HttpResult.onFail as a user-facing message.
 */
public class BelrevexService {
	public static interface HttpResult<T>{
		public void onSuccess(T response);
		public void onFail(String msg);
	}
	private static String baseUrl = HLPaySDK.instance.buildPackageInfo.getAccessOpenApiUrl();
	
	
	public static void getRealPayChannels(final Activity activity,final HttpResult<List<ChannelModel>> httpResult){
		String targetUrl = baseUrl + "/login/getOpenOrCloseController.hl?channelId=" + HLPaySDK.getChannelId() + "&type=2&version=2";
	    HttpTask httpTask = new HttpTask(activity, new AsyncHttpResponse() {
			
			@Override
			public void getMsg(int status, String mess) {
				// Any exception while parsing lands in the catch and is reported with the timeout
				// message. This includes a missing 'value' field, which reaches doPayChannels as
				// null.
				try {
					// status 1 means the request succeeded
					if(1 == status){
						if(!Util.checkHttpResponse(mess)){
							httpResult.onFail("请求超时，请稍后再试！");
							return;
						}
						if(!Util.isSuccess(mess)){
							httpResult.onFail(Util.createFailInfo(JSON.parseObject(mess)));
							return;
						}
						String value = JSON.parseObject(mess).getString("value");
						Log.d("fastaccess","开启支付渠道：" + value);
						List<ChannelModel> channels = doPayChannels(value);
						// An empty or wholly unrecognised channel list is treated as a failure, so
						// onSuccess never receives an empty list.
						if(channels.size() == 0){
							httpResult.onFail("当前版本未开启支付功能");
							return;
						}
						httpResult.onSuccess(channels);
						return;
					}
					httpResult.onFail("请求失败，status=" + status);
				} catch (Exception e) {
					LogUtil.e("请求失败，status=" + status + ",msg=" + mess,e);
					httpResult.onFail("请求超时，请稍后再试！");
				}
			}

		});
	    httpTask.setUrl(targetUrl).executeOnHttpTaskExecutor();
	}
	
	/**
	 * Turns each character of the server string into its registered ChannelModel, keeping the
	 * server's order; characters with no entry are logged and skipped. For '1zc' the result holds
	 * the '1' and 'c' entries. A repeated character adds the same shared instance twice.
	 */
	private static List<ChannelModel> doPayChannels(String channelTypes){
		List<ChannelModel> result = new ArrayList<>();
		List<Character> types = new ArrayList<>();
		if(channelTypes.length() > 0){
			for (char ch : channelTypes.toCharArray()) {
				ChannelModel model = ChannelModel.getByType(ch);
				if(model == null){
					LogUtil.e("新版本加入不兼容支付渠道，char=" + ch);
					continue;
				}
				types.add(ch);
				result.add(model);
			}
			Log.d("fastaccess","开启支付渠道（真实）：" + types);
		}
		return result;
	}
	
	
	public static void saveOpenLog(){
		// Fire-and-forget: the request runs off the calling thread with a null response handler,
		// and nothing reports its outcome.
		new Thread(){
			@Override
			public void run() {
				Map<String, String> params = new HashMap<>();
				params.put("channelId", HLPaySDK.getChannelId() + "");
				params.put("productId", HLPaySDK.instance.buildPackageInfo.getProductId() + "");
				params.put("amount", HLPaySDK.instance.amount + "");
				params.put("callBackInfo", HLPaySDK.instance.callBackInfo);
				AccessHttpService.doGet(HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/savePayLog.hl", params, null);
			}
		}.start();
	}
	
	public static void getRechargeRecords(final Activity activity,final HttpResult<List<RechargeRecordModel>> result){
		final long uid = HLPaySDK.instance.getUId();
		final String notLoginUid = HLPaySDK.instance.getNotLoginUid();
		// Both ids go into the query through %s, so the long uid is written out in decimal.
		String url = String.format(HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/belrevex_order.hl?uid=%s&notLoginUid=%s", uid,notLoginUid );
		HttpTask task = new HttpTask(activity, new AsyncHttpResponse() {
			
			@Override
			public void getMsg(int status, String mess) {
				// status 1 means the request succeeded
				if(1 == status){
					if(!Util.checkHttpResponse(mess)){
						result.onFail("请求超时，请稍后再试！");
						return;
					}
					Log.d("fastaccess","请求结果：" + mess);
					List<RechargeRecordModel> list;
					try {
						// A body that fails to parse is reported with the same timeout message as
						// a failed response check.
						list = JSON.parseArray(mess, RechargeRecordModel.class);
					} catch (Exception e) {
						result.onFail("请求超时，请稍后再试！");
						return;
					}
					result.onSuccess(list);
					return;
				}
				result.onFail("请求失败，status=" + status);
			}
		});
		task.setUrl(url).executeOnHttpTaskExecutor();
	}
}
