package com.belrevex.sdk.utils;

/**
 * The branding of one UI type (see UISwitchEnum): logos, float window icons, company name,
 * agreement links and button colours. Mutable, because UISwitchUtil rewrites the shared belrevex
 * entity for non-Chinese locales.
 */
public class UISwitchEntity {

    private int titleLogoResId;
    /**
     * The user's head icon on the account page and on the login screen's bottom entry.
     */
    private int defaultIconResId;
    /**
     * Float window icons: default, docked left, docked right.
     */
    private int[] floatWindowResIds;
    /**
     * Background of the float window's hide buttons.
     */
    private int floatWindowDefaultResId;
    private String companyName;
    private String privacyAgreementUrl;
    /**
     * May be null: the agreement text then links the privacy policy alone.
     */
    private String userAgreementUrl;
    private int headBtnColor;
    private String headBtnText;
    private int tailBtnColor;
    private int logoutBtnColor;
    private int bottomBgColor;
    /**
     * Visibility of the login screen's bottom text: View.VISIBLE, INVISIBLE or GONE.
     */
    private int showTv;

    public UISwitchEntity(int titleLogoResId, int defaultIconResId, int[] floatWindowResIds, int floatWindowDefaultResId,
                          String companyName, String privacyAgreementUrl, String userAgreementUrl,
                          int headBtnColor, String headBtnText, int tailBtnColor, int logoutBtnColor, int bottomBgColor,
                          int showTv) {
        this.titleLogoResId = titleLogoResId;
        this.defaultIconResId = defaultIconResId;
        this.floatWindowResIds = floatWindowResIds;
        this.floatWindowDefaultResId = floatWindowDefaultResId;
        this.companyName = companyName;
        this.privacyAgreementUrl = privacyAgreementUrl;
        this.userAgreementUrl = userAgreementUrl;
        this.headBtnColor = headBtnColor;
        this.headBtnText = headBtnText;
        this.tailBtnColor = tailBtnColor;
        this.logoutBtnColor = logoutBtnColor;
        this.bottomBgColor = bottomBgColor;
        this.showTv = showTv;
    }

    public int getTitleLogoResId() {
        return titleLogoResId;
    }

    public void setTitleLogoResId(int titleLogoResId) {
        this.titleLogoResId = titleLogoResId;
    }

    public int getDefaultIconResId() {
        return defaultIconResId;
    }

    public int[] getFloatWindowResIds() {
        return floatWindowResIds;
    }

    public int getFloatWindowDefaultResId() {
        return floatWindowDefaultResId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public int getHeadBtnColor() {
        return headBtnColor;
    }

    public String getHeadBtnText() {
        return headBtnText;
    }

    public void setHeadBtnText(String headBtnText) {
        this.headBtnText = headBtnText;
    }

    public int getTailBtnColor() {
        return tailBtnColor;
    }

    public int getLogoutBtnColor() {
        return logoutBtnColor;
    }

    public int getBottomBgColor() {
        return bottomBgColor;
    }

    public int getShowTv() {
        return showTv;
    }
}
