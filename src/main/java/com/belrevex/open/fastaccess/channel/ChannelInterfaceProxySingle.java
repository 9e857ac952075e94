/*
 * Implements ChannelInterface by passing each call to one AbstractChannelInterfaceImpl. Most
 * methods forward unchanged. A few first write to the channel's fields: login stamps
 * lastLoginTime, onCreate sets the current context, pay and setLoginCallback store their
 * callbacks, and the four-argument applicationInit sets up init, pay and login callbacks before it
 * requests the product's init config over HTTP. Only after that request answers does the channel's
 * own applicationInit run, so callers of the four-argument form must expect init to finish
 * asynchronously.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands every call on to the channel of a single-player game, and gives the channel what the game
 * hands in: its callbacks, its current Activity, the login start time and the product's init
 * config.
 */
@SuppressWarnings("deprecation")
public class ChannelInterfaceProxySingle implements ChannelInterface {

    /**
     * The one channel every call reaches; it is set once in the constructor and never replaced.
     */
    protected final AbstractChannelInterfaceImpl channel;

    public ChannelInterfaceProxySingle(AbstractChannelInterfaceImpl channel) {
        this.channel = channel;
    }

    @Override
    public String getSdkVersion(Context context) {
        return channel.getSdkVersion(context);
    }

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        channel.setServerPayCallback(serverPayCallback);
    }

    @Override
    public ServerPayCallback getServerPayCallback() {
        return channel.getServerPayCallback();
    }

    @Override
    public void login(Context context, Object extension, OnMaintenanceCallback onMaintenanceCallback) {
        // The start time is stored before the channel's login runs, so the channel can read it
        // while handling the login.
        channel.lastLoginTime = System.currentTimeMillis();
        channel.login(context, extension, onMaintenanceCallback);
    }

    @Override
    public void customerService(Context context) {
        channel.customerService(context);
    }

    @Override
    public void onCreate(Context context) {
        // The current context is set before the channel's onCreate runs, so the channel can
        // already read it there; the two-argument onCreate does not set it.
        channel.setCurrentContext(context);
        channel.onCreate(context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        channel.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void setGLRunner(HandlerThreadRunner runner) {
        channel.setGLRunner(runner);
    }

    @Override
    public void exit(Context context, Object extension, ExitCallback exitCallback) {
        channel.exit(context, extension, exitCallback);
    }

    @Override
    public void exit() {
        channel.exit();
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> map) {
        channel.setUserExtData(context, map);
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return channel.getChannelInfo();
    }

    @Override
    public Context getCurrentContext() {
        return channel.getCurrentContext();
    }

    @Override
    public ServerInfos getServerList(Context context, String appVersion) {
        return channel.getServerList(context, appVersion);
    }

    @Override
    public void getServerList(Context context, String appVersion, GetServerListCallback callback) {
        channel.getServerList(context, appVersion, callback);
    }

    @Override
    public boolean selectServer(Context context, String serverId) {
        return channel.selectServer(context, serverId);
    }

    @Override
    public void selectServer(Context context, String serverId, SelectServerCallback callback) {
        channel.selectServer(context, serverId, callback);
    }

    @Override
    public BiInterface getBiInterface(Context context) {
        return channel.getBiInterface(context);
    }

    @Override
    public PushInterface getPushInterface(Context context) {
        return channel.getPushInterface(context);
    }

    @Override
    public void reportData(String key, TreeMap<String, String> dataMaps) {
        channel.reportData(key, dataMaps);
    }

    @Override
    public String getSdkVersion() {
        return channel.getSdkVersion();
    }

    @Override
    public String getMetaDataConfig(Context context, String name) {
        return channel.getMetaDataConfig(context, name);
    }

    @Override
    public void supportShortterm(ThirdPayCallback thirdPayCallback) {
        channel.supportShortterm(thirdPayCallback);
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        channel.invokeSpecialFunction(functionCode, params);
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        return channel.getSpecialFunctionCodes();
    }

    @Override
    public boolean hasFunctionCode(int functionCode) {
        return channel.hasFunctionCode(functionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Map<String, String> getSupportLanguages(Activity context) {
        return channel.getSupportLanguages(context);
    }

    @Override
    public boolean switchLanguage(Activity context, String languageCode) {
        return channel.switchLanguage(context, languageCode);
    }

    @Override
    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isOpen) {
        channel.getRealNameAuth(activity, callBack, isOpen);
    }

    @Override
    public void pay(Context context, PayParams params, PayCallback callback) {
        // Stored on the channel as well as passed in the call, so the channel can still reach it
        // after this call returns.
        channel.payCallback = callback;
        channel.pay(context, params, callback);
    }

    @Override
    public void pay(Context context, String itemName, Integer amount, String callbackInfo) {
        channel.pay(context, itemName, amount, callbackInfo);
    }

    @Override
    public void pay(Context context, String orderId, String itemName, Integer amount, String callbackInfo) {
        channel.pay(context, orderId, itemName, amount, callbackInfo);
    }

    @Override
    public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        // The callback goes into loginCallback2 and is also passed to the channel's
        // setLoginCallback; the four-argument applicationInit writes the same field, and whichever
        // runs last wins.
        channel.loginCallback2 = loginCallback;
        channel.setLoginCallback(loginCallback);
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        channel.setBindPhoneCallback(bindPhoneCallback);
    }

    @Override
    public void applicationInit(final Context context, final InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback) {
        // Wraps the game's init callback so that channel.initSuccess runs before the game hears of
        // success; failure is passed straight through without it. The game's callback must be
        // non-null, or the first outcome throws.
        channel.initCallback = new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                channel.initSuccess();
                initCallback.onInitSuccess(msg);
            }

            @Override
            public void onInitFail(String msg) {
                initCallback.onInitFail(msg);
            }
        };
        // Replaces any pay callback stored before, even with null.
        channel.payCallback = payCallback;
        // With a null login callback, as the three-argument form passes, loginCallback2 keeps
        // whatever it held before; otherwise the callback is wrapped in a LoginCallbackProxy and
        // stored there.
        if (loginCallback != null) {
            channel.loginCallback2 = new LoginCallbackProxy(loginCallback);
        }
        // The context must be an Activity, because the HttpTask below is built with it cast to
        // Activity.
        channel.setCurrentContext(context);
        // The product's init config (customer service, screen orientation, login settings) is
        // loaded before the channel starts; without it the channel keeps its defaults.
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            // Receives the reply from getAccessOpenApiUrl() plus
            // /login/getInitConfig.hl?channelId= and the channel id; for channel id 7 the query
            // ends in channelId=7. No progress dialog is shown while it runs.
            @Override
            public void getMsg(int statusCode, String msg) {
                // Only status 1 stores the reply in the shared initConfigResponse; any other
                // status leaves the previous value in place.
                if (statusCode == 1) {
                    AbstractChannelInterfaceImpl.initConfigResponse = msg;
                }
                // Runs on either status, so a failed config request still lets the channel
                // initialize, just without fresh config.
                channel.applicationInit(context);
            }
        }).setUrl(AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl?channelId="
                + channel.getChannelInfo().getId()).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    @Override
    public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
        // Passing null leaves loginCallback2 untouched (see the four-argument form).
        applicationInit(context, initCallback, null, payCallback);
    }

    @Override
    public void login(Context context, Object extension) {
        // Same start-time stamp as the three-argument login.
        channel.lastLoginTime = System.currentTimeMillis();
        channel.login(context, extension);
    }

    @Override
    public void logout(Context context, Object extension) {
        channel.logout(context, extension);
    }

    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        // Unlike onCreate(Context), this overload leaves the channel's current context unchanged.
        channel.onCreate(context, initCallback);
    }

    @Override
    public void onStart(Context context) {
        channel.onStart(context);
    }

    @Override
    public void onResume(Context context) {
        channel.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        channel.onPause(context);
    }

    @Override
    public void onStop(Context context) {
        channel.onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        channel.onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        channel.onDestroy(context);
    }

    @Override
    public void applicationDestroy(Context context) {
        channel.applicationDestroy(context);
    }

    @Override
    public void switchAccount(Context context) {
        channel.switchAccount(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public Object executeMethod(String action, Object m1, Object m2, Object m3, Object m4) {
        return channel.executeMethod(action, m1, m2, m3, m4);
    }

    @Override
    public void facebookShare(FacebookShareType fbShareType, FaceBookShareData data, FacebookShareCallback facebookShareCallback) {
        channel.facebookShare(fbShareType, data, facebookShareCallback);
    }

    @Override
    public void facebookShare(FacebookShareType type, String shareFaceBookId, FacebookShareCallback facebookShareCallback) {
        channel.facebookShare(type, shareFaceBookId, facebookShareCallback);
    }

    @Override
    public void getProductInfo(List<String> products, ProductCallback productCallback) {
        channel.getProductInfo(products, productCallback);
    }

    @Override
    public void community(Context context, Object extension) {
        channel.community(context, extension);
    }

    @Override
    public boolean hasCommunity() {
        return channel.hasCommunity();
    }

    @Override
    public void accountManage(Context context, Object extension) {
        channel.accountManage(context, extension);
    }

    @Override
    public boolean hasAccountManage() {
        return channel.hasAccountManage();
    }

    @Override
    public boolean hasCustomerService() {
        return channel.hasCustomerService();
    }

    @Override
    public int getBalance() {
        // Returns the channel's balance as is.
        return channel.getBalance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        channel.onSaveInstanceState(outState);
    }

    @Override
    public void applicationInit(Context context) {
        // Forwards directly, without the callback setup and config request of the four-argument
        // form.
        channel.applicationInit(context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The channel's return value is passed back unchanged, so the channel decides whether the
        // event counts as handled.
        return channel.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return channel.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Forwarded unchanged, like the other input and lifecycle hooks.
        channel.onBackPressed();
    }
}
