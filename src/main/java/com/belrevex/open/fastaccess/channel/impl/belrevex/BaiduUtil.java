/*
 * Reports app events to BaiduAction. init turns it on from the channel's extendInfo, and setOaid
 * and setPrivacyStatus pass an oaid and a privacy status. onRegister, onPay and
 * onRequestPermissionsResult forward registrations, purchases and permission results. Each event
 * helper builds an org.json payload and logs a marker through LogUtil before calling the SDK; JSON
 * errors are printed and swallowed.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.action.BaiduAction;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import org.json.JSONException;

/**
 * Package: com.belrevex.open.fastaccess.channel.impl.belrevex
 * Description: 百度sdk分析统计
 */
public class BaiduUtil
{
    /**
     * True when channelParams holds a non-empty baiduAppId string. Unlike init, it ignores
     * baiduAppKey and reads the passed object, not extendInfo.
     */
    public static boolean hasBaidu(Context context, JSONObject channelParams) {
        return !Strings.isNullOrEmpty(channelParams.getString("baiduAppId"));
    }

    public static void init(Context context, ChannelInfo channelInfo) {
        JSONObject extendInfo = JSON.parseObject(channelInfo.getExtendInfo());
        // Baidu is enabled only when extendInfo holds a numeric baiduAppId and a baiduAppKey;
        // without them nothing is initialised.
        Long baiduAppId = extendInfo.containsKey("baiduAppId")?extendInfo.getLong("baiduAppId"):null;
        if (baiduAppId==null || extendInfo.getString("baiduAppKey")==null){
            LogUtil.i("not access baidu-----------------------------");
        }else {
            String appKey = extendInfo.getString("baiduAppKey");
            // A key containing "debug" turns on SDK logging, and only the text before the first
            // "debug" is passed on: "abc123debug" yields the key "abc123", while "abc123" is used
            // as is.
            BaiduAction.setPrintLog(appKey.contains("debug"));
            BaiduAction.init(context, baiduAppId, appKey.contains("debug")?appKey.split("debug")[0]:appKey);
            BaiduAction.setActivateInterval(context, 7);
        }
    }

    public static void setOaid(){
        // Passes whatever AccessHttpService.getData returns for "oaid" straight to the SDK, after
        // logging it.
        String oaid = AccessHttpService.getData("oaid");
        LogUtil.i("baidu setOaid-----------------------------"+oaid);
        BaiduAction.setOaid(oaid);
    }

    public static void setPrivacyStatus(){
        // The oaid is handed to the SDK before the privacy status is set to 1.
        setOaid();
        BaiduAction.setPrivacyStatus(1);
    }

    public static void onRegister(boolean registerResult, String registerType, Long userId) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            // A null userId leaves user_id out, since org.json drops keys put with a null value.
            params.put("user_id", userId);
            params.put("register_success", registerResult);
            params.put("register_type", registerType);
            LogUtil.i("baidu onRegister-----------------------------");
            BaiduAction.logAction("REGISTER", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public  static void onPay(PayParams payParams, String callback, String payResult) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("purchase_money",payParams.getAmount());
            params.put("callback",callback);
            params.put("pay_result",payResult);
            LogUtil.i("baidu onPay-----------------------------");
            BaiduAction.logAction("PURCHASE", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Forwards the full arrays at most once, and only when READ_PHONE_STATE is among the
        // permissions; the break keeps a repeated entry from forwarding twice.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                LogUtil.i("baidu onRequestPermissionsResult-----------------------------");
                BaiduAction.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
        }
    }
}
