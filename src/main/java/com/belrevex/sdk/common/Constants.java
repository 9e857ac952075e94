/*
 * Holds SDK-wide constants: the update-mode codes and a default JSON configuration built once in a
 * static block, where the test flag picks which pair of API URLs goes in.
 */
package com.belrevex.sdk.common;

public class Constants {
    private static boolean test = false;

    //腾讯Bugly（crash上报）的appid
    public static final String crashReportAppID = "YOUR_BUGLY_APP_ID";

    /**
     * 不更新
     */
    public static final int NOT_UPDATE = 1;
    /**
     * 提示更新
     */
    public static final int TIP_UPDATE = 2;

    /**
     * 强制更新，无法跳过
     */
    public static final int FORCE_UPDATE = 3;

    public static String defaultJsonConfig = "";

    //默认渠道信息
    static {
        defaultJsonConfig += "{\"channelInfo\":{";
        defaultJsonConfig += "\"channel\":\"fastaccess\",";
        defaultJsonConfig += "\"id\":1,";
        // extendInfo is a JSON string holding escaped JSON, so readers must parse it a second
        // time.
        defaultJsonConfig += "\"extendInfo\":\"{\\\"ali_Channel\\\":\\\"alipay\\\"}\",";
        defaultJsonConfig += "\"productId\":1";
        defaultJsonConfig += "},";

        if (test) {
            defaultJsonConfig += "\"accessOpenApiUrl\":\"https://203.0.113.10:50010/access_open_api\",";
            defaultJsonConfig += "\"chargeOpenApiUrl\":\"https://203.0.113.10:50010/charge_open_api\"";
        } else {
            defaultJsonConfig += "\"accessOpenApiUrl\":\"https://access.platform.example/access_open_api\",";
            defaultJsonConfig += "\"chargeOpenApiUrl\":\"https://access.platform.example/charge_open_api\"";
        }

        // The URL lines end without a comma, so this part supplies the separator before the
        // top-level productId.
        defaultJsonConfig += ",\"productId\":1";
        defaultJsonConfig += "}";
    }

}
