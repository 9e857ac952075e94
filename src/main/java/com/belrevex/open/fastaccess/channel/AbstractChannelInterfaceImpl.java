/*
 * Base class for the platform's channel integrations, covering login checks, role reporting,
 * server selection and payment callback data. getCurrentSingleton reads the channel config from
 * assets, builds the named subclass by reflection, wraps it in a single or union proxy and caches
 * the result. A subclass fills channelUid, sessionId, nickName and extendInfo and then calls
 * validateSid; a successful reply stores the static userLoginResponse. The server-list,
 * select-server, role-report and callback-info methods all read that static, so they only work
 * after login. Most lifecycle, pay and share methods are empty defaults for subclasses to
 * override.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.sdk.common.Constants;
import com.belrevex.sdk.common.RStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Shared base for every channel implementation; the reflective factory casts whatever class the
 * config names to this type before wrapping it in a proxy.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

	/**
	 * Holds the proxy returned by getCurrentSingleton, not the raw implementation; once set it is
	 * returned on every later call.
	 */
	private static ChannelInterface singleton;
	public final static String TAG = "fastaccess";
	/**
	 * Static and shared by all instances; each constructor call overwrites it with the package
	 * info it was given.
	 */
	public static BuildPackageInfo buildPackageInfo;
	/**
	 * Null until doValidateResponse sees a successful reply; the server-list, select-server,
	 * role-report and callback-info code reads it as the logged-in user.
	 */
	public static UserLoginResponse userLoginResponse;
	/**
	 * Login fields below are filled by the subclass before validateSid; the private getters turn
	 * null into an empty string so the query never contains "null".
	 */
	protected String loginValidateUrl;
	protected String channelUid;
	protected String nickName;
	protected String sessionId;
	protected String extendInfo;
	protected Context currentContext;
	/**
	 * Fetched lazily on the first setCurrentContext; both exit methods skip closing activities
	 * while it is still null.
	 */
	protected ActivityManager manager = null;
	protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback2 = new com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy(
			null);

	protected PayCallback payCallback;
	protected InitCallback initCallback;
	/**
	 * Set once by initSuccess and never cleared here.
	 */
	private boolean init = false;
	private long nextRequestUseTime = -1;
	/**
	 * getSleepTime maps this counter to a delay: 0 or less gives 2000 ms, 1 gives 10000 ms and
	 * anything higher gives 600000 ms.
	 */
	private int testTimes = 0;
	protected Handler commonHandler;
	/** 验证后启动的定时器是否已经启动的标示 **/
	protected volatile boolean serverPayCallbackFlag = false;
	/** 第三方接口控制登录的步骤 **/
	protected volatile int loginPhase = 0;

	protected ServerPayCallback serverPayCallback;
	@Deprecated
	protected LoginCallback loginCallback;
	protected OnMaintenanceCallback onMaintenanceCallback;

	/** 登录开始的时间 **/
	protected long lastLoginTime;

	/**
	 * Only assigned by selectServer after the id passes the serverIds check; getCallBackInfo
	 * embeds it in the payment callback string.
	 */
	private String serverId;
	/**
	 * Taken from ZONE_ID in setUserExtData; getCallBackInfo turns an empty value into null so it
	 * prints as "null".
	 */
	protected String gameServerId;
	protected String classField;
	/**
	 * 只有当调用了下面的useComplexServerPayCallback方法的时候才返回下面这个serverPayCallback.
	 * 下面这个serverPayCallback在回调时先回调PayCallback的success,再回调serverPayCallback.
	 */
	private ServerPayCallback complexServerPayCallback = new ServerPayCallback() {
		@Override
		public void callback(String responseMsg) {
			// The exception is caught so that the game's serverPayCallback still runs if the pay
			// callback throws.
			if (payCallback != null) {
				try {
					payCallback.onSuccess("");
				} catch (Exception e) {
					LogUtil.e("警告:payCallback.onSuccess调用失败", e);
				}
			}
			if (serverPayCallback != null) {
				serverPayCallback.callback(responseMsg);
			}
		}
	};
	/**
	 * One-way switch; once useComplexServerPayCallback sets it, getServerPayCallback returns the
	 * combined callback above.
	 */
	private boolean useComplexServerPayCallback = false;
	/** 游戏服ID列表(选服之前需先调用获取服务器列表接口) **/
	private Set<String> serverIds = new HashSet<String>();
	/**
	 * Expected to be JSON whose "value" field is itself a JSON string; openCustomerService parses
	 * both layers.
	 */
	protected static String initConfigResponse;
	public static Map<String, String> parms;

	/**
	 * The reflective factory looks up exactly this one-argument constructor, so every subclass
	 * must keep a public constructor with this signature.
	 */
	public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
	}

	/**
	 * Marks the phase where the real channel login is invoked.
	 */
	protected void sendInvokeChannelLogin() {
		increaseLoginPhase("realLogin");
	}

	protected void increaseLoginPhase(String classField) {
		loginPhase++;
		this.classField = classField;
	}

	/**
	 * Forwards the raw channel reply as a channel_callback event.
	 */
	protected void sendLoginCallback(String data) {
		EquipmentDataSender.send(UserExtDataKeys.Action.channel_callback, data);
	}

	@Override
	public String getSdkVersion(Context context) {
		return readVersion(context);
	}

	/**
	 * 读取SDK的版本信息
	 */
	private String readVersion(Context context) {
		// Reads only the first line of sdk_version.txt; a missing asset is logged and yields
		// "unknow".
		AssetManager assetManager = context.getAssets();
		InputStream is;
		try {
			is = assetManager.open("sdk_version.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();
			br.close();
			line = line.trim();
			String version = "unknow";
			if (!TextUtils.isEmpty(line)) {
				line = line.toUpperCase();
				// Takes everything after the first V, so "v2.7.1" becomes "2.7.1"; with no V,
				// indexOf gives -1 and the whole upper-cased line is kept.
				int index = line.indexOf("V");
				version = line.substring(index + 1);
				LogUtil.d("sdk version:" + version);
			}
			return version;
		} catch (IOException e) {
			LogUtil.e("read sdk_version.txt exception:" + e.getMessage());
		}
		return "unknow";
	}

	@Override
	public void setServerPayCallback(ServerPayCallback serverPayCallback) {
		this.serverPayCallback = serverPayCallback;
	}

	protected void useComplexServerPayCallback() {
		this.useComplexServerPayCallback = true;
	}

	@Override
	public ServerPayCallback getServerPayCallback() {
		// Returns the combined callback, which fires payCallback.onSuccess first, only after a
		// subclass opted in.
		if (useComplexServerPayCallback) {
			return complexServerPayCallback;
		}
		return serverPayCallback;
	}

	private int getSleepTime() {
		if (testTimes <= 0) {
			return 2000;
		} else if (testTimes <= 1) {
			return 10000;
		} else {
			return 600000;
		}
	}

	@Override
	public final void login(Context context, Object extension,
							OnMaintenanceCallback onMaintenanceCallback) {
		// Stored before delegating so that a later MAINTAINING reply in doValidateResponse goes to
		// this callback and not to the default dialog.
		this.onMaintenanceCallback = onMaintenanceCallback;
		login(context, extension);
	}

	/**
	 * 客服接口
	 */
	@Override
	public void customerService(Context context) {
		// The customer service window opens only when the init config enables it; otherwise the
		// call is just logged.
		if (openCustomerService()) {
			CustomerServiceVoidImpl.getInterface().open(context);
		} else {
			LogUtil.d("customerService" + "：" + "产品上的客服功能关闭");
		}
	}

	/**
	 * 产品上是否有客服功能
	 * 
	 * @return true--有;false--无
	 */
	protected boolean openCustomerService() {
		try {
			// Any failure, such as a null config, a missing "value" or bad JSON, lands in the
			// catch and counts as switched off.
			JSONObject config = JSON.parseObject(JSON
					.parseObject(initConfigResponse).getString("value"));
			String flag = config.getString("customerService");
			return "true".equalsIgnoreCase(flag);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onCreate(Context context) {
		// Restores the language code that switchLanguage saved under hl_language.
		RStrings.init(PreferencesUtils.getString(context, "hl_language"));
	}

	protected void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
		if (manager == null) {
			manager = ActivityManager.getActivityManager();
		}
		// The cast requires an Activity; a plain Context throws here.
		manager.putActivity((Activity) currentContext);
	}

	@Override
	public void onConfigurationChanged(Context context,
									   Configuration newConfig) {
		int i = newConfig.orientation;
	}

	@Override
	public void setGLRunner(HandlerThreadRunner runner) {
	}

	@Override
	public void exit(Context context, Object extension,
					 ExitCallback exitCallback) {
		// Activities are closed only when a callback is given; with a null callback the method
		// does nothing.
		if (exitCallback != null) {
			exitCallback.onExitSuccess("");
			if (manager != null) {
				manager.exit();
			}
		}
	}

	@Override
	public void exit() {
		if (manager != null) {
			manager.exit();
		}
	}

	@Override
	public void setUserExtData(final Context context,
							   final Map<String, String> map) {
		// The map is stored on the package info before validation, so the defaults that check adds
		// later also change the stored map.
		buildPackageInfo.setUserExtData(map);
		LogUtil.d(TAG, "userExtData:" + JSON.toJSONString(map));
		final String action = map.get("ACTION");
		if (context == null) {
			LogUtil.w("setUserExtData context is null");
			return;
		}
		if (Strings.isNullOrEmpty(action)) {
			LogUtil.w("setUserExtData action is null");
			return;
		}
		// Actions outside the base list skip validation and the server save; they are only shown
		// in the debug dialog and sent as equipment data.
		if (!UserExtDataKeys.BASE_ACTION_LIST.contains(action)) {// 除了基础ACTION,其它都只用截掉
			FASTACCESSChannelInterfaceImpl.showSetUserExtDataDialog(context,
					map);
			EquipmentDataSender.send(map);
			return;
		}
		// Each check fills a missing key in place; keys without a default get "1" plus a toast,
		// keys with one get the default plus a log warning.
		check(context, "ACTION", map);
		check(context, "ROLE_ID", map);
		check(context, "ROLE_NAME", map);
		checkIsNumber(context, "ROLE_LEVEL", "1", map);// 角色等级必须为数字
		// Passing a null default makes a missing ZONE_ID fall into the "1"-plus-toast branch.
		check(context, "ZONE_ID", null, map);
		check(context, "ZONE_NAME", "1区", map);
		checkIsNumber(context, "BALANCE", "0", map);// 角色账户余额
		checkIsNumber(context, "VIP", "1", map);// vip等级
		check(context, "PARTY_NAME", "无帮派", map);

		// Only a non-empty zone replaces the current game server id, so an empty value keeps the
		// earlier one.
		String zoneId = map.get("ZONE_ID");
		if (!TextUtils.isEmpty(zoneId)) {
			this.gameServerId = zoneId;
		}
		final String url = buildPackageInfo.getAccessOpenApiUrl()
				+ "/login/saveGameInfo.hl?";
		// The HTTP call runs on its own thread; if no login has happened, userLoginResponse is
		// null and the resulting exception is caught and logged, so nothing is sent.
		new Thread("saveGameInfo") {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					UrlUtil.putAndUrlEncode(params, "uid",
							userLoginResponse.getUid() + "");
					UrlUtil.putAndUrlEncode(params, "productId",
							buildPackageInfo.getProductId() + "");
					UrlUtil.putAndUrlEncode(params, "channelId",
							buildPackageInfo.getChannelInfo().getId() + "");
					UrlUtil.putAndUrlEncode(params, "channel",
							buildPackageInfo.getChannelInfo().getChannel());
					UrlUtil.putAndUrlEncode(params, "channelUid",
							userLoginResponse.getChannelUid());
					UrlUtil.putAndUrlEncode(params, "accessToken",
							userLoginResponse.getAccessToken());
					UrlUtil.putAndUrlEncode(params, "action", map.get("ACTION"));
					UrlUtil.putAndUrlEncode(params, "balance",
							map.get("BALANCE"));
					UrlUtil.putAndUrlEncode(params, "roleId", map.get("ROLE_ID"));
					UrlUtil.putAndUrlEncode(params, "roleName",
							map.get("ROLE_NAME"));
					UrlUtil.putAndUrlEncode(params, "roleLv",
							map.get("ROLE_LEVEL"));
					UrlUtil.putAndUrlEncode(params, "partyName",
							map.get("PARTY_NAME"));
					UrlUtil.putAndUrlEncode(params, "vip", map.get("VIP"));
					UrlUtil.putAndUrlEncode(params, "zoneId",
							map.get("ZONE_ID"));
					UrlUtil.putAndUrlEncode(params, "zoneName",
							map.get("ZONE_NAME"));
					UrlUtil.putAndUrlEncode(params, "appVersion",
							map.get("APP_VERSION"));
					UrlUtil.putAndUrlEncode(params, "appResVersion",
							map.get("APP_RES_VERSION"));

					// Also copies the channel user and role data into the static BI maps for later
					// analytics reports.
					ChannelInfo.BI_MAP.put("genus",
							userLoginResponse.getChannelUid());
					ChannelInfo.BI_EXTRA.put("app_version",
							map.get("APP_VERSION"));
					ChannelInfo.BI_EXTRA.put("app_res_version",
							map.get("APP_RES_VERSION"));
					ChannelInfo.BI_EXTRA.put("user_level", map.get("ROLE_LEVEL"));
					// Encodes the params into the query, then adds a unique id through addUUID.
					String completeUrl = UrlUtil
							.addUUID(UrlUtil.getCompleteUrl(url, params));
					LogUtil.bi("basic request");
					final String result = AccessHttpService
							.doGet(completeUrl);
					LogUtil.bi("basic result："
							+ (TextUtils.isEmpty(result) ? "null" : result));
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// This hook runs on the UI thread after the request, whatever the
							// result, so the context must be an Activity for runOnUiThread.
							setUserExtData0(context, map);
							if (!TextUtils.isEmpty(result)) {
								// A reply ending in "code:5" is shown to the player as a network
								// error with that code.
								if (result.endsWith("code:5")) {
									Toast.makeText(
											context,
											RStrings.get("Key_Network_Error")
													+ "code:5",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG, "saveGameInfo", e);
				}
			}
		}.start();
	}

	protected void setUserExtData0(Context context, Map<String, String> map) {
	}

	/**
	 * Fills in the default first, then only warns when the value is not all digits; a value such
	 * as "12a" is kept and sent unchanged.
	 */
	protected void checkIsNumber(Context context, String key, String value,
								 Map<String, String> map) {
		check(context, key, value, map);
		value = map.get(key);
		if (!isNumeric(value)) {
			Toast.makeText(
					context,
					"setUserExtData[" + key + "]" + "必须为数字" + ",当前值为:"
							+ value, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Accepts digits only, scanning from the end: "42" is true, while "-1", "4.5" and an empty or
	 * null string are false.
	 */
	public boolean isNumeric(String str) {
		if (Strings.isNullOrEmpty(str)) {
			return false;
		}
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private void check(Context context, String key, Map<String, String> map) {
		check(context, key, null, map);
	}

	/**
	 * Only a null value counts as missing; an empty string passes unchanged.
	 */
	private void check(Context context, String key, String defaultValue,
					   Map<String, String> map) {
		if (map.get(key) == null) {
			String message = "setUserExtData[" + key + "]" + "不能为空";
			if (defaultValue == null) {
				map.put(key, "1");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			} else {
				LogUtil.w(TAG, message);
				map.put(key, defaultValue);
			}
		}
	}

	/**
	 * 服务器验证sessionId
	 * 
	 * @param context
	 *            服务器验证的上下文,为null时使用currentContext
	 */
	@Deprecated
	protected ReturnValue<UserLoginResponse> validateSid(Context context) {
		// Blocking variant that returns the parsed result; any exception becomes a SYSTEM_ERROR
		// value carrying the exception message.
		try {
			if (context == null) {
				context = getCurrentContext();
			}

			// The prefix from the config must already contain a query, since the suffix starts
			// with '&'; extendInfo is appended raw after it.
			String urlFormatter = "&channelUid=%s&sessionId=%s&nickName=%s";
			String urlPrefix = buildPackageInfo.getLoginValidateUrl();
			String urlSuffix = String.format(urlFormatter, getChannelUid(),
					getSessionId(), getNickName());
			String url = urlPrefix + urlSuffix + getExtendInfo();
			// 日志中不输出sessionId
			LogUtil.d(TAG, "validateSid请求url:" + urlPrefix
					+ String.format(urlFormatter, getChannelUid(), "***",
							getNickName()) + getExtendInfo());
			String response = AccessHttpService.doGet(url);
			return doValidateResponse(context, response, null);
		} catch (Exception e) {
			LogUtil.e(TAG, "validateSid失败", e);
			ReturnValue<UserLoginResponse> value = new ReturnValue<UserLoginResponse>();
			value.setCode("SYSTEM_ERROR");
			value.setGroup("SYSTEM_ERROR");
			value.setDesc(e.getMessage());
			return value;
		}
	}

	/**
	 * 服务器验证sessionId
	 * 
	 * @param context
	 *            服务器验证的上下文,为null时使用currentContext
	 * @param callback
	 *            回调接口
	 */
	protected void validateSid(final Context context,
							   final ILoginResponse callback) {
		// Adapts the IResponse variant to ILoginResponse, passing only the user on success or the
		// description on failure.
		validateSid(context, new IResponse() {
			@Override
			public void callback(ReturnValue<UserLoginResponse> value) {
				callback.success(value.getValue());
			}

			@Override
			public void failed(ReturnValue<UserLoginResponse> value) {
				callback.fail(value.getDesc());
			}
		});
	}

	/**
	 * 服务器验证sessionId
	 * 
	 * @param context
	 *            服务器验证的上下文,为null时使用currentContext
	 * @param iResponse
	 *            回调接口
	 */
	@Deprecated
	protected void validateSid(Context context, final IResponse iResponse) {
		if (context == null) {
			context = getCurrentContext();
		}
		// Reports the time since lastLoginTime, for example "t=1532ms", before the validation
		// request is sent.
		long loginUseTime = System.currentTimeMillis() - lastLoginTime;
		String t = loginUseTime + "ms";
		EquipmentDataSender.send(UserExtDataKeys.Action.login_channel, "t=" + t);
		LogUtil.d("loginUseTime=" + t);
		String urlFormatter = "&channelUid=%s&sessionId=%s&nickName=%s";
		String urlPrefix = buildPackageInfo.getLoginValidateUrl();
		String urlSuffix = String.format(urlFormatter, getChannelUid(),
				getSessionId(), getNickName());
		String url = urlPrefix + urlSuffix + getExtendInfo();
		// 日志中不输出sessionId
		LogUtil.d(TAG, "validateSid请求url:" + urlPrefix
				+ String.format(urlFormatter, getChannelUid(), "***",
						getNickName()) + getExtendInfo());
		final Context finalContext = context;

		Map<String, String> headers = new HashMap<String, String>();
		// Sends asynchronously with signed headers and up to 3 retries; the reply is handled in
		// doValidateResponse with the same callback.
		new HttpTask((Activity) context, new AsyncHttpResponse() {

			@Override
			public void getMsg(int statusCode, String msg) {
				LogUtil.d(TAG, "validateSid响应status=" + statusCode);
				doValidateResponse(finalContext, msg, iResponse);
			}
		}).setHeaders(AccessHttpService.setSignInfo(context, headers)).setUrl(url).setRetryTimes(3)
				.executeOnHttpTaskExecutor();
	}

	/**
	 * 处理SID的验证响应
	 */
	private ReturnValue<UserLoginResponse> doValidateResponse(
			final Context context, String response, IResponse iResponse) {
		try {
			LogUtil.d(TAG, "validateSid响应:" + response);
			// Parsed twice: first as a generic ReturnValue for code and success, then again to
			// turn "value" into a UserLoginResponse, which is also stored statically.
			ReturnValue<UserLoginResponse> returnValue = JSON
					.parseObject(response, ReturnValue.class);
			if (returnValue.isSuccess()) {
				returnValue.setValue(userLoginResponse = JSON
						.parseObject(response).getObject("value",
								UserLoginResponse.class));
				process3thPart(context);
			}
			String channel = buildPackageInfo.getChannelInfo().getChannel();
			// The code checks below are independent and each adds its own UI reaction; the success
			// or failure callback still runs afterwards.
			if ("USER_VALIDATE_FAILED"
					.equalsIgnoreCase(returnValue.getCode())) {
				Toast.makeText(context,
						channel + RStrings.get("Key_Validate_Fail"),
						Toast.LENGTH_LONG).show();
			}

			// 绑定选择
			if ("BIND_TRIAL_PLAY_ACCOUNT_CONFLICT".equalsIgnoreCase(returnValue
					.getCode())) {
				bindSelect();
			}

			if ("REGISTER_CLOSE".equalsIgnoreCase(returnValue.getCode())) {
				new AlertDialog.Builder(context)
						.setTitle(RStrings.get("Key_Remind"))
						.setMessage(returnValue.getDesc())
						.setPositiveButton(RStrings.get("Key_Confirm"), null)
						.show();
			}

			// Maintenance goes to the game's callback if login was started with one; otherwise the
			// default dialog closes the app.
			if ("MAINTAINING".equalsIgnoreCase(returnValue.getCode())) {
				final String msg = returnValue.getDesc();
				if (onMaintenanceCallback != null) {
					onMaintenanceCallback.onMaintenance(msg);
				} else {
					defaultMaintenance(context, msg);
				}
			}

			// Customer service is set up only after the game's success callback has returned.
			if (iResponse != null) {
				if (returnValue.isSuccess()) {
					iResponse.callback(returnValue);

					// 初始化客服接口
					if (openCustomerService()) {
						CustomerServiceVoidImpl.getInterface().init(context,
								this, buildPackageInfo, null);
					} else {
						LogUtil.d("customerService" + "：" + "产品上的客服功能关闭");
					}
				} else {
					iResponse.failed(returnValue);
				}
			}
			return returnValue;
		} catch (Exception e) {
			LogUtil.e(TAG, "validateSid失败", e);
			ReturnValue<UserLoginResponse> value = new ReturnValue<UserLoginResponse>();
			value.setCode("SYSTEM_ERROR");
			value.setGroup("SYSTEM_ERROR");
			value.setDesc(e.getMessage());
			if (iResponse != null) {
				iResponse.failed(value);
			}
			return value;
		}
	}

	protected void bindSelect() {
	};

	/**
	 * The dialog cannot be cancelled; Confirm sends the task to the background, finishes the
	 * activity, starts the home screen and kills the process.
	 */
	protected void defaultMaintenance(final Context context, String msg) {
		LogUtil.i("defaultMaintenance:" + msg);
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(RStrings.get("Key_Notice")).setMessage(msg)
				.setPositiveButton(RStrings.get("Key_Confirm"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								((Activity) context).moveTaskToBack(true);

								Activity currentActivity = (Activity) context;
								currentActivity.finish();

								Intent home = new Intent(Intent.ACTION_MAIN);
								home.addCategory(Intent.CATEGORY_HOME);
								home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								currentActivity.startActivity(home);

								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	};

	/**
	 * Tags crash reports with the platform uid; a failure is only logged so that login is not
	 * interrupted.
	 */
	private void process3thPart(final Context context) {
		try {
			BuglyDefaultImpl.getInstance().setUserId(
					"" + userLoginResponse.getUid());
		} catch (Exception e) {
			LogUtil.w(TAG, "BuglyUtil.setUserId failed," + e.getMessage());
		}
	}

	private String getChannelUid() {
		return channelUid == null ? "" : channelUid;
	}

	private String getExtendInfo() {
		return extendInfo == null ? "" : extendInfo;
	}

	/**
	 * The nickname is URL-encoded as UTF-8; the catch falls back to the older single-argument
	 * encoder.
	 */
	private String getNickName() {
		if (nickName == null) {
			return "";
		}
		try {
			return URLEncoder.encode(nickName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(nickName);
		}
	}

	private String getSessionId() {
		return sessionId == null ? "" : sessionId;
	}

	/**
	 * 返回根据BuildPackageInfo实例化的渠道接口
	 */
	public synchronized static ChannelInterface getCurrentSingleton(
			Context context) {
		// Synchronized, so concurrent first calls build only one instance; later calls ignore the
		// context.
		if (singleton != null) {
			return singleton;
		}

		// If reading the asset fails, the built-in default config is used instead.
		String jsonConfig = Constants.defaultJsonConfig;
		try {
			InputStream is = context.getAssets().open("channel_config.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			jsonConfig = sb.toString();
			is.close();
			br.close();
		} catch (Exception e) {
			// 读取失败时使用默认配置
		}

		try {
			// Parsing or construction errors are rethrown as a RuntimeException, so a bad config
			// stops SDK startup.
			return singleton = getCurrentSingleton(JSON.parseObject(jsonConfig,
					BuildPackageInfo.class), context);
		} catch (Exception e) {
			LogUtil.e(TAG, "初始化hoolai sdk失败,读取或者解析channel_config.json出错", e);
			throw new RuntimeException("getCurrentSingleton failed", e);
		}
	}

	private static ChannelInterface getCurrentSingleton(
			BuildPackageInfo packageInfo, Context context)
			throws Exception {
		// The class name comes from the config; it needs a constructor taking BuildPackageInfo and
		// must extend this class, or the cast below fails.
		ChannelInterface channelInterface = (ChannelInterface) Class
				.forName(packageInfo.getChannelInterfaceImplClassName())
				.getConstructor(BuildPackageInfo.class)
				.newInstance(packageInfo);
		logChannelInfo(packageInfo);
		// The config's single flag decides which proxy wraps the implementation.
		if (packageInfo.isSingle()) {
			return new ChannelInterfaceProxySingle(
					(AbstractChannelInterfaceImpl) channelInterface);
		} else {
			return new ChannelInterfaceProxyUnion(
					(AbstractChannelInterfaceImpl) channelInterface);
		}
	}

	private static void logChannelInfo(BuildPackageInfo packageInfo) {
		ChannelInfo channelInfo = packageInfo.getChannelInfo();
		LogUtil.d(TAG,
				"BuildPackageInfo buildPakcgeId:"
						+ packageInfo.getBuildPackageId());
		LogUtil.d(TAG, "BuildPackageInfo channelId:" + channelInfo.getId());
		LogUtil.d(TAG, "BuildPackageInfo channel:" + channelInfo.getChannel());
		LogUtil.d(TAG, "BuildPackageInfo productId:"
				+ channelInfo.getProductId());
		LogUtil.d(TAG, "BuildPackageInfo package:"
				+ channelInfo.getPackageName());
		LogUtil.d(TAG, "BuildPackageInfo name:" + channelInfo.getChannelName());
		LogUtil.d(TAG,
				"BuildPackageInfo developerUid:"
						+ packageInfo.getDeveloperUid());
		LogUtil.d(TAG, "BuildPackageInfo version:"
				+ packageInfo.getVersion());

		// The channel's extend info is logged key by key; when it parses to null there is nothing
		// more to log.
		String extendInfo = channelInfo.getExtendInfo();
		JSONObject object = JSON.parseObject(extendInfo);
		if (object == null) {
			return;
		}
		for (String key : object.keySet()) {
			LogUtil.d(TAG, "BuildPackageInfo " + key + ":"
					+ object.getString(key));
		}
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return buildPackageInfo.getChannelInfo();
	}

	public boolean isInit() {
		return init;
	}

	public void initSuccess() {
		this.init = true;
	}

	@Override
	public final Context getCurrentContext() {
		return currentContext;
	}

	protected String getServerId() {
		return serverId;
	}

	@Override
	public ServerInfos getServerList(Context context, String appVersion) {
		// Blocking variant with no login check, unlike the callback variant, so userLoginResponse
		// must already be set.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accessToken", userLoginResponse.getAccessToken());
		params.put("uid", userLoginResponse.getUid() + "");
		params.put("channelUid", userLoginResponse.getChannelUid());
		params.put("channel", userLoginResponse.getChannel());
		params.put("productId", buildPackageInfo.getProductId() + "");
		params.put("version", appVersion);
		String response = AccessHttpService.doGet(buildPackageInfo
				.getAccessOpenApiUrl() + "/server/getServerList.hl", params,
				null);

		LogUtil.d(TAG, "ServerList: " + response);
		ReturnValue<Object> returnValue = JSON.parseObject(response,
				ReturnValue.class);
		if (returnValue.isSuccess()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> value = JSON.parseObject(response).getObject(
					"value", Map.class);
			ServerInfos infos = new ServerInfos(
					(List) value.get("userServerList"),
					(List) value.get("serverList"));
			// Only the full serverList feeds the allowed ids; userServerList entries count only if
			// they also appear in it.
			serverIds.clear();
			for (ServerInfo info : infos.getServerList()) {
				serverIds.add(info.getServerId());
			}
			return infos;
		} else {
			Toast.makeText(context, returnValue.getDesc(), Toast.LENGTH_LONG)
					.show();
			return null;
		}
	}

	@Override
	public void getServerList(Context context, String appVersion,
							  final GetServerListCallback callback) {
		if (userLoginResponse == null) {
			callback.onFail("Fail", "Please Login First!");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accessToken", userLoginResponse.getAccessToken());
		params.put("uid", userLoginResponse.getUid() + "");
		params.put("channelUid", userLoginResponse.getChannelUid());
		params.put("channel", userLoginResponse.getChannel());
		params.put("productId", buildPackageInfo.getProductId() + "");
		params.put("version", appVersion);

		new HttpTask((Activity) context, new AsyncHttpResponse() {

			@SuppressWarnings("unchecked")
			@Override
			public void getMsg(int statusCode, String msg) {
				// Status 1 is the only status treated as a delivered reply; any other status is
				// reported as a network problem.
				if (statusCode == 1) {
					LogUtil.d(TAG, "ServerList: " + msg);
					ReturnValue<Object> returnValue = JSON.parseObject(msg,
							ReturnValue.class);
					if (returnValue.isSuccess()) {
						Map<String, Object> value = JSON.parseObject(msg)
								.getObject("value", Map.class);
						ServerInfos infos = new ServerInfos(
								(List) value
										.get("userServerList"),
								(List) value
										.get("serverList"));
						serverIds.clear();
						for (ServerInfo info : infos.getServerList()) {
							serverIds.add(info.getServerId());
						}
						callback.onSuccess(infos);
					} else {
						callback.onFail(returnValue.getCode(),
								returnValue.getDesc());
					}
				} else {
					callback.onFail("Network Problem", "网络异常！");
				}
			}
		}).setUrl(buildPackageInfo.getAccessOpenApiUrl()
				+ "/server/getServerList.hl").setParams(params)
				.executeOnHttpTaskExecutor();
	}

	@Override
	public boolean selectServer(Context context, final String serverId) {
		// The id must come from the most recent successful server list; otherwise nothing is
		// stored or sent.
		if (!serverIds.contains(serverId)) {
			Toast.makeText(context,
					"服务器ID不对，请先获取服务器列表！",
					Toast.LENGTH_LONG).show();
			return false;
		}
		this.serverId = serverId;
		// The server is told on a background thread and its reply is ignored, so this method
		// returns true before the request finishes.
		new Thread() {

			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("accessToken", userLoginResponse.getAccessToken());
				params.put("uid", userLoginResponse.getUid() + "");
				params.put("channelUid", userLoginResponse.getChannelUid());
				params.put("channel", userLoginResponse.getChannel());
				params.put("productId", buildPackageInfo.getProductId() + "");
				params.put("serverId", serverId);
				AccessHttpService.doGet(buildPackageInfo
						.getAccessOpenApiUrl() + "/server/selectServer.hl", params, null);
			}

		}.start();
		return true;
	}

	@Override
	public void selectServer(Context context, final String serverId,
							 final SelectServerCallback callback) {
		// Same check as the boolean variant, but the failure goes to the callback instead of a
		// toast.
		if (!serverIds.contains(serverId)) {
			callback.onFail("serverId not exist",
					"服务器ID不对，请先获取服务器列表！");
			return;
		}
		this.serverId = serverId;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accessToken", userLoginResponse.getAccessToken());
		params.put("uid", userLoginResponse.getUid() + "");
		params.put("channelUid", userLoginResponse.getChannelUid());
		params.put("channel", userLoginResponse.getChannel());
		params.put("productId", buildPackageInfo.getProductId() + "");
		params.put("serverId", serverId);

		new HttpTask((Activity) context, new AsyncHttpResponse() {

			@Override
			public void getMsg(int statusCode, String msg) {
				if (statusCode == 1) {
					LogUtil.d(TAG, "selectServer: " + msg);
					ReturnValue<Object> returnValue = JSON.parseObject(msg,
							ReturnValue.class);
					if (returnValue.isSuccess()) {
						callback.onSuccess();
					} else {
						callback.onFail(returnValue.getCode(),
								returnValue.getDesc());
					}
				} else {
					callback.onFail("Network Problem", "网络异常！");
				}
			}
		}).setUrl(buildPackageInfo.getAccessOpenApiUrl()
				+ "/server/selectServer.hl").setParams(params)
				.executeOnHttpTaskExecutor();
	}

	@Override
	public BiInterface getBiInterface(Context context) {
		return null;
	}

	@Override
	public PushInterface getPushInterface(Context context) {
		return null;
	}

	/**
	 * 上报数据
	 */
	@Override
	public void reportData(String key, TreeMap<String, String> dataMaps) {
	}

	/**
	 * 该SDK的版本信息
	 */
	@Override
	public String getSdkVersion() {
		return "v2.7";
	}

	protected String getCallBackInfo(String info) {
		return getCallBackInfo(null, null, info);
	}

	protected String getCallBackInfo(String sn, String info) {
		return getCallBackInfo(sn, null, info);
	}

	protected String getCallBackInfo(Boolean test, String info) {
		return getCallBackInfo(null, test, info);
	}

	/**
	 * Packs the context as uid|channelId|sn|serverId|test|gameServerId|||info; for example uid
	 * 1001, channel 7, sn "A1", server "s3", null test and zone "z2" with info "gold" give
	 * "1001|7|A1|s3|null|z2|||gold".
	 */
	public String getCallBackInfo(String sn, Boolean test, String info) {
		// Input that already contains "|||" is returned unchanged, so wrapping twice does not nest
		// the prefix.
		if (!TextUtils.isEmpty(info) && info.contains("|||")) {// 客户端-服务器传输之间用|||隔开
			return info;
		}

		// Before login the uid slot is 0.
		Long uid = 0L;
		if (userLoginResponse != null) {
			uid = userLoginResponse.getUid();
		}

		if (gameServerId != null) {
			if (gameServerId.length() == 0) {
				this.gameServerId = null;
			}
		}

		return String.valueOf(uid) + "|"
				+ buildPackageInfo.getChannelInfo().getId() + "|" + sn + "|"
				+ getServerId() + "|" + test + "|" + gameServerId + "|||"
				+ info;
	}

	@Deprecated
	public void saveCallbackInfo(Context context, String id, String itemName,
									Integer amount, String callbackInfo) {
		saveCallbackInfo(context, id, itemName, amount, callbackInfo, false);
	}

	@Deprecated
	public void saveCallbackInfo(Context context, String id,
									String itemName, Integer amount, String callbackInfo,
									boolean isTest) {
		saveCallbackInfo(context, id, new PayParams(itemName, amount.intValue(), callbackInfo), isTest);
	}

	/**
	 * 子类重载此方法,做相应的接入处理(用此方法去解耦)
	 */
	@Deprecated
	protected void onSaveCallbackInfoSuccess(Context context, String id,
											 String itemName, Integer amount) {
	}

	@Override
	public String getMetaDataConfig(Context context, String name) {
		// Returns an empty string when the package or key is missing; a non-string value is
		// returned through toString.
		String data = "";
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return data;
		}
		if (appInfo != null && appInfo.metaData != null) {
			Object value = appInfo.metaData.get(name);
			if (value != null) {
				data = value.toString();
			}
		}
		return data;
	}

	@Override
	public void supportShortterm(ThirdPayCallback thirdPayCallback) {
	}

	public void saveCallbackInfo(Context context, String id, PayParams payParams) {
		saveCallbackInfo(context, id, payParams, false);
	}

	/**
	 * Builds the query suffix for saveCallbackInfo; channelId, uid, gameServerId and test are
	 * added only when the callback info was not already wrapped with "|||".
	 */
	public String getSaveCallbackExInfo(PayParams payParams, boolean isTest){
		String exInfo = "";
		String callbackInfo = payParams.getCallbackInfo();
		try {
			if (!callbackInfo.contains("|||")) {

				callbackInfo = getCallBackInfo(callbackInfo);
				exInfo += "&channelId="+ buildPackageInfo.getChannelInfo().getId();


				Long uid = 0L;
				if (userLoginResponse != null) {
					uid = userLoginResponse.getUid();
				}

				exInfo += "&uid="+ uid ;
				exInfo += "&gameServerId="+gameServerId;
				exInfo += "&test="+isTest;

			}
			// Encoding happens after wrapping, so the "|" separators are percent-encoded as well.
			callbackInfo = URLEncoder.encode(callbackInfo, "utf-8");

			exInfo += "&itemName=" + URLEncoder.encode(payParams.getItemName(), "utf-8");
			exInfo += "&amount="+ payParams.getAmount();

			String clientNotifyUrl = payParams.getExtendParam("NOTIFY_URL_KEY");
			if(!Strings.isNullOrEmpty(clientNotifyUrl)){
				exInfo += "&clientNotifyUrl="+ URLEncoder.encode(clientNotifyUrl, "utf-8");
			}

			String adid = payParams.getExtendParam("gpsAdid");
			if (!Strings.isNullOrEmpty(adid)) {
				// The advertising id is appended without URL encoding, unlike the other values.
				exInfo += "&gpsAdid=" + payParams.getExtendParam("gpsAdid");
			}

			// Written on every call, even when the advertising id is absent.
			ChannelInfo.BI_EXTRA.put("gps_adid",payParams.getExtendParam("gpsAdid"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "&callbackInfo="+callbackInfo+exInfo;
	}



	public void saveCallbackInfo(Context context, String id, PayParams payParams, boolean isTest) {
		// Posts to the charge API; the order id is appended as given, followed by the encoded
		// suffix.
		final String url = buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl?id=" + id + getSaveCallbackExInfo(payParams, isTest);

		LogUtil.d("saveCallbackInfo:" + url);
		new HttpTask((Activity) context, new AsyncHttpResponse() {

			@Override
			public void getMsg(int statusCode, String msg) {
				// Success requires status 1 and a body of exactly "ok"; both hooks then run, the
				// deprecated one first.
				if (1 == statusCode && "ok".equals(msg)) {
					onSaveCallbackInfoSuccess(context, id, payParams.getItemName(), Integer.valueOf(payParams.getAmount()));
					onSaveCallbackInfoSuccess(context, id, payParams);
				} else {
					Toast.makeText(context, RStrings.get("Key_Network_Error"),
							Toast.LENGTH_LONG).show();
					// Any other outcome shows a toast and fails the current payCallback, so one
					// must be set before paying.
					payCallback.onFail(RStrings.get("Key_Network_Error"));
				}
			}
		}).setUrl(url).executeOnHttpTaskExecutor();
	}

	/**
	 * 子类可覆盖,做相应的接入处理(用此方法去解耦)
	 */
	protected void onSaveCallbackInfoSuccess(Context context, String id,
											 PayParams payParams) {
	}

	/**
	 * 子类可覆盖以定制action
	 */
	@Override
	public void invokeSpecialFunction(int functionCode, Object... params) {
	};

	@Override
	public Map<Integer, String> getSpecialFunctionCodes() {
		// The base class offers no special functions, so hasFunctionCode is false for every code
		// unless a subclass overrides this.
		return new HashMap<Integer, String>();
	}

	@Override
	public boolean hasFunctionCode(int functionCode) {
		return getSpecialFunctionCodes().keySet().contains(functionCode);
	}

	/**
	 * 权限申请结果返回后重新获取设备ID
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		try {
			// Re-reads the device id after a permission prompt; a failure, such as a denied
			// permission, is only logged.
			AccessHttpService.setDeviceId((Activity) currentContext,
					buildPackageInfo);
		} catch (Throwable e) {
			LogUtil.d("Read Phone Permission request was denied");
		}

	}

	@Override
	public Map<String, String> getSupportLanguages(Activity context) {
		return new HashMap<String, String>();
	}

	@Override
	public boolean switchLanguage(Activity context, String languageCode) {
		// Only codes that getSupportLanguages returns are saved; with the base empty map every
		// code is rejected. The saved code takes effect in the next onCreate.
		Map<String, String> languages = getSupportLanguages(context);
		if (!languages.containsKey(languageCode)) {
			return false;
		}
		PreferencesUtils.putString(context, "hl_language", languageCode);
		return true;
	}

	@Override
	public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack,boolean isOpen) {
		// By default, reports that real-name authentication is not supported.
		if (callBack != null) {
			callBack.notSupport();
		}

	}

	@Override
	public void pay(Context context, PayParams params, PayCallback callback) {
	}

	@Override
	@Deprecated
	public void pay(Context context, String itemName, Integer amount,
			String callbackInfo) {
	}

	@Override
	@Deprecated
	public void pay(Context context, String orderId, String itemName,
			Integer amount, String callbackInfo) {
	}


	@Override
	public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
	}

	@Override
	public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
	}

	@Deprecated
	@Override
	public void applicationInit(Context context, InitCallback initCallback,
			LoginCallback loginCallback, PayCallback payCallback) {
	}

	@Deprecated
	@Override
	public void applicationInit(Context context, InitCallback initCallback,
			PayCallback payCallback) {
	}


	@Override
	public void login(Context context, Object extension) {
	}

	@Override
	public void logout(Context context, Object extension) {
	}

	/**
	 * Final and empty, so subclasses cannot hook initialization through this overload.
	 */
	@Override
	public final void onCreate(Context context, InitCallback initCallback) {
	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onStop(Context context) {

	}

	@Override
	public void onRestart(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void applicationDestroy(Context context) {

	}

	@Override
	@Deprecated
	public void switchAccount(Context context) {
	}


	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public Object executeMethod(String action, Object m1, Object m2, Object m3,
			Object m4) {
		// Default implementation handles no actions and returns null.
		return null;
	}

	@Override
	public void facebookShare(FacebookShareType fbShareType,FaceBookShareData data, FacebookShareCallback facebookShareCallback) {
	}

	@Override
	public void facebookShare(FacebookShareType type, String shareFaceBookId,
                              FacebookShareCallback facebookShareCallback) {

	}

	@Override
	public void getProductInfo(List<String> products, ProductCallback productCallback) {

	}

	@Override
	public void community(Context context, Object extension) {

	}

	@Override
	public boolean hasCommunity() {
		return false;
	}

	@Override
	public void accountManage(Context context, Object extension) {
	}

	@Override
	public boolean hasAccountManage() {
		return false;
	}

	@Override
	public boolean hasCustomerService() {
		return false;
	}

	@Override
	public int getBalance(){
		// Default balance is 0 for channels without a balance.
		return 0;
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void applicationInit(Context context) {
	}
	
	@Override
	public void onNewIntent(Intent intent) {

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void onBackPressed() {

	};
}
