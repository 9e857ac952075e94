/*
 * Reports game events to the ByteDance AppLog SDK entirely through reflection. init must run
 * first. It reads the Hume sub-package channel and adds it to BI_EXTRA and to the shared extra
 * HTTP header. It then resolves the AppLog classes into static fields and starts AppLog. The event
 * methods look up GameReportHelper or AppLog methods on those fields and log their failures
 * through LogUtil. Login falls back to onEventV3 with a small JSON payload, while logout and
 * resume/pause always use it.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.net.URLEncoder;

import org.json.JSONException;

public class TouTiaoUtil {
    /**
     * Set only by init, and only after the Hume channel steps succeed. While these are null, each
     * reporting method fails inside its catch and only logs.
     */
    private static Class appLog;
    private static Class gameReportHelper;
    private static Class uriConstants;

    public static void init(Context context, ChannelInfo channelInfo){
        JSONObject jsonObject = JSON.parseObject(channelInfo.getExtendInfo());
        String channel = jsonObject.getString("touTiaoChannel");
        // The channel falls back from touTiaoChannel to the BI channel, then to channel plus
        // underscore plus id; for example, channel hl and id 7 give hl_7.
        if (TextUtils.isEmpty(channel)){
            channel = channelInfo.getBiChannel();
        }
        if (TextUtils.isEmpty(channel)){
            channel = channelInfo.getChannel() + "_" + channelInfo.getId();
        }
        String appId = jsonObject.getString("touTiaoAid");
        String appName = jsonObject.getString("touTiaoAppName");
        LogUtil.i("头条报送初始化,touTiaoChannel:" + channel + ",touTiaoAid" + appId );
        try{
            Class humeSdk = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            // HumeSDK.getChannel(Context) and getVersion() are static, so null is passed as the
            // target. A null channel makes toString throw, which skips the rest of init.
            Object ttChannel = humeSdk.getMethod("getChannel",new Class[]{ Context.class }).invoke(null,new Object[]{ context });
            Object ttVersion = humeSdk.getMethod("getVersion").invoke(null,new Object[]{  });
            LogUtil.i("头条报送获取分包渠道信息:" + "ttChannel="+ttChannel+", ttVertion="+ttVersion);
            if (TextUtils.isEmpty(ttChannel.toString())){
                ttChannel = "unknow";
            }
            // The channel text is URL-encoded as UTF-8 before it goes into BI_EXTRA and the
            // header.
            ChannelInfo.BI_EXTRA.put("ttChannel",  URLEncoder.encode(ttChannel.toString(), "utf-8"));
            String belrevexBiExtra = AccessHttpService.getHeaders().get("extra");
            StringBuilder sb = new StringBuilder();
            // With no existing extra header, the value becomes ttChannel:<channel>. Otherwise it
            // is appended, so a header a:1 becomes a:1,ttChannel:<channel>.
            if (belrevexBiExtra == null){
                sb.append("ttChannel:").append( URLEncoder.encode(ttChannel.toString(), "utf-8"));
            }else{
                sb.append(belrevexBiExtra).append(",ttChannel:").append( URLEncoder.encode(ttChannel.toString(), "utf-8"));
            }
            AccessHttpService.putHeader("extra",sb.toString());
            LogUtil.i("header extra=" + AccessHttpService.getHeaders().get("extra"));
            appLog = Class.forName("com.bytedance.applog.AppLog");
            gameReportHelper = Class.forName("com.bytedance.applog.GameReportHelper");
            uriConstants = Class.forName("com.bytedance.applog.util.UriConstants");
            Class initConfig = Class.forName("com.bytedance.applog.InitConfig");
            Object obj_initConfig = initConfig.getConstructor(new Class[]{String.class,String.class}).newInstance(new Object[]{appId, appName});
            // UriConstants.DEFAULT is a static field, so the object passed to get is ignored; its
            // int value is handed to setUriConfig.
            initConfig.getMethod("setUriConfig",new Class[]{int.class}).invoke(obj_initConfig, new Object[]{ uriConstants.getField("DEFAULT").get(uriConstants) });
            initConfig.getMethod("setEnablePlay",new Class[]{boolean.class}).invoke(obj_initConfig, new Object[]{ true });
            initConfig.getMethod("setAutoStart",new Class[]{boolean.class}).invoke(obj_initConfig, new Object[]{ true });
            // AppLog.init(Context, InitConfig) is the last step, so any earlier failure leaves
            // AppLog uninitialised.
            appLog.getMethod("init",new Class[]{ Context.class, initConfig }).invoke(null,new Object[]{ context, obj_initConfig });
            LogUtil.i("头条报送初始化,end---------");

        }catch(Throwable thr){
            LogUtil.i("头条报送初始化出错---------" + thr.getMessage());
            thr.printStackTrace();
        }
    }

    //登陆上报
    public static void login(String dorao_openid, String guid, boolean isSuccess){
        LogUtil.i("头条报送,login -----------" + dorao_openid + "," + guid + "," + isSuccess);
        try{
            // If onEventLogin cannot be called, the catch sends the login through onEventV3
            // instead. It uses dorao_openid as the event name and a JSON object with action,
            // issuccess and uid.
            gameReportHelper.getMethod("onEventLogin",new Class[]{ String.class, boolean.class }).invoke(null,new Object[]{ dorao_openid, isSuccess });
        }catch(Throwable thr){
            LogUtil.i("头条报送,login出错---------" + thr.getMessage());
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("action", dorao_openid);
                jsonObject.put("issuccess", isSuccess);
                jsonObject.put("uid", guid);
                onEventV3(dorao_openid, jsonObject.toString());
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    //注销上报
    public static void loginOut(){
        // Logout has no GameReportHelper call. It goes through onEventV3 as event loginOut with
        // {"action":"loginOut"}.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("action", "loginOut");
            onEventV3("loginOut", jsonObject.toString());
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    //注册上报
    public static void register(String dorao_openid, boolean isSuccess){
        LogUtil.i("头条报送,register-----------" + dorao_openid + "," + isSuccess);
        try{
            // Unlike login, a failed register report is only logged, with no onEventV3 fallback.
            gameReportHelper.getMethod("onEventRegister",new Class[]{ String.class, boolean.class }).invoke(null,new Object[]{ dorao_openid, isSuccess });
        }catch(Throwable thr){
            LogUtil.i("头条报送,register出错---------" + thr.getMessage());
        }
    }

    public static void pay(PayParams payParams, boolean isSuccess){
        LogUtil.i("头条报送,setPurchase-----------" + JSON.toJSONString(payParams) + ";isSuccess=" + isSuccess);
        try{
            // onEventPurchase takes eight arguments, in this order: the item name twice, the item
            // id, a count fixed at 1, two fixed unknow strings, the success flag, and the amount
            // divided by 100, so 600 is sent as 6.
            gameReportHelper.getMethod("onEventPurchase",new Class[]{ String.class, String.class, String.class, int.class,
                    String.class, String.class, boolean.class, int.class  }).invoke(null,new Object[]{
                            payParams.getItemName(), payParams.getItemName(), payParams.getItemId(),
                    1, "unknow", "unknow",  isSuccess, payParams.getAmount() / 100
            });
        }catch(Throwable thr){
            LogUtil.i("头条报送,setPurchase出错---------" + thr.getMessage());
            thr.printStackTrace();
        }
    }

    //等级上报
    public static void levelUpdate(String level){
        LogUtil.i("头条报送,levelUpdate-----------" + level);
        try{
            // The level text must parse as an int. "12" sends 12, while null or non-numeric text
            // throws NumberFormatException and is only logged.
            gameReportHelper.getMethod("onEventUpdateLevel",new Class[]{ int.class }).invoke(null,new Object[]{ Integer.parseInt(level)});
        }catch(Throwable thr){
            LogUtil.i("头条报送,levelUpate出错---------" + thr.getMessage());
        }
    }

    //创建角色上报
    public static void createGameRole(String roleId){
        LogUtil.i("头条报送,CreateGameRole-----------roleId=" + roleId);
        try{
            gameReportHelper.getMethod("onEventCreateGameRole",new Class[]{ String.class }).invoke(null,new Object[]{ roleId });
        }catch(Throwable thr){
            LogUtil.i("头条报送,CreateGameRole出错---------" + thr.getMessage());
        }
    }

    //onResume/onPause上报
    public static void isResume(Context context, boolean bResume){
        LogUtil.i("头条报送," + (bResume ? "onResume" : "onPause"));
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            // The same name, onResume or onPause, is used as both the event name and the action
            // value.
            jsonObject.put("action", bResume ? "onResume" : "onPause");
            onEventV3(bResume ? "onResume" : "onPause", jsonObject.toString());
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    //透传
    public static void onEventV3(String event_name, String json_str){
        LogUtil.i("头条报送,onEventV3-----------");
        try{
            // json_str is parsed into an org.json object first. Malformed JSON throws here and is
            // logged with the event name, so nothing is sent.
            org.json.JSONObject jsonObject = new org.json.JSONObject(json_str);
            appLog.getMethod("onEventV3",new Class[]{ String.class, org.json.JSONObject.class }).invoke(null,new Object[]{ event_name, jsonObject });
        }catch(Throwable thr){
            LogUtil.i("头条报送,onEventV3,"+event_name+"出错---------" + thr.getMessage());
        }
    }
}
