/*
 * Holds one channel's configuration as an instance, alongside process-wide static settings for
 * statistics reporting. The static fields are public and mutable, and are shared by every instance
 * and caller. getBiUrl picks a per-key server from BI_COLLECTION and falls back to BI_URL.
 */
package com.belrevex.open.fastaccess.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 渠道信息实体
 */
public class ChannelInfo implements Serializable {
    /**
     * Default report URL, empty until assigned. getBiUrl returns it whenever BI_COLLECTION has no
     * usable entry.
     */
    public static String BI_URL = "";
    public static String HL_BEAT_PATH = "/collection/beat.hl";
    /**
     * Maps a lookup key to a server URL. Empty by default, so every key falls back to BI_URL.
     */
    public static JSONObject BI_COLLECTION = new JSONObject();
    public static String BI_SNID = "200";
    public static String BI_GAME_ID = "";
    public static String BI_METRIC = "equipment";
    public static String BI_CLIENTID = "0";
    public static String BI_IP = "";
    public static String BI_DATE = "";
    /**
     * These defaults are kept only as static fields and can be changed by any caller at runtime.
     */
    public static long HL_BEAT_TIME = 60;
    public static HashMap<String, Object> BI_MAP = new HashMap<String, Object>();
    public static HashMap<String, Object> BI_EXTRA = new HashMap<String, Object>();
    public static boolean HL_BEAT_SWITCH = true;

    private String biChannel; // 统计渠道标志
    private String biGameId; // 统计游戏标志
    private String channel;    //渠道标识
    private String channelName; //渠道名称
    private Integer productId;     //游戏id
    private String packageName;    //包名
    private String icon;    // 渠道的图片
    /**
     * Stored as a raw JSON string. It is not parsed here.
     */
    private String extendInfo;   // 额外信息，以Json格式保存
    private String initParams; //渠道初始化参数
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getInitParams() {
        return initParams;
    }

    public void setInitParams(String initParams) {
        this.initParams = initParams;
    }

    public String getBiGameId() {
        return biGameId;
    }

    public void setBiGameId(String biGameId) {
        this.biGameId = biGameId;
    }

    /**
     * 获取对应接口对应服务器
     */
    public static String getBiUrl(String value) {
        // Returns the mapped URL when it is non-empty. A missing key, or an empty or null value,
        // gives BI_URL, which is "" unless set elsewhere.
        String url = BI_COLLECTION.getString(value);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return BI_URL;
    }

}
