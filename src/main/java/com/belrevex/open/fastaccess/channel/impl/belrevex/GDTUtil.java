/*
 * Drives the com.qq.gdt.action SDK entirely through reflection, so this class has no compile-time
 * reference to it. init reads the set id, the secret key and an optional channel id from
 * extendInfo, loads three SDK classes into static fields and calls GDTAction.init. Every other
 * method looks up a method or constant on those fields and invokes it. Without a successful init a
 * field stays null, the call throws, and the catch only logs it.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.lang.reflect.Method;

/**
 * Package: com.belrevex.open.fastaccess.channel.impl.belrevex
 */
public class GDTUtil {
    /**
     * Set by init; stays null until then or when init returns early.
     */
    private static Class GDTAction;

    /**
     * Holds the onCheckout, onLogin, onRegister, onCreateRole and onUpdateLevel helpers.
     */
    private static Class ActionUtils;

    /**
     * Read only for its static PURCHASE and START_APP fields, through getField(...).get(null).
     */
    private static Class ActionType;

    public static void init(Context context, ChannelInfo channelInfo) {
        try {
            JSONObject extendInfo = JSON.parseObject(channelInfo.getExtendInfo());
            String gdtAppId = extendInfo.getString("gdtUserActionSetID");
            String gdtKey = extendInfo.getString("gdtAppSecretKey");
            String gdtChannelId = extendInfo.getString("gdtChannelId");
            // Both the set id and the secret key are required; without either, the SDK classes are
            // never loaded.
            if(Strings.isNullOrEmpty(gdtAppId) || Strings.isNullOrEmpty(gdtKey)){
                LogUtil.i("not access gdt-----");
                return;
            }
            // The classes load in this order, so a missing class leaves itself and any later ones
            // null while the earlier ones stay set.
            ActionType = Class.forName("com.qq.gdt.action.ActionType");
            ActionUtils = Class.forName("com.qq.gdt.action.ActionUtils");
            GDTAction = Class.forName("com.qq.gdt.action.GDTAction");
            // An empty channel id picks the three-argument init; otherwise the four-argument
            // overload also receives it.
            if (Strings.isNullOrEmpty(gdtChannelId)){
                Method method = GDTAction.getMethod("init", Context.class, String.class, String.class);
                method.invoke(null,context,gdtAppId,gdtKey);
            }else {
                Method method = GDTAction.getMethod("init", Context.class, String.class, String.class, String.class);
                method.invoke(null,context,gdtAppId,gdtKey,gdtChannelId);
            }
        } catch (Throwable throwable) {
            LogUtil.e("GDT -----------init----------------" + throwable.getMessage());
        }
    }


    public static void openCashier(PayParams params) {
        try {
            // The arguments, in order: the item name with digits stripped ("Gold60" becomes
            // "Gold"), the full name, the item id or the name when the id is empty, the count or 1
            // when it is not positive, true, the stripped name again, "CNY" and true.
            ActionUtils.getMethod("onCheckout"
                    , String.class, String.class, String.class, int.class
                    , boolean.class, String.class, String.class, boolean.class)
                    .invoke(null
                    , params.getItemName().replaceAll("\\d+","")
                    , params.getItemName()
                    , Strings.isNullOrEmpty(params.getItemId())?params.getItemName():params.getItemId()
                    , params.getCount() > 0 ? params.getCount() : 1
                    , true
                    , params.getItemName().replaceAll("\\d+","")
                    , "CNY"
                    , true);
        } catch (Throwable e) {
            LogUtil.e("GDT -----------openCashier----------------" + e.getMessage());
        }
    }

    public static void pay(PayParams params,boolean success) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("success", success);
            jsonObject.put("value", params.getAmount());
            jsonObject.put("name", params.getItemName());
            // A count of 0 or below is reported as 1.
            jsonObject.put("number", params.getCount()>0?params.getCount():1);
            LogUtil.d("GDT:" + jsonObject.toString());
            // The action type is the value of ActionType.PURCHASE, read at call time and paired
            // with the JSON payload.
            GDTAction.getMethod("logAction", String.class, org.json.JSONObject.class)
                    .invoke(null, ActionType.getField("PURCHASE").get(null), jsonObject);
        } catch (Throwable e) {
            LogUtil.e("GDT ------------pay---------------" + e.getMessage());
        }
    }

    private static void login(String loginType, boolean result, String userId){
        try {
            // Reports the login first, then sets the user id. Failures here print a stack trace
            // instead of going through LogUtil.
            ActionUtils.getMethod("onLogin", String.class, boolean.class)
                    .invoke(null, loginType, result);
            GDTAction.getMethod("setUserUniqueId", String.class).invoke(null,userId);
        } catch (Throwable e) {
           e.printStackTrace();
        }
    }


    public static void register(String acc_type, boolean ok) {
        try {
            ActionUtils.getMethod("onRegister", String.class, boolean.class).invoke(null, acc_type, ok);
        } catch (Throwable e) {
            LogUtil.e("GDT  ------------register---------------" + e.getMessage());
        }
    }

    public static void createRole(String roleName) {
        try {
            ActionUtils.getMethod("onCreateRole", String.class).invoke(null, roleName);
        } catch (Throwable e) {
            LogUtil.e("GDT -----------createRole----------------" + e.getMessage());
        }
    }

    public static void levelUpdate(int level) {
        try {
            ActionUtils.getMethod("onUpdateLevel", int.class).invoke(null, level);
        } catch (Throwable e) {
            LogUtil.e("GDT -----------levelUpate----------------" + e.getMessage());
        }
    }


    public static void customEvent(String eventName) {
        try {
            // The event name goes to the single-String logAction overload without any payload.
            Method method = GDTAction.getMethod("logAction", String.class);
            method.invoke(null, eventName);
        } catch (Throwable e) {
            LogUtil.e("GDT -----------customEvent----------------" + e.getMessage());
        }
    }

    public static void launchApp() {
        try {
            Method method = GDTAction.getMethod("logAction", String.class);
            // Makes the same one-argument logAction call as customEvent, with the START_APP
            // constant as the name.
            method.invoke(null, ActionType.getField("START_APP").get(null));
        } catch (Exception e) {
            LogUtil.e("GDT -----------launchApp----------------" + e.getMessage());
        }
    }
}
