/*
 * Provides a static entry point, backed by one shared instance, for login, logout, account
 * management, pre-payment checks and the floating window. Initialization reads a JSON package
 * config, either from the channel_config.json asset or from a caller-supplied object, creates the
 * instance and wraps the game's login callback. The first login fetches a server config into
 * channelInfo and then opens the login screen. That screen reports back through onLoginFinish,
 * which stores the response, runs the tip, recovery-code, bind and real-name prompts, starts the
 * beat service and reports success. Every call shares the static instance and the isLogining flag,
 * so init must run first.
 */
package com.belrevex.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.AbsActionImpl;
import association.AbsActionInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BindPhoneCallback;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.beat.BeatServiceImpl;
import com.belrevex.sdk.callback.CheckAdultLoginCallBack;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.floatwindow.MyWindowManager;
import com.belrevex.sdk.floatwindow.RedDotType;
import com.belrevex.sdk.fragment.QqLoginFragment;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;
import com.belrevex.sdk.fragment.TapLoginFragment;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.share.ShareUtils;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.SaveRecoveryCodeUtil;
import com.belrevex.sdk.utils.ShowLoginToastUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一入口类
 * 1.初始化sdk
 * 2.登录
 * 3.注销登录
 * 4.玩家账户管理界面
 * 5.自定义退出
 * 6.SDK悬浮框管理
 */
public class HLAccountSDK {
    /**
     * Created once, by the first init call. Later init calls refresh only the activity, callback
     * and isOversea, so a different BuildPackageInfo passed later does not replace
     * buildPackageInfo or channelInfo.
     */
    public static HLAccountSDK instance;

    /**
     * Set true just before the login screen opens (in login, initConfig and queryRealName) and
     * cleared by onLoginFinish. While it is true, login returns at once. onLoginFinish acts only
     * while it is true, so a second finish for the same attempt is ignored.
     */
    public static boolean isLogining = false;
    /**
     * Set true by a successful onLoginFinish, and false by a failed one or by logout.
     * accountManage does nothing while it is false.
     */
    public         boolean                     isLogined        = false;
    private        Activity                    activity;
    public         BuildPackageInfo            buildPackageInfo;
    public         LoginCallback               loginCallback;
    /**
     * Response of the last successful login, assigned in onLoginFinish. beforePay,
     * onPayCheckFinish, realNameDialog, initPayCallback and queryRealNameStatusAndAge read it, so
     * they need a completed login.
     */
    public         BelrevexUserLoginResponse     response;
    /**
     * Starts from the channel's extend info, then initConfig overwrites its flags with the server
     * config. It drives login, payment and floating-window decisions.
     */
    public         BELREVEXChannelInfo           channelInfo;
    private static boolean                     communityOpenWithBrowser;
    private        String                      serverName;
    /**
     * Holds the caller's callback between beforePay and onPayCheckFinish. It is nulled once a
     * result is delivered, so each payment check reports at most once.
     */
    private        StartPayCallback            startPayCallback;
    private        BindPhoneCallback           bindPhoneCallback;
    private        CommonCallback              realNameCallback;
    private        boolean                     isOversea;
    /**
     * Becomes true only after initConfig has parsed a server config without error. isQuickRegister
     * exposes it.
     */
    private        boolean              quickRegister = false;
    private HLAccountSDK(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
        // The channel's extend info is a JSON string parsed into the channel model. Nothing here
        // catches a parse error, so it propagates out of init.
        channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), BELREVEXChannelInfo.class);
    }

    /**
     * 初始化
     *
     * @param activity       游戏activity
     * @param buildPackageInfo 参数{@see BuildPackageInfo}
     * @param loginCallback  登录回调{@see LoginCallback}
     */
    public static synchronized void init(Activity activity, BuildPackageInfo buildPackageInfo, LoginCallback loginCallback) {
        // Same as the four-argument form with isOversea false.
        init(activity, buildPackageInfo, loginCallback, false);
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot each create an instance.
     */
    public static synchronized void init(Activity activity, BuildPackageInfo buildPackageInfo, LoginCallback loginCallback, boolean isOversea) {
        LogUtil.d("HLSDK init");
        if (instance == null) {
            instance = new HLAccountSDK(buildPackageInfo);
        }
        instance.isOversea = isOversea;
        instance.activity = activity;
        // Every later loginCallback call goes through this CheckAdultLoginCallBack wrapper. Each
        // init builds a new wrapper around the callback passed in.
        instance.loginCallback = new CheckAdultLoginCallBack(loginCallback, activity);
        AccountManager.init(activity);
    }

    public static void onApplicationCreate(Context context) {
    }


    /**
     * Reads the package config from assets, with isOversea false.
     */
    public static synchronized void init(Activity activity, LoginCallback loginCallback) {
        init(activity, loginCallback, false);
    }

    /**
     * 初始化
     *
     * @param activity      游戏activity
     * @param loginCallback 登录回调 {@see LoginCallback}
     */
    public static synchronized void init(Activity activity, LoginCallback loginCallback, boolean isOversea) {
        BuildPackageInfo buildPackageInfo = getBelrevexLoginConfigInfo(activity);
        // The shared static is filled only while still empty, so the first config read wins there.
        if (AbstractChannelInterfaceImpl.buildPackageInfo == null) {
            AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
        }
        // Without a readable config the method shows a toast and returns before any instance
        // exists, so later calls stop at their null checks.
        if (buildPackageInfo == null) {
            Toast.makeText(activity, R.string.hl_java_code_init, Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs before the HTTP and share services start, so the instance exists by the time those
        // services are set up.
        init(activity, buildPackageInfo, loginCallback, isOversea);
        AccessHttpService.init(activity, buildPackageInfo, 20000, 12000, 3);
        ShareUtils.init(activity);
    }

    /**
     * Reads the channel_config.json asset as UTF-8 and parses it into a BuildPackageInfo. Any read
     * or parse exception is logged and gives null.
     */
    private static BuildPackageInfo getBelrevexLoginConfigInfo(Activity activity) {
        try {
            final InputStream stream = activity.getAssets().open("channel_config.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            StringBuilder json = new StringBuilder();
            // Lines are joined without their terminators. The JSON stays valid because raw line
            // breaks can occur only as whitespace between tokens.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                json.append(line);
            }
            stream.close();
            reader.close();
            return JSON.parseObject(json.toString(), BuildPackageInfo.class);
        } catch (Exception e) {
            LogUtil.e("初始化失败,读取或者解析hoolai_login_config出错", e);
            return null;
        }
    }

    public CommonCallback getRealNameCallback() {
        return realNameCallback;
    }

    /**
     * Has no null check, so init must have created the instance first.
     */
    public static void setRealNameCallback(CommonCallback fastAccountRealNameCallback) {
        instance.realNameCallback = fastAccountRealNameCallback;
    }

    /**
     * Returns the activity passed to the most recent init.
     */
    public static Activity getGameActivity() {
        return instance.activity;
    }

    /**
     * 登录接口
     */
    public static void login(final Context context,String params) {
    	// Before init the call is only logged, and the callback is never told.
    	if (instance == null) {
    		LogUtil.e("HLAccountSDK必须先进行初始化");
    		return;
    	}
    	try {
    		// A login already in progress makes repeated calls do nothing.
    		if (isLogining) {
    			return;
    		}
    		// In this class only initConfig sets this flag. While it is null the server config has
    		// not loaded, so it is fetched first; once set, later logins open the login screen
    		// directly.
    		if (instance.channelInfo.getAutoShowBindPhoneFromServer() == null) {
    			/*初始化接口*/
                if (!TextUtils.isEmpty(params)) {
                    // The caller-supplied string must have the same shape as the server reply: a
                    // JSON object whose "value" field holds the config as a JSON string.
                    instance.initConfig(context, params);
                } else {
                    String url = instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl?channelId="
                            + instance.buildPackageInfo.getChannelInfo().getId();
                    // The context is cast to Activity, so callers must pass one.
                    new HttpTask((Activity) context, new AsyncHttpResponse() {

                        @Override
                        public void getMsg(int result, String msg) {
                            LogUtil.d("InitConfig:" + msg);
                            // Result 1 means the request got a reply. Any other result shows a
                            // network toast and reports failure with an empty message, and
                            // isLogining stays false so the game can retry.
                            if (result == 1) {
                                instance.initConfig(context, msg);
                            } else {
                                Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                instance.loginCallback.onLoginFailed("");
                            }
                        }
                    }).setUrl(url).executeOnHttpTaskExecutor();
                }
    		} else {
    			isLogining = true;
    			instance.startLoginHeadActivity(context);
    		}
    	} catch (Exception e) {
    		// Exceptions are only logged, and the login callback is not called.
    		LogUtil.e(e.getMessage(), e);
    	}
    }

    public static boolean isLogined() {
        return instance == null ? false : instance.isLogined;
    }

    /**
     * Expects msg shaped like {"value":"{\"autoShowBindPhone\":\"true\",...}"}: the config is
     * parsed a second time from the value string.
     */
    private void initConfig(Context context, String msg) {
        try {
            JSONObject result = JSON.parseObject(msg);
            JSONObject config = JSON.parseObject(result.getString("value"));
            LogUtil.d("fastaccess 初始化所有配置："+config.toJSONString());
            LogUtil.d("fastaccess", "autoShowBindPhone:" + config.getString(
                    "autoShowBindPhone"));

            // Only "true", in any case, counts as true; a missing key gives false. Because the
            // flag is now non-null, later logins skip the config fetch.
            channelInfo.setAutoShowBindPhoneFromServer("true".equalsIgnoreCase(config.getString("autoShowBindPhone")));
            // fastjson's getIntValue yields 0 for a missing key, so absent policies read as 0.
            channelInfo.setShowRealNameAuthType(config.getIntValue("showRealNameAuthType"));
            channelInfo.setShowRealNameAuthAfterLogin(config.getIntValue("showRealNameAuthAfterLogin"));
            channelInfo.setShowOverseaRealAuth(config.getIntValue("showOverseaRealAuth"));
            channelInfo.setShowUpgradeAccountBeforePay(config.getIntValue("showUpgradeAccountBeforePay"));
            channelInfo.setShowRealNameAuthBeforePay(config.getIntValue("showRealNameAuthBeforePay"));
            channelInfo.setForum("true".equalsIgnoreCase(config.getString("openForum")));
            // The "beat" object must be present. If it is absent, getJSONObject returns null,
            // toString throws, and the catch below reports a failed login.
            channelInfo.setBeat(config.getJSONObject("beat").toString());
            channelInfo.setLoginController(config.getString("channels"));
            channelInfo.setLandscape("true".equalsIgnoreCase(config.getString("landscape")));
            UISwitchUtil.setUiType(config.getString("uitype"));
            UISwitchUtil.setGiftPng(1==config.getIntValue("showGiftIcon"));
            String loginInfo = config.getString("loginInfo");
            // The raw string is checked for the substring "udid" before the loginInfo object is
            // parsed.
            if (!Strings.isNullOrEmpty(loginInfo) && loginInfo.contains("udid")) {
                channelInfo.setUserLoginInfo(JSON.parseObject(config.getJSONObject("loginInfo").toJSONString(), LoginInfo.class));
            }
            JSONObject jo = config.getJSONObject("loginType");
            // 判断是否显示qq、微信和tap登陆
            if (null != jo) {
                // Each login option is on only when its key's value equals the key name exactly.
                // For example "qqlogin":"qqlogin" enables it, while "qqlogin":"1" or a missing key
                // disables it.
                String qq = jo.getString("qqlogin");
                if (Strings.isNullOrEmpty(qq) || !qq.equals("qqlogin")) {
                    channelInfo.setShowQQArray(false);
                } else {
                    channelInfo.setShowQQArray(true);
                }
                String wx = jo.getString("wxlogin");
                if (Strings.isNullOrEmpty(wx) || !wx.equals("wxlogin")) {
                    channelInfo.setShowWeChatArray(false);
                } else {
                    channelInfo.setShowWeChatArray(true);
                }
                String tap = jo.getString("taplogin");
                if (Strings.isNullOrEmpty(tap) || !tap.equals("taplogin")) {
                    channelInfo.setShowTapArray(false);
                } else {
                    channelInfo.setShowTapArray(true);
                }
            } else {
                channelInfo.setShowQQArray(false);
                channelInfo.setShowWeChatArray(false);
            }
            // Both flags are set before the screen opens, so the onLoginFinish that screen
            // triggers is accepted.
            quickRegister = true;
            isLogining = true;
            startLoginHeadActivity(context);
        } catch (Exception e) {
            // Any parse failure shows a network toast and reports failure with an empty message.
            // isLogining is left as it was.
            LogUtil.e("初始化失败！", e);
            Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
            loginCallback.onLoginFailed("");
        }
    }

    /**
     * 玩家的账号管理
     */
    public static void accountManage() {
        LogUtil.d("HLSDK accountManage");
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }
        // Account management is offered only after a successful login; otherwise the call returns
        // silently.
        if (!instance.isLogined) {
            return;
        }
        // Opens on the activity from init, not a caller-supplied one.
        BaseContentActivity.start(instance.activity, BaseContentActivity.Type_Logout);
    }

    /**
     * 保存区服名称
     */
    public static void setUserExtData(Context context, Map<String, String> param) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }
        // Takes only the ZONE_NAME entry, which is null when absent. The context is not read.
        instance.serverName = param.get("ZONE_NAME");
    }

    private void startLoginHeadActivity(Context context) {
        LogUtil.d("HLSDK startLoginHeadActivity");
        // The context is cast to Activity.
        BaseContentActivity.start((Activity) context, BaseContentActivity.Type_Phone_Regiest_login);
    }

    /**
     * 注销当前账号
     */
    public static void logout(Activity activity, Object extData) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }

        // The floating window hears about the logout only when it is enabled and has been marked
        // shown; realNameDialog sets that mark.
        if (instance.channelInfo.isShowFloatWindow()) {
            if (instance.channelInfo.isClientShow()) {
                MyWindowManager.onLogout();
            }
        }
        /*判断当前是哪个登录qq退出登录*/
        if (AccountManager.getLoginType() == LoginTypeConstants.qq) {
            QqLoginFragment.getInstance().QqlogOut(activity);
        }
        if (AccountManager.getLoginType() == LoginTypeConstants.tap) {
            try {
                TapLoginFragment.getInstance().taptapLogout(activity);
            } catch (Exception e) {
                LogUtil.e("Tap logout exception:" + e.getMessage());
            }
        }
        // Cleared only after the checks above, because they read the stored type.
        AccountManager.clearLoginType();
        instance.isLogined = false;
        String msg = activity.getResources().getText(R.string.hl_java_code_logout).toString();
        instance.loginCallback.onLogout(msg);
        // The beat stops after the game is told, completing the logout.
        BeatServiceImpl.getInstance().stopBeat();
    }

    public static void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }
        instance.bindPhoneCallback = bindPhoneCallback;
    }

    /**
     * Instance method that uses the static instance's callback. It does nothing when no bind
     * callback is registered.
     */
    public void doBindPhoneSuccess() {
        LogUtil.d("HLSDK doBindPhoneSuccess " + (instance.bindPhoneCallback != null));
        if (instance.bindPhoneCallback != null) {
            instance.bindPhoneCallback.onBindSuccess();
        }
    }

    /**
     * 游戏退出接口
     * 点击退出游戏时，调用此接口展示游戏退出界面
     *
     * @param activity 最上层activity实例
     * @param extData  用户透传参数
     */
    public static void exit(Context activity, Object extData, ExitCallback callback) {
        LogUtil.i("退出SDK");
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }
        // No exit UI is shown here. The localized exit text goes straight to onCustomExit, so
        // callback must not be null.
        String msg = activity.getResources().getText(R.string.hl_java_code_exit).toString();
        callback.onCustomExit(msg);
    }

    /**
     * Result of the pre-payment checks; onFail carries a message for the player.
     */
    public interface StartPayCallback {
        void onSuccess();

        void onFail(String tips);
    }

    public static void beforePay(Context context, StartPayCallback startPayCallback) {
        LogUtil.d("HLSDK beforePay");
        // The callback is stored first so that a screen opened below can finish later through
        // onPayCheckFinish.
        instance.startPayCallback = startPayCallback;
        // Checks run in this order. Upgrade policy 1 with login type -2 opens screen 2. Otherwise,
        // policy at least 1 with no real-name auth and login type 0 opens screen 3. In every other
        // case success is reported at once and the callback is dropped. Requires init and, for the
        // second check, a completed login.
        if (instance.channelInfo.getShowUpgradeAccountBeforePay() == 1
                && AccountManager.getLoginType() == -2) {
            BaseContentActivity.start((Activity) context, 2);
        } else if (instance.channelInfo.getShowRealNameAuthBeforePay() >= 1
                && !instance.response.isRealNameAuth() && AccountManager.getLoginType() == 0) {
            BaseContentActivity.start((Activity) context, 3);
        } else {
            startPayCallback.onSuccess();
            instance.startPayCallback = null;
        }
    }

    public static void onPayCheckFinish(Context context, int check) {
        LogUtil.d("HLSDK onPayCheckFinish");
        // Returns when no payment check is pending, so duplicate or late calls do nothing.
        if (instance.startPayCallback == null) {
            return;
        }
        // For check 2: a login type still -2 fails with a localized message. Otherwise a missing
        // real-name auth under policy 1 or 2 opens screen 3 and returns, keeping the callback for
        // the next call; if neither applies, success is reported.
        if (check == 2) {
            if (AccountManager.getLoginType() == -2) {
                String msg = context.getResources().getText(R.string.hl_java_code_onPayCheckFinish).toString();
                instance.startPayCallback.onFail(msg);
            } else {
                if (instance.channelInfo.getShowRealNameAuthBeforePay() >= 1 && !instance.response.isRealNameAuth()) {
                    BaseContentActivity.start((Activity) context, 3);
                    return;
                } else {
                    instance.startPayCallback.onSuccess();
                }
            }
        } else if (check == 3) {
            // For check 3, only policy 2 fails when auth is missing; under policy 1 payment goes
            // ahead without auth. Any check value other than 2 or 3 drops the callback without
            // calling it.
            if (instance.channelInfo.getShowRealNameAuthBeforePay() == 2 && !instance.response.isRealNameAuth()) {
                String msg = context.getResources().getText(R.string.hl_java_code_onPayCheckFinish2).toString();
                instance.startPayCallback.onFail(msg);
            } else {
                instance.startPayCallback.onSuccess();
            }
        }
        instance.startPayCallback = null;
    }

    /**
     * 暂停Activity时的接口
     *
     * @param activity
     */
    public static void onPause(Context activity) {
        if (instance == null) {
            LogUtil.d("HLAccountSDK必须先进行初始化");
            return;
        }
        // Forwarded only when the floating window is enabled and shown, as in onResume and
        // onDestroy.
        if (instance.channelInfo.isShowFloatWindow()) {
            if (instance.channelInfo.isClientShow()) {
                MyWindowManager.onPause();
            }
        }
    }

    /**
     * 继续Activity时的接口
     *
     * @param activity
     */
    public static void onResume(Context activity) {
        if (instance == null) {
            // A missing instance here is only logged at debug level, since resume can fire before
            // init.
            LogUtil.d("HLAccountSDK 还没有初始化（游戏刚启动时打印这个日志属于正常情况）");
            return;
        }
        if (instance.channelInfo.isShowFloatWindow()) {
            if (instance.channelInfo.isClientShow()) {
                MyWindowManager.onResume();
            }
        }
    }

    /**
     * 销毁Activity时的接口
     *
     * @param activity
     */
    public static void onDestroy(Context activity) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
            return;
        }
        if (instance.channelInfo.isShowFloatWindow()) {
            if (instance.channelInfo.isClientShow()) {
                MyWindowManager.onDestroy();
            }
        }
    }

    public static void onLoginFail(String msg) {
        // Routes a failure through onLoginFinish so the isLogining check and callback handling are
        // shared.
        onLoginFinish(false, null, "", 0, false, msg);
    }

    public static void onLoginFinish(boolean success, BelrevexUserLoginResponse response, String udid, final int type, boolean show, String msg) {
        try {
            LogUtil.d("HLSDK onLoginFinish");
            // Only the first finish of an in-progress login is handled; isLogining is cleared at
            // once.
            if (!isLogining) {
                return;
            }
            isLogining = false;
            if (success) {
                RealNameUtil.sendRealNameBi(getGameActivity(), response.getUid(), "login_finish", "login_success", "28");
                // Server-provided login info is parsed when present. Otherwise it is built from
                // the response fields, and the UDID is added only for login type -2.
                if (null != response.getExtendInfo() && null != response.getExtendInfo().get("logininfo")) {
                    instance.channelInfo.setUserLoginInfo(JSON.parseObject((String) response.getExtendInfo().get("logininfo"), LoginInfo.class));
                } else {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setUid(response.getUid());
                    loginInfo.setChannel(response.getChannel());
                    loginInfo.setChannelUid(response.getChannelUid());
                    if (-2 == type) {
                        loginInfo.setUdid(AccessHttpService.getUDID());
                    }
                    instance.channelInfo.setUserLoginInfo(loginInfo);
                }
                AbstractChannelInterfaceImpl.userLoginResponse = response;
                // Must be assigned before realNameDialog runs, because that method reads
                // instance.response.
                instance.response = response;
                // A non-empty String ruleTip shows a blocking dialog first, and realNameDialog
                // runs only after its button is pressed. Any other value goes straight to
                // realNameDialog.
                if (response.getExtendInfo() != null && response.getExtendInfo().get("ruleTip") != null) {
                    Object tip = instance.response.getExtendInfo().get("ruleTip");
                    if (tip instanceof String) {
                        String tips = String.valueOf(tip);
                        if (!Strings.isNullOrEmpty(tips)) {
                            tipTitle(tips, response, udid, type, show, msg);
                        } else {
                            realNameDialog(response, udid, type, show, msg);
                        }
                    } else {
                        realNameDialog(response, udid, type, show, msg);
                    }
                } else {
                    realNameDialog(response, udid, type, show, msg);
                }
                // Each successful login replaces the action callback registered on AbsActionImpl.
                initPayCallback();
                instance.isLogined = true;
                // Success is reported here only when showRealNameAuthType is not 0 or the type is
                // -2. For example, type 0 with auth type 0 reports nothing here; queryRealName's
                // onSuccess starts the beat and reports success instead.
                if (instance.channelInfo.getShowRealNameAuthType() != 0
                        || type == -2) {
                    BeatServiceImpl.getInstance().startBeat(instance.activity, response, instance.channelInfo);
                    instance.loginCallback.onLoginSuccess(response);
                } else {
                    LogUtil.e("用户未实名:" + response);
                }
            } else {
                instance.isLogined = false;
                // A failed login forgets the stored login type, and the message is never passed on
                // as null.
                AccountManager.clearLoginType();

                instance.loginCallback.onLoginFailed(msg == null ? "" : msg);
            }

        } catch (Exception e) {
            // Any exception reports failure with its message. If it happened after isLogining was
            // cleared, a new login can start.
            instance.loginCallback.onLoginFailed(e.getMessage());
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * For non-guests with showRealNameAuthType 0, the server real-name query decides when login
     * success is reported. The rest of this method applies only to Belrevex login types.
     */
    private static void realNameDialog(final BelrevexUserLoginResponse response, final String udid, final int type, boolean show, final String msg) {
        if (type != -2
                && instance.channelInfo.getShowRealNameAuthType() == 0) {
            // Starting the query does not end this method; the prompts below still run.
            queryRealName(response, udid, type, show);
        }
        if ((LoginTypeConstants.isBelrevexLogin(type) || LoginTypeConstants.isBelrevexLoginQw(type))) {
            if (show) {//新账号弹密保弹框
                SaveRecoveryCodeUtil.alertRecoveryCode(instance.activity, response);
            } else if (!Strings.isNullOrEmpty(msg) && msg.equals("tryloginnofirst")) {
                if (instance.channelInfo.getShowRealNameAuthType() != 0) {
                    //老用户弹绑定手机弹框
                    if (instance.channelInfo.getAutoShowBindPhoneFromServer() && type == -2) {
                        BaseContentActivity.start(instance.activity, BaseContentActivity.Type_Bind);
                    }
                } else {
                    BaseContentActivity.start(getGameActivity(), BaseContentActivity.Type_Bind, new Bundle());
                }
            }
            //设置浮动窗
            if (instance.channelInfo.isShowFloatWindow()) {
                // Marking the window as shown turns on the forwarding in onPause, onResume,
                // onDestroy and logout.
                instance.channelInfo.setClientShow(true);
                MyWindowManager.init(instance.activity, (WindowManager) instance.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
            }
            if (!instance.response.isRealNameAuth()) {
                // A login without real-name auth gets the auth screen with openRealNameType 2 when
                // auth type is not 0, post-login policy is 1 and the type qualifies. Post-login
                // policy 2 shows an alert instead.
                if (instance.channelInfo.getShowRealNameAuthType() != 0 && instance.channelInfo.getShowRealNameAuthAfterLogin() == 1
                        && LoginTypeConstants.isBelrevexRealNameAlter(type)) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("openRealNameType", 2);
                    BaseContentActivity.start(instance.activity, BaseContentActivity.Type_RealNameAuth, bundle);
                }
                if (instance.channelInfo.getShowRealNameAuthAfterLogin() == 2) {
                    ShowLoginToastUtil.alert(getGameActivity(), type);
                }
            }
        }
    }

    private static void tipTitle(String tips, final BelrevexUserLoginResponse response, final String udid, final int type, final boolean show, final String msg) {
        // The dialog is shown before its window is filled. Setting the layout after show stops
        // AlertDialog's own content setup from replacing it.
        final AlertDialog alertDialog = new AlertDialog.Builder(instance.activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("").create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        SysUtil.setFuLLScreen(window);
        window.setContentView(R.layout.hl_sdk_server_msg);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and then resumes the deferred login steps.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    realNameDialog(response, udid, type, show, msg);
                }
            }
        };

        TextView title = (TextView) window.findViewById(R.id.hl_sdk_server_text);
        // The tip text is prefixed with a newline and three spaces.
        title.setText("\n   " + tips);
        UISwitchUtil.switchLogo((ImageView) window.findViewById(R.id.id_logo));
        Button btn = (Button) window.findViewById(R.id.hl_sdk_server_btn);
        btn.setText("确定");
        btn.setOnClickListener(onClickListener);
        // Outside taps and back are both disabled, so the button is the only way on; without it
        // realNameDialog would never run.
        alertDialog.setCanceledOnTouchOutside(false);//禁止点击外部区域取消弹框
        alertDialog.setCancelable(false);
    }

    private static void initPayCallback() {
        // The bind and real-name actions open screens on the init activity, passing
        // openRealNameType 2 or 1. getRealNameInfo returns the identity card from the current
        // login response.
        AbsActionImpl.getInstance().setActionCallback(new AbsActionInterface() {

            @Override
            public void BindPhoneAction() {
                BaseContentActivity.start(instance.activity, BaseContentActivity.Type_Bind);
            }

            @Override
            public void RealNameAction() {
                Bundle bundle = new Bundle();
                bundle.putInt("openRealNameType", 2);
                BaseContentActivity.start(instance.activity, BaseContentActivity.Type_RealNameAuth, bundle);
            }

            @Override
            public void RealNameCloseAction() {
                Bundle bundle = new Bundle();
                bundle.putInt("openRealNameType", 1);
                BaseContentActivity.start(instance.activity, BaseContentActivity.Type_RealNameAuth, bundle);
            }

            @Override
            public String getRealNameInfo() {
                return instance.response.getIdentityCard();
            }
        });
    }

    public static void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("requestCode=" + requestCode);
        // Request and result codes are handed to the share utility so that its flows can finish.
        ShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置是否显示此RedDotType
     *
     * @param state 是否显示
     */
    public static void showOrHideRedDot(boolean state, RedDotType redDotType) {
        LogUtil.d("HLSDK showOrHideRedDot");
        // Delegates straight to the floating window, with no init check.
        MyWindowManager.showOrHideRedDot(state, redDotType);
    }

    /**
     * Posts the product id, token and user ids from the current login, so it needs init and a
     * completed login. Only HTTP result 1 together with Util.isSuccess passes the "value" string
     * to the callback; every other outcome calls process(0, false).
     */
    public static void queryRealNameStatusAndAge(final Context context, final CommonCallback commonCallback) {
        String callbackUrl = instance.buildPackageInfo.getAccessOpenApiUrl()
                + "/login/realNameAndAge.hl";
        Map<String, String> param = new HashMap<String, String>();
        param.put("productId", instance.buildPackageInfo.getProductId() + "");
        param.put("accessToken", instance.response.getAccessToken());
        param.put("uid", instance.response.getUid() + "");
        param.put("channelUid", instance.response.getChannelUid());
        param.put("channel", instance.response.getChannel());
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int result, String msg) {
                // The reply carries the identity number and real name, so only the status is logged.
                LogUtil.d("response=" + result);
                if (result == 1) {
                    if (Util.isSuccess(msg)) {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        String value = jsonObject.getString("value");
                        commonCallback.process(0, true, value);
                        return;
                    }
                }
                commonCallback.process(0, false);
            }
        }).setUrl(callbackUrl).setParams(param).executeOnHttpTaskExecutor();
    }

    private static void queryRealName(final BelrevexUserLoginResponse response, final String udid, final int type, final boolean show) {
        RealNameUtil.getRealNameInfo(getGameActivity(), response, new RealNameCallBack() {
            @Override
            public void onFail(String msg) {
                RealNameUtil.sendRealNameBi(getGameActivity(), response.getUid(), "get_realName_info_result", msg, "91");
                // "return_login" sends the player back to the login screen and sets isLogining so
                // the next onLoginFinish is accepted. Any other failure registers this callback
                // with the auth fragment and opens the auth screen with type 1 and the serialized
                // response.
                if ("return_login".equals(msg)) {
                    isLogining = true;
                    instance.startLoginHeadActivity(instance.activity);
                } else {
                    SdkRealNameAuthFragment.setCallBack(this);
                    Toast.makeText(getGameActivity(), msg, Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putInt("openRealNameType", 1);
                    bundle.putString("openRealNameData", JSON.toJSONString(response));
                    BaseContentActivity.start(getGameActivity(), BaseContentActivity.Type_RealNameAuth, bundle);
                }
            }

            @Override
            public void onSuccess(boolean ok, boolean adult, int age, Integer approved, String identityCard, String realName) {
                // A failed query is routed to onFail with a localized message, so it also ends at
                // the auth screen.
                if (!ok) {
                    onFail(getGameActivity().getString(R.string.hl_real_name_authentication_old));
                } else {
                    // Adult info is recorded only when approved is not null. The name and identity
                    // are recorded only when both are non-empty.
                    if (approved != null) {
                        response.setAdultInfo(adult ? Constants.ADULT_ALREADY : Constants.ADULT_ADOLESCENT, approved, age);
                    }
                    if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(identityCard)) {
                        response.onRealNameAuthSuccess(identityCard, realName);
                    }
                    RealNameUtil.sendRealNameBi(getGameActivity(), response.getUid(), "get_realName_info_result", "success,adult:" + adult, "91");
                    // The deferred end of a login: the beat starts and success is reported, which
                    // onLoginFinish skipped for this case.
                    BeatServiceImpl.getInstance().startBeat(instance.activity, response, instance.channelInfo);
                    instance.loginCallback.onLoginSuccess(response);
                }
            }
        });
    }

    public static boolean isOversea() {
        // Has no null check, so init must have created the instance first.
        return instance.isOversea;
    }

    public static boolean isQuickRegister() {
        // Returns false before init.
        return instance == null ? false : instance.quickRegister;
    }
}
