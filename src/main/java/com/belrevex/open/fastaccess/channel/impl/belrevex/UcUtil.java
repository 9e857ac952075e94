/*
 * Reports app events to the Gism SDK purely through reflection. init resolves the Gism classes
 * into static fields, may switch on debug mode, then builds a GismConfig from the channel's
 * extend-info JSON and starts the SDK; the other methods depend on those fields. Each event method
 * follows one path. getInstance obtains a builder from a static GismEventBuilder factory method,
 * and setters are invoked on it through the builder class from getClass. onEvent then builds it
 * and passes the result to GismSDK.onEvent. Failures inside the reflective steps are printed and
 * swallowed.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

public class UcUtil {

    /**
     * Filled at the start of init. If a lookup fails, the fields after it stay null and later
     * calls throw inside their catch blocks.
     */
    private static Class GismConfig;
    private static Class GismEventBuilder;
    private static Class GismSDK;
    private static Class IGismEvent;

    public static void init(Application application, ChannelInfo channelInfo) {
        try {
            GismConfig = Class.forName("com.gism.sdk.GismConfig");
            GismEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
            GismSDK = Class.forName("com.gism.sdk.GismSDK");
            IGismEvent = Class.forName("com.gism.sdk.event.IGismEvent");

            JSONObject jsonObject = JSON.parseObject(channelInfo.getExtendInfo());
            String appID = jsonObject.getString("ucDataAppID");
            String appName = jsonObject.getString("ucDataAppName");
            String channel = jsonObject.getString("ucDataChannel");
            // ucDebug must see the raw channel before the debug suffix is stripped below. It also
            // needs GismSDK already loaded, so it stays after the Class.forName calls.
            ucDebug(appID, channel);

            if (TextUtils.isEmpty(channel)) {
                channel = channelInfo.getBiChannel();
            } else {
                // A channel containing debug after its first character is cut just before it, so
                // hl01debug becomes hl01. A channel starting with debug is kept whole because
                // indexOf returns 0.
                if (channel.indexOf("debug") > 0) {
                    channel = channel.split("debug")[0];
                }
            }
            // If the BI channel is empty too, the channel becomes channel plus underscore plus id;
            // for example, hl and 7 give hl_7.
            if (TextUtils.isEmpty(channel)) {
                channel = channelInfo.getChannel() + "_" + channelInfo.getId();
            }
            if (TextUtils.isEmpty(appName)) {
                appName = channelInfo.getChannelName();
            }

            LogUtil.i("UC报送初始化,ucDataChannel:" + channel + ", ucDataAppID" + appID + ", ucDataAppName" + appName);

            Class builderClass = Class.forName("com.gism.sdk.GismConfig$Builder");

            // GismConfig.newBuilder(Application) is static. Each setter is then invoked on the
            // returned builder object through the nested Builder class.
            Object obj_builder = GismConfig.getMethod("newBuilder", Application.class).invoke(null, application);
            builderClass.getMethod("appID", String.class).invoke(obj_builder, appID);
            builderClass.getMethod("appName", String.class).invoke(obj_builder, appName);
            builderClass.getMethod("appChannel", String.class).invoke(obj_builder, channel);
            Object obj_config = builderClass.getMethod("build").invoke(obj_builder);
            GismSDK.getMethod("init", GismConfig).invoke(null, obj_config);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Turns on Gism debug mode only when appID and channel are both non-empty and the raw channel
     * contains debug after its first character.
     */
    private static void ucDebug(String appID, String channel) {
        if (!Strings.isNullOrEmpty(appID) && !Strings.isNullOrEmpty(channel)) {
            if (channel.indexOf("debug") > 0) {
                try {
                    LogUtil.i("UC: GismSDK.debug-----------");
                    GismSDK.getMethod("debug").invoke(null);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public static void register(String registerType, boolean isSuccess) {
        LogUtil.i("UC registerEvent-----------------------------" + isSuccess + "--" + registerType);
        try {
            Class registerEvent = getClass("com.gism.sdk.event.RegisterGismEvent$Builder");
            // If the class lookup or the builder returns null, the next invoke throws and the
            // outer catch prints it.
            Object obj_registerEvent = getInstance("onRegisterEvent");
            registerEvent.getMethod("isRegisterSuccess", boolean.class).invoke(obj_registerEvent, isSuccess);
            registerEvent.getMethod("registerType", String.class).invoke(obj_registerEvent, registerType);
            onEvent(registerEvent, obj_registerEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void pay(PayParams payParams, boolean isSuccess) {
        LogUtil.i("UC payEvent-----------------------------" + JSON.toJSONString(payParams) + "----" + isSuccess);
        try {
            Class payEvent = getClass("com.gism.sdk.event.PayGismEvent$Builder");
            Object obj_payEvent = getInstance("onPayEvent");
            // The builder gets isPaySuccess, then payAmount as the float of the amount divided by
            // 100 (600 becomes 6), then contentName and contentNum.
            payEvent.getMethod("isPaySuccess", boolean.class).invoke(obj_payEvent, isSuccess);
            //单位:元
            payEvent.getMethod("payAmount", float.class).invoke(obj_payEvent, payParams.getAmount() / 100);
            payEvent.getMethod("contentName", String.class).invoke(obj_payEvent, payParams.getItemName());
            // A count of zero or less is reported as 1: 0 becomes 1, and 3 stays 3.
            int count = payParams.getCount() > 0 ? payParams.getCount() : 1;
            payEvent.getMethod("contentNum", int.class).invoke(obj_payEvent, count);
            onEvent(payEvent, obj_payEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void createRole(String roleId, boolean isSuccess) {
        LogUtil.i("UC roleEvent-----------------------------");
        try {
            Class roleEvent = getClass("com.gism.sdk.event.RoleGismEvent$Builder");
            // The role builder is fetched by the method name onRoleEVent and handed straight to
            // onEvent.
            Object obj_roleEvent = getInstance("onRoleEVent");
            onEvent(roleEvent, obj_roleEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void levelUpdate(String level) {
        LogUtil.i("UC upgradeEvent-----------------------------" + level);
        try {
            Class upgradeEvent = getClass("com.gism.sdk.event.UpgradeGismEvent$Builder");
            Object obj_upgradeEvent = getInstance("onUpgradeEvent");
            // A null or empty level is reported as 1 and "5" gives 5. Non-numeric text throws and
            // is printed without sending anything.
            int levelNumber = !Strings.isNullOrEmpty(level) ? Integer.parseInt(level) : 1;
            upgradeEvent.getMethod("level", int.class).invoke(obj_upgradeEvent, levelNumber);
            onEvent(upgradeEvent, obj_upgradeEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void customEvent(String action, String key, String value) {
        LogUtil.i("UC customEvent-----------------------------" + action + "--" + key + "--" + value);
        try {
            Class customEvent = getClass("com.gism.sdk.event.CustomGismEvent$Builder");
            Object obj_customEvent = getInstance("onCustomEvent");
            customEvent.getMethod("action", String.class).invoke(obj_customEvent, action);
            // Each call carries exactly one key/value pair under the given action.
            customEvent.getMethod("putKeyValue", String.class, String.class).invoke(obj_customEvent, key, value);
            onEvent(customEvent, obj_customEvent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public static void exit() {
        LogUtil.i("UC exit-----------------------------");
        try {
            // exit and launchApp call static GismSDK methods, so they only reach the SDK after
            // init has loaded GismSDK.
            GismSDK.getMethod("onExitApp").invoke(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void launchApp() {
        LogUtil.i("UC launchApp-----------------------------");
        try {
            GismSDK.getMethod("onLaunchApp").invoke(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded; callers then fail on their
     * next reflective call.
     */
    private static Class getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Invokes the named static no-argument factory on GismEventBuilder and returns the builder, or
     * null on any failure.
     */
    private static Object getInstance(String methodName) {
        try {
            return GismEventBuilder.getMethod(methodName).invoke(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Calls build() on the builder and passes the result to GismSDK.onEvent, which is looked up
     * with IGismEvent as its parameter type.
     */
    private static void onEvent(Class eventClass, Object obj_event) {
        try {
            Object event = eventClass.getMethod("build").invoke(obj_event);
            GismSDK.getMethod("onEvent", IGismEvent).invoke(null, event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
