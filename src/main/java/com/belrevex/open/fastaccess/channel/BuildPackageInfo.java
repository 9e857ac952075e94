/*
 * Serializable build description of one game package: its API base URLs, ids, channel and options.
 * The URL setters normalize each base (one trailing slash removed, and http upgraded to https on
 * API level 28+ unless one of the listed prefixes matches). The login, notify and class-name
 * getters then build strings from those bases and the channel code. Channel codes starting with a
 * digit get a "_" prefix before use in class or package names.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildPackageInfo implements Serializable {

    /**
     * Format templates with %s placeholders filled from the channel code. The impl template takes
     * a lower-case package segment and an upper-case class prefix.
     */
    private static String CHANNEL_INTERFACE_IMPL_CLASS_NAME = "com.belrevex.open.fastaccess.channel.impl.%s.%sChannelInterfaceImpl";
    private static String CHANNEL_EXTEND_INFO_CLASS_NAME = "com.belrevex.fastaccess.provider.access.channel.%sChannelInfo";
    private static String CHANNEL_INFO_CLASS_NAME = "com.belrevex.fastaccess.provider.access.channel.ChannelInfo";
    private static final String LOGIN_VALIDATE_URL_PATH = "/login/loginByChannel.hl";
    /**
     * %s is the channel code, e.g. channel "abc" gives "/validate_abc.hl".
     */
    private static final String NOTIFY_URL_PATH = "/validate_%s.hl";
    private static final long serialVersionUID = 7744887357656198045L;

    private String accessOpenApiUrl;    // 登录接口地址
    private Integer buildPackageId;     // apk包生成后的包ID
    private ChannelInfo channelInfo;    // 渠道配置信息
    private String chargeOpenApiUrl;    // 充值接口地址
    private String version;             //游戏版本号(游戏包)
    private String forumOpenApiUrl;     //论坛接口地址
    private Integer snid;
    private Integer productId;          //游戏id(游戏包)
    private Long developerUid;          //开发者ID(游戏包)
    private String statisticParas;      //统计相关的参数
    private JSONObject tripartitleAccount; //第三方相关参数
    private String customGameid;        //自定义游戏ID
    private String channelName;         //不以下划线加数字开头的渠道名称
    private Map<String, String> userExtData;    //登录时传入的游戏数据，用于传给游戏方额外数据
    private String customServiceApiUrl; //自定义客服接口
    private boolean single;     //是否单机游戏
    private String localType;   //是否海外开发
    private String accessDomainSign;   //投放域名标识
    private String chargeDomainSign;    //充值域名标识

    private String privacyAgreementUrl; //隐私协议地址
    private String userPrivaceAgreementUrl; //用户协议地址

    /**
     * Defaults to false, but the setter accepts null.
     */
    private Boolean buglyDebug = false;


    public String getLoginValidateUrl() {
        // The base URL plus the login path plus the channel id and code as query parameters, with
        // no URL encoding. It needs accessOpenApiUrl and channelInfo set.
        return accessOpenApiUrl + LOGIN_VALIDATE_URL_PATH + "?channelId=" + this.channelInfo.getId() + "&channel=" + this.channelInfo.getChannel();
    }

    /**
     * 充值成功后的通知地址
     */
    public String getNotifyUrl() {
        // The charge base plus "/validate_<channel>.hl". Since the setter removes a trailing
        // slash, the path joins with one "/".
        return chargeOpenApiUrl + String.format(NOTIFY_URL_PATH, channelInfo.getChannel());
    }

    public String getChannelInterfaceImplClassName() {
        // For channel "abc", the package segment is "abc" and the class prefix is "ABC". For
        // "360", both become "_360", because getOriginValue prefixes digit-led codes.
        return String.format(CHANNEL_INTERFACE_IMPL_CLASS_NAME, this.getOriginValue(channelInfo.getChannel()).toLowerCase(Locale.ENGLISH), this.getOriginValue(channelInfo.getChannel()).toUpperCase(Locale.ENGLISH));
    }

    public String getChannelExtenInfoClassName() {
        return String.format(CHANNEL_EXTEND_INFO_CLASS_NAME, this.getOriginValue(channelInfo.getChannel()).toUpperCase(Locale.ENGLISH));
    }

    public String getChannelInfoClassName() {
        return CHANNEL_INFO_CLASS_NAME;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public static boolean isNumber(String channel) {
        // The whole string must start with at least one digit; anything may follow. "360abc"
        // matches, "abc360" does not. A null channel throws.
        Pattern pattern = Pattern.compile("[0-9]+.*");
        Matcher isNum = pattern.matcher(channel);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        // The base URL setters store the normalized form, so the getters return it without a
        // trailing slash.
        this.accessOpenApiUrl = removeLastSeparator(accessOpenApiUrl);
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = removeLastSeparator(chargeOpenApiUrl);
    }

    public String getForumOpenApiUrl() {
        return forumOpenApiUrl;
    }

    public void setForumOpenApiUrl(String forumOpenApiUrl) {
        this.forumOpenApiUrl = removeLastSeparator(forumOpenApiUrl);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only one trailing slash is removed. A null url throws.
     */
    private String removeLastSeparator(String url) {
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // Upgrades to https only above API level 27, and only when the URL does not start with one
        // of the listed http prefixes. replaceFirst treats "http:" as a pattern and changes only
        // its first match.
        if (Build.VERSION.SDK_INT > 27 && !url.startsWith("http://10") && !url.startsWith("http://111") && !url.startsWith("http://gloplatform") && !url.startsWith("http://accesstest") && !url.startsWith("http://sdk")) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }

    private String getOriginValue(String channel) {
        // Digit-led codes gain a "_" prefix, e.g. "360" becomes "_360", so the derived Java class
        // and package names are valid identifiers.
        if (isNumber(channel)) {
            return "_" + channel;
        }
        return channel;
    }


    public String getPackageChannel() {
        // The same lower-case form used as the package segment in
        // getChannelInterfaceImplClassName.
        return getOriginValue(this.getChannelInfo().getChannel()).toLowerCase(Locale.ENGLISH);
    }

    public Integer getBuildPackageId() {
        return buildPackageId;
    }

    public void setBuildPackageId(Integer buildPackageId) {
        this.buildPackageId = buildPackageId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getDeveloperUid() {
        return developerUid;
    }

    public void setDeveloperUid(Long developerUid) {
        this.developerUid = developerUid;
    }

    public String getStatisticParas() {
        return statisticParas;
    }

    public void setStatisticParas(String statisticParas) {
        this.statisticParas = statisticParas;
    }

    public JSONObject getTripartitleAccount() {
        return tripartitleAccount;
    }

    public void setTripartitleAccount(JSONObject tripartitleAccount) {
        this.tripartitleAccount = tripartitleAccount;
    }

    public String getCustomGameid() {
        return customGameid;
    }

    public void setCustomGameid(String customGameid) {
        this.customGameid = customGameid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Map<String, String> getUserExtData() {
        return userExtData;
    }

    public void setUserExtData(Map<String, String> userExtData) {
        this.userExtData = userExtData;
    }

    public String getCustomServiceApiUrl() {
        return customServiceApiUrl;
    }

    public void setCustomServiceApiUrl(String customServiceApiUrl) {
        this.customServiceApiUrl = customServiceApiUrl;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    /**
     * 是否海外开发
     */
    public boolean isOversea() {
        // An exact, case-sensitive match on "oversea". A null or other value means domestic.
        return localType != null && localType.equals("oversea");
    }

    public String getAccessDomainSign() {
        return accessDomainSign;
    }

    public void setAccessDomainSign(String accessDomainSign) {
        this.accessDomainSign = accessDomainSign;
    }

    public String getChargeDomainSign() {
        return chargeDomainSign;
    }

    public void setChargeDomainSign(String chargeDomainSign) {
        this.chargeDomainSign = chargeDomainSign;
    }

    public Integer getSnid() {
        return snid;
    }

    public void setSnid(Integer snid) {
        this.snid = snid;
    }

    public Boolean getBuglyDebug() {
        return buglyDebug;
    }

    public void setBuglyDebug(Boolean buglyDebug) {
        this.buglyDebug = buglyDebug;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getUserPrivaceAgreementUrl() {
        return userPrivaceAgreementUrl;
    }

    public void setUserPrivaceAgreementUrl(String userPrivaceAgreementUrl) {
        this.userPrivaceAgreementUrl = userPrivaceAgreementUrl;
    }
}
