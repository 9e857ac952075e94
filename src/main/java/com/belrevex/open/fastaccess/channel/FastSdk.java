/*
 * Every method except init passes its arguments unchanged to the single ChannelInterface kept in a
 * static field, and returns whatever the channel returns. init must come first, on an Activity,
 * because it fills that field and then sets up AccessHttpService. Any earlier call meets a null
 * field and throws NullPointerException. Nothing is checked or converted here, so null arguments
 * reach the channel as given.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the game calls. init creates the channel named in channel_config.json once; every other
 * call goes to that channel.
 */
@SuppressWarnings("deprecation")
public class FastSdk {

    /**
     * Holds the channel that init chose; nothing here resets it, and every method below
     * dereferences it.
     */
    private static ChannelInterface channel;

    public static void init(Activity activity) {
        // Calling init again replaces the channel with what getCurrentSingleton returns for the
        // new activity; AccessHttpService is set up after it from the static buildPackageInfo.
        channel = AbstractChannelInterfaceImpl.getCurrentSingleton(activity);
        AccessHttpService.init(activity, AbstractChannelInterfaceImpl.buildPackageInfo, 20000, 12000, 3);
    }

    /**
     * Hands the channel the game's init, old-form login and pay callbacks; the PayCallback passed
     * to each pay call is a separate object.
     */
    public static void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback,
                                       PayCallback payCallback) {
        channel.applicationInit(context, initCallback, loginCallback, payCallback);
    }

    /**
     * Takes the newer callback.LoginCallback, not the deprecated form that applicationInit
     * receives.
     */
    public static void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        channel.setLoginCallback(loginCallback);
    }

    public static void login(Context context, Object extension) {
        channel.login(context, extension);
    }

    public static void logout(Context context, Object extension) {
        channel.logout(context, extension);
    }

    public static void switchAccount(Context context) {
        channel.switchAccount(context);
    }

    /**
     * params.getAmount() is in cents, so 600 asks for 6.00 in the payment's currency.
     */
    public static void pay(Context context, PayParams params, PayCallback callback) {
        channel.pay(context, params, callback);
    }

    public static void exit(Context context, Object extension, ExitCallback exitCallback) {
        channel.exit(context, extension, exitCallback);
    }

    public static void setUserExtData(Context context, Map<String, String> map) {
        channel.setUserExtData(context, map);
    }

    public static void getServerList(Context context, String appVersion, GetServerListCallback callback) {
        channel.getServerList(context, appVersion, callback);
    }

    public static void selectServer(Context context, String serverId, SelectServerCallback callback) {
        channel.selectServer(context, serverId, callback);
    }

    public static void accountManage(Context context, Object extension) {
        channel.accountManage(context, extension);
    }

    public static void customerService(Context context) {
        channel.customerService(context);
    }

    public static Map<Integer, String> getSpecialFunctionCodes() {
        return channel.getSpecialFunctionCodes();
    }

    /**
     * When called with no extra arguments, params reaches the channel as an empty array, not null.
     */
    public static void invokeSpecialFunction(int functionCode, Object... params) {
        channel.invokeSpecialFunction(functionCode, params);
    }

    public static void getProductInfo(List<String> products, ProductCallback productCallback) {
        channel.getProductInfo(products, productCallback);
    }

    public static void facebookShare(FacebookShareType type, String url, FacebookShareCallback callback) {
        channel.facebookShare(type, url, callback);
    }

    /**
     * Because dataMaps is a TreeMap, the channel gets its entries in ascending key order.
     */
    public static void reportData(String key, TreeMap<String, String> dataMaps) {
        channel.reportData(key, dataMaps);
    }

    public static Map<String, String> getSupportLanguages(Activity activity) {
        return channel.getSupportLanguages(activity);
    }

    public static boolean switchLanguage(Activity activity, String languageCode) {
        return channel.switchLanguage(activity, languageCode);
    }

    public static void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean isOpen) {
        channel.getRealNameAuth(activity, callBack, isOpen);
    }

    public static ChannelInfo getChannelInfo() {
        return channel.getChannelInfo();
    }

    /**
     * There are two overloads: this one gives the channel a Context, and the one below passes
     * none.
     */
    public static String getSdkVersion(Context context) {
        return channel.getSdkVersion(context);
    }

    public static String getSdkVersion() {
        return channel.getSdkVersion();
    }

    public static String getMetaDataConfig(Context context, String name) {
        return channel.getMetaDataConfig(context, name);
    }

    public static void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    /**
     * Results of activities the channel started, such as the test channel's splash, come back
     * through here; the game must forward them for init to complete.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        channel.onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channel.onConfigurationChanged(activity, newConfig);
    }

    public static void onBackPressed() {
        channel.onBackPressed();
    }

    /**
     * Forwards the system's arrays unchanged, with permissions[i] matching grantResults[i].
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
