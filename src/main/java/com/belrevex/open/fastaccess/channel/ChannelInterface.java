/*
 * Declares what a game can forward to a channel: Activity lifecycle hooks and input events,
 * application init and destroy, login, logout, pay, exit, server selection, sharing, language,
 * real-name and special-function calls. Several operations come as overloads that differ by a
 * context argument, or by returning a result versus taking a callback. ChannelInterfaceProxySingle
 * implements each method by forwarding it to an AbstractChannelInterfaceImpl and adds state on a
 * few, so each method behaves as the channel behind it does.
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
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Everything a game can ask of a channel. The channel named in channel_config.json implements it
 * by extending AbstractChannelInterfaceImpl, and the game reaches it through FastSdk.
 */
public interface ChannelInterface {

    String getSdkVersion(Context context);

    /**
     * Paired with getServerPayCallback, which hands back the callback stored here.
     */
    void setServerPayCallback(ServerPayCallback serverPayCallback);

    ServerPayCallback getServerPayCallback();

    /**
     * In ChannelInterfaceProxySingle both login overloads first record the login start time on the
     * channel, then forward.
     */
    void login(Context context, Object extension, OnMaintenanceCallback onMaintenanceCallback);

    void customerService(Context context);

    void onCreate(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Gives the channel the HandlerThreadRunner that the game passes in.
     */
    void setGLRunner(HandlerThreadRunner runner);

    void exit(Context context, Object extension, ExitCallback exitCallback);

    void exit();

    void setUserExtData(Context context, Map<String, String> map);

    ChannelInfo getChannelInfo();

    Context getCurrentContext();

    /**
     * The synchronous form returns the ServerInfos itself; the overload below hands the result to
     * a GetServerListCallback instead.
     */
    ServerInfos getServerList(Context context, String appVersion);

    void getServerList(Context context, String appVersion, GetServerListCallback callback);

    /**
     * The boolean form reports the outcome directly; the overload below reports it through a
     * SelectServerCallback.
     */
    boolean selectServer(Context context, String serverId);

    void selectServer(Context context, String serverId, SelectServerCallback callback);

    BiInterface getBiInterface(Context context);

    PushInterface getPushInterface(Context context);

    void reportData(String key, TreeMap<String, String> dataMaps);

    String getSdkVersion();

    String getMetaDataConfig(Context context, String name);

    void supportShortterm(ThirdPayCallback thirdPayCallback);

    /**
     * Calls a channel feature by numeric code; getSpecialFunctionCodes lists the codes the channel
     * supports and hasFunctionCode checks a single code, so a caller can test before invoking.
     */
    void invokeSpecialFunction(int functionCode, Object... params);

    Map<Integer, String> getSpecialFunctionCodes();

    boolean hasFunctionCode(int functionCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    Map<String, String> getSupportLanguages(Activity context);

    boolean switchLanguage(Activity context, String languageCode);

    void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isOpen);

    /**
     * Of the three pay overloads, only this one stores its callback on the channel in
     * ChannelInterfaceProxySingle; the other two forward their arguments alone.
     */
    void pay(Context context, PayParams params, PayCallback callback);

    void pay(Context context, String itemName, Integer amount, String callbackInfo);

    void pay(Context context, String orderId, String itemName, Integer amount, String callbackInfo);

    void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

    void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback);

    /**
     * In ChannelInterfaceProxySingle this form sets up the callbacks, loads the product's init
     * config, and only then calls the one-argument applicationInit; the three-argument form calls
     * it with a null login callback.
     */
    void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

    void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

    void login(Context context, Object extension);

    void logout(Context context, Object extension);

    void onCreate(Context context, InitCallback initCallback);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onRestart(Context context);

    void onDestroy(Context context);

    void applicationDestroy(Context context);

    void switchAccount(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * Generic entry point keyed by an action string with four untyped arguments; what it returns
     * depends on the channel.
     */
    Object executeMethod(String action, Object m1, Object m2, Object m3, Object m4);

    void facebookShare(FacebookShareType fbShareType, FaceBookShareData data, FacebookShareCallback facebookShareCallback);

    void facebookShare(FacebookShareType type, String shareFaceBookId, FacebookShareCallback facebookShareCallback);

    void getProductInfo(List<String> products, ProductCallback productCallback);

    void community(Context context, Object extension);

    boolean hasCommunity();

    void accountManage(Context context, Object extension);

    boolean hasAccountManage();

    boolean hasCustomerService();

    int getBalance();

    void onSaveInstanceState(Bundle outState);

    /**
     * Called directly, this form skips the callback setup and config loading that the
     * four-argument form performs.
     */
    void applicationInit(Context context);

    void onNewIntent(Intent intent);

    /**
     * Returns the channel's answer as is, as does dispatchKeyEvent.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    boolean dispatchKeyEvent(KeyEvent event);

    void onBackPressed();
}
