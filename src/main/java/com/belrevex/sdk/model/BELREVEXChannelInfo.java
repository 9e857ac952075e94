/*
 * Holds per-channel settings for the account SDK: UI and feature switches, real-name and
 * upgrade-before-pay modes, and the QQ, WeChat and TapTap login ids and channels. Most members are
 * plain getters and setters, and the logic sits around the logged-in user. setUserLoginInfo stores
 * a LoginInfo and, when that user belongs to this device and has a bound phone, account or email,
 * copies that identifier into currentDeviceBindAccount. agreementConfig is static, so it is a
 * single value shared by all instances.
 */
package com.belrevex.sdk.model;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

public class BELREVEXChannelInfo {

    /**
     * Defaults to portrait, and forum (which also controls the float window) is off.
     */
    private boolean landscape = false;

    private boolean forum = false;
    private boolean clientShow = true; //自己的客户端是否走原来流程，false是走融合版本数据来判断是否是游客
    //---------------------------------------------------------//
    /* 是否显示绑定手机界面机制
     旧表 allocationFile = 20, 值=1
     新表： allocationFile = 146, showAssistInfo =1 或者 2 的时候显示手机绑定入口  这个字段没有时用旧表
    */
    private Boolean autoShowBindPhoneFromServer = null;
    /**
     * The float window follows the forum flag; it has no setting of its own.
     */
    public boolean isShowFloatWindow() {
        return isForum();
    }

    public boolean isForum() {
        return forum;
    }

    public void setForum(boolean forum) {
        this.forum = forum;
    }

    /**
     * Returns null until set, which keeps "no server value" apart from an explicit false.
     */
    public Boolean getAutoShowBindPhoneFromServer() {
        return autoShowBindPhoneFromServer;
    }

    public void setAutoShowBindPhoneFromServer(Boolean autoShowBindPhoneFromServer) {
        this.autoShowBindPhoneFromServer = autoShowBindPhoneFromServer;
    }

    public String getLoginController() {
        return loginController;
    }
    public void setLoginController(String loginController) {
        this.loginController = loginController;
    }

    //游客账号返回null,手机号返回手机号码，账号返回账号，邮箱返回邮箱
    public String getBindPassport(){
        LoginInfo userLoginInfo = getUserLoginInfo();
        if(userLoginInfo!=null){
            if(userLoginInfo.getPhone()!=null)
                return userLoginInfo.getPhone();
            if(userLoginInfo.getAccount()!=null)
                return userLoginInfo.getAccount();
            if(userLoginInfo.getEmail()!=null)
                return userLoginInfo.getEmail();
        }
        return null;
    }

    /**
     * True when the stored user was created on this device and has none of phone, account or
     * email. False when no user is stored.
     */
    public boolean isCurrentDeviceAccountAndNotBind(){
        return isCurrentDeviceAccount() && getBindPassport() == null;
    }

    private boolean isCurrentDeviceAccountAndHaveBind(){
        return isCurrentDeviceAccount() && getBindPassport() != null;
    }

    //手机号，邮箱，游戏账号 三者之一有即可 ，
    private void updateCurrentDeviceBindAccount(){
        // Updates only when the user is bound; otherwise the earlier value, possibly from a
        // previous user, is kept.
        if(this.isCurrentDeviceAccountAndHaveBind())
            currentDeviceBindAccount = getBindPassport();
    }

    private boolean isCurrentDeviceAccount(){
        LoginInfo userLoginInfo = getUserLoginInfo();
        // A user belongs to this device when uid is set and udid equals
        // AccessHttpService.getUDID(). A null udid fails the check before equals is called.
        return  (userLoginInfo!=null && userLoginInfo.getUid()!=null &&
                userLoginInfo.getUdid()!=null && userLoginInfo.getUdid().equals(AccessHttpService.getUDID()));
    }

    private LoginInfo userLoginInfo;

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        // A null argument is ignored, so this setter never clears the stored user.
        if(userLoginInfo==null)
            return;
        this.userLoginInfo = userLoginInfo;
        updateCurrentDeviceBindAccount();
    }
    private String loginController;

    public boolean isClientShow() {
        return clientShow;
    }

    public void setClientShow(boolean clientShow) {
        this.clientShow = clientShow;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    //手机号，邮箱，游戏账号 三者之一有即可 ，
    private String currentDeviceBindAccount;
    /**
     * Stays null until a bound user belonging to this device has been stored.
     */
    public String getCurrentDeviceBindAccount() {
        return currentDeviceBindAccount;
    }
    //上传服务器端的上号成功开始游戏前的UI稍等10秒实名验证
    private int showRealNameAuthAfterLogin;
    public int getShowRealNameAuthAfterLogin() {
        return showRealNameAuthAfterLogin;
    }

    public void setShowRealNameAuthAfterLogin(int showRealNameAuthAfterLogin) {
        this.showRealNameAuthAfterLogin = showRealNameAuthAfterLogin;
    }
    //支付前是否弹出升级账号弹窗
    public int getShowUpgradeAccountBeforePay() {
        return showUpgradeAccountBeforePay;
    }

    public void setShowUpgradeAccountBeforePay(int showUpgradeAccountBeforePay) {
        this.showUpgradeAccountBeforePay = showUpgradeAccountBeforePay;
    }

    //全部游戏接入总开关，决定UI位置走那个，0=上传服务器前的UI实名验证和10秒排队  1=上传服务器后，开始游戏前实名验证和上报排队 2=支付前实名验证,默认为0
    private int showRealNameAuthType;
    public int getShowRealNameAuthType() {
        return showRealNameAuthType;
    }

    public void setShowRealNameAuthType(int showRealNameAuthType) {
        this.showRealNameAuthType = showRealNameAuthType;
    }
    //在充值之前要判断未认证，未绑定的提示进行游戏账号升级的UI逻辑
    private int showUpgradeAccountBeforePay;
    //支付前实名验证开关
    private int showRealNameAuthBeforePay;

    public int getShowRealNameAuthBeforePay() {
        return showRealNameAuthBeforePay;
    }

    /**
     * A positive value also sets the upgrade flag to 1, but zero or less leaves it as it was. Call
     * order therefore matters: a later setShowUpgradeAccountBeforePay(0) turns the upgrade prompt
     * off again.
     */
    public void setShowRealNameAuthBeforePay(int showRealNameAuthBeforePay) {
        this.showRealNameAuthBeforePay = showRealNameAuthBeforePay;
        //开启支付前实名验证时，同时开启支付前升级账号
        if(showRealNameAuthBeforePay>0){
            setShowUpgradeAccountBeforePay(1);
        }
    }

    /**
     * Static with a default of true: one value for the whole process, shared by every instance.
     */
    private static boolean agreementConfig=true;
    public static boolean isAgreementConfig() {
        return agreementConfig;
    }

    public static void setAgreementConfig(boolean agreementConfig) {
        BELREVEXChannelInfo.agreementConfig = agreementConfig;
    }

    public int getShowOverseaRealAuth() {
        return showOverseaRealAuth;
    }

    public void setShowOverseaRealAuth(int showOverseaRealAuth) {
        this.showOverseaRealAuth = showOverseaRealAuth;
    }

    //海外实名开关的值  0=只发实名认证消息，1=既发认证消息，又弹出实名的UI
    private int showOverseaRealAuth;

    //QQ appid
    private  String qq_AppId;
    //微信appid
    private  String wx_appId;
    //是否显示QQ登陆
    private boolean isShowQQArray = false;
    //是否显示微信登陆
    private boolean isShowWeChatArray = false;
    //QQ登陆对应的渠道
    private  String qq_Channel;
    //wx登陆对应的渠道
    private String wx_Channel;
    //心跳开关(1):断开连接
    public  String beat;
    //是否显示Taptap登陆
    private boolean isShowTapArray = false;
    //Taptap登陆
    private  String  tap_clientId;
    private String  tap_clientToken;
    private String  tap_Channel;

    /**
     * Returns false whatever the instance's state is; isBbs below does the same.
     */
    public boolean isService() {
        return false;
    }

    public boolean isBbs() {
        return false;
    }

    public String getQq_Channel() {
        return qq_Channel;
    }
    public void setQq_Channel(String qq_Channel) {
        this.qq_Channel = qq_Channel;
    }
    public String getWx_Channel() {
        return wx_Channel;
    }
    public void setWx_Channel(String wx_Channel) {
        this.wx_Channel = wx_Channel;
    }
    public String getBeat() {
        return beat;
    }
    public void setBeat(String beat) {
        this.beat = beat;
    }
    public String getQq_AppId() {
        return qq_AppId;
    }
    public void setQq_AppId(String qq_AppId) {
        this.qq_AppId = qq_AppId;
    }
    public String getWx_appId() {
        return wx_appId;
    }
    public void setWx_appId(String wx_appId) {
        this.wx_appId = wx_appId;
    }
    public boolean isShowQQArray() {
        return isShowQQArray;
    }
    public void setShowQQArray(boolean isShowQQArray) {
        this.isShowQQArray = isShowQQArray;
    }
    public boolean isShowWeChatArray() {
        return isShowWeChatArray;
    }
    public void setShowWeChatArray(boolean isShowWeChatArray) {
        this.isShowWeChatArray = isShowWeChatArray;
    }
    public boolean isShowTapArray() {
        return isShowTapArray;
    }
    public void setShowTapArray(boolean isShowTapArray) {
        this.isShowTapArray = isShowTapArray;
    }
    public String getTap_clientId() {
        return tap_clientId;
    }
    public void setTap_clientId(String tap_clientId) {
        this.tap_clientId = tap_clientId;
    }
    public String getTap_clientToken() {
        return tap_clientToken;
    }
    public void setTap_clientToken(String tap_clientToken) {
        this.tap_clientToken = tap_clientToken;
    }
    public String getTap_Channel() {
        return tap_Channel;
    }
    public void setTap_Channel(String tap_Channel) {
        this.tap_Channel = tap_Channel;
    }

}
