/*
 * Static wrappers around the Kuaishou TurboAgent reporting SDK. init builds the TurboAgent config
 * from the channel's extend-info JSON. The other methods forward lifecycle, registration, payment
 * and role events to TurboAgent. Each call into TurboAgent catches any Exception and only prints
 * its stack trace, so those exceptions do not reach the caller.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaishouUtil {

    /**
     * Returns true only when the kuaishouAppId key holds a non-empty string.
     */
    public static boolean hasKuaishou(Context context, JSONObject jsonObject) {
        return !Strings.isNullOrEmpty(jsonObject.getString("kuaishouAppId"));
    }


    public static void init(Context context, ChannelInfo channelInfo) {
        try {
            JSONObject jsonObject = JSON.parseObject(channelInfo.getExtendInfo());
            String appId = jsonObject.getString("kuaishouAppId");
            String appName = jsonObject.getString("kuaishouAppName");
            if (TextUtils.isEmpty(appName)) {
                appName = channelInfo.getChannelName();
            }
            String channel = jsonObject.getString("kuaishouDataChannel");
            String enableDebug = jsonObject.getString("kuaishouDebug");

            // Debug stays on unless kuaishouDebug is exactly "0": a missing or empty value gives
            // true, "0" gives false, and "1" or any other text gives true.
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(channel)
                    .setEnableDebug(Strings.isNullOrEmpty(enableDebug) || !enableDebug.equals("0"))
                    .build());
        } catch (Exception e) {
            // Failures in parsing the JSON or building the config are printed and swallowed, so
            // the caller cannot tell that init failed.
            e.printStackTrace();
        }
    }

    public static void onAppActive() {
        try {
            TurboAgent.onAppActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onRegister() {
        try {
            TurboAgent.onRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(PayParams payParams) {
        try {
            // The amount is divided by 100 before it is reported, so an amount of 600 is passed as
            // 6.
            TurboAgent.onPay(payParams.getAmount() / 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onGameCreateRole(String roleId) {
        try {
            TurboAgent.onGameCreateRole(roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods here this one is not static, so callers need a KuaishouUtil object.
     */
    public void onGameUpgradeRole(int level) {
        try {
            TurboAgent.onGameUpgradeRole(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void onResume(Context context) {
        try {
            // The context must be an Activity; any other Context throws ClassCastException, which
            // the catch below prints.
            TurboAgent.onPageResume((Activity)context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            TurboAgent.onPagePause((Activity)context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOaid(){
    }

}
