package com.belrevex.sdk.pay;

/**
 * The pay side's view of the channel's extendInfo JSON. The landscape flag comes from the init
 * argument, and the discount and the three before-pay flags are refreshed from the server's init
 * config (HLPaySDK.initConfig).
 */
public class BelrevexPayChannelInfo {

    private boolean landscape;

    /**
     * UGT discount, e.g. 9.5 for 9.5折. Only values between 0 and 10 give a discount.
     */
    private float ugt_discountValue;

    private String ugt_appId;

    private String yeepay_p1_MerId;

    /**
     * 1: the before-pay checks follow showUpgradeAccountBeforePay and showRealNameAuthBeforePay;
     * 0: guests are asked to bind a phone first.
     */
    private int showRealNameAuthType;

    /**
     * 1: a guest must upgrade the account before paying.
     */
    private int showUpgradeAccountBeforePay;

    /**
     * 0: no real-name step; 1: real-name screen on the first payment; 2: real-name screen until
     * real-name info exists.
     */
    private int showRealNameAuthBeforePay;

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public float getUgt_discountValue() {
        return ugt_discountValue;
    }

    public void setUgt_discountValue(float ugt_discountValue) {
        this.ugt_discountValue = ugt_discountValue;
    }

    public String getUgt_appId() {
        return ugt_appId;
    }

    public void setUgt_appId(String ugt_appId) {
        this.ugt_appId = ugt_appId;
    }

    public String getYeepay_p1_MerId() {
        return yeepay_p1_MerId;
    }

    public void setYeepay_p1_MerId(String yeepay_p1_MerId) {
        this.yeepay_p1_MerId = yeepay_p1_MerId;
    }

    public int getShowRealNameAuthType() {
        return showRealNameAuthType;
    }

    public void setShowRealNameAuthType(int showRealNameAuthType) {
        this.showRealNameAuthType = showRealNameAuthType;
    }

    public int getShowUpgradeAccountBeforePay() {
        return showUpgradeAccountBeforePay;
    }

    public void setShowUpgradeAccountBeforePay(int showUpgradeAccountBeforePay) {
        this.showUpgradeAccountBeforePay = showUpgradeAccountBeforePay;
    }

    public int getShowRealNameAuthBeforePay() {
        return showRealNameAuthBeforePay;
    }

    public void setShowRealNameAuthBeforePay(int showRealNameAuthBeforePay) {
        this.showRealNameAuthBeforePay = showRealNameAuthBeforePay;
    }
}
