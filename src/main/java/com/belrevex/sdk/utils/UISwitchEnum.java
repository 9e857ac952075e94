/*
 * Maps UI theme names to fixed UISwitchEntity bundles of drawables, names, document URLs, int
 * values and a view visibility flag. Callers resolve a theme by name through the static getEntity,
 * which matches case-insensitively and falls back to the first-declared constant. Several
 * constants build URLs from HLAccountSDK.instance.buildPackageInfo while the enum initialises, so
 * both must be non-null before UISwitchEnum is first used, or class initialisation fails.
 */
package com.belrevex.sdk.utils;

import android.view.View;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;

public enum UISwitchEnum {
    /**
     * Every constant passes arguments in one order: two drawables, an array of three drawables, a
     * drawable, a name, two URL strings, an int, a string, three ints and a View visibility
     * constant.
     */
    belrevex(new UISwitchEntity(R.drawable.hl_sdk_screenshot_logo, R.drawable.hl_selector_button_color_hl,
            new int[] {R.drawable.hl_fw_icon_default, R.drawable.hl_fw_icon_left, R.drawable.hl_fw_icon_right}, R.drawable.hl_fw_icon_default,
            "星河", HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/userprivace.html",
            0xFF4DC4FF, "星河", 0xFF0E97DB, 0xFFE94444, 0xFFF7FDFE, View.GONE)),
    wanda(new UISwitchEntity(R.drawable.wd_sdk_screenshot_logo,
            R.drawable.wd_fw_icon_default,
            new int[] {R.drawable.wd_fw_icon_default, R.drawable.wd_fw_icon_left, R.drawable.wd_fw_icon_right},
            R.drawable.wd_fw_icon_default,
            "云帆",
            "https://www.games-one.example/legal.html",
            "https://www.games-one.example/agreement.html",
            0xFF1BAFFE, "", 0xFF008CD6, 0xFFE94444, 0xFF6EAFF1, View.VISIBLE)),
    /**
     * Passes null as the second URL, unlike the other constants, so code reading that field must
     * allow null.
     */
    huleshikong(new UISwitchEntity(R.drawable.hule_sdk_screenshot_logo, R.drawable.hule_selector_button_color_hl,
            new int[] {R.drawable.hule_fw_icon_default, R.drawable.hule_fw_icon_left, R.drawable.hule_fw_icon_right}, R.drawable.hule_fw_icon_default,
            "青木", HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/hule/privace.html", null,
            0xFF4DC4FF, "", 0xFF0E97DB, 0xFFE94444, 0xFFF7FDFE, View.GONE)),
    cdhy(new UISwitchEntity(R.drawable.cdhy_sdk_screenshot_logo,
        R.drawable.cdhy_fw_icon_default,
        new int[] {R.drawable.cdhy_fw_icon_default, R.drawable.cdhy_fw_icon_left, R.drawable.cdhy_fw_icon_right},
        R.drawable.cdhy_fw_icon_default,
        "远山游戏",
        HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/cdzy/privace.html",
        HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/cdzy/userprivace.html",
        0xFF85D3D9, "", 0xFF00A4AF, 0xFFE94444, 0xFFF7FDFE, View.GONE)),
    qegame(new UISwitchEntity(R.drawable.qe_sdk_screenshot_logo,
        R.drawable.qe_fw_icon_default,
        new int[] {R.drawable.qe_fw_icon_default, R.drawable.qe_fw_icon_left, R.drawable.qe_fw_icon_right},
        R.drawable.qe_fw_icon_default,
        "白鹭",
        "file:///android_asset/doc/QEPrivacy.html",
        "file:///android_asset/doc/QEAgreement.html",
        0xFFFECE4E, "", 0xFF892E2E, 0xFFE94444, 0xFFC49B75, View.VISIBLE)),
    xdgame(new UISwitchEntity(R.drawable.xd_sdk_screenshot_logo,
        R.drawable.xd_fw_icon_default,
        new int[] {R.drawable.xd_fw_icon_default, R.drawable.xd_fw_icon_left, R.drawable.xd_fw_icon_right},
        R.drawable.xd_fw_icon_default,
        "流光",
        "file:///android_asset/doc/XDPrivacy.html",
        "file:///android_asset/doc/XDAgreement.html",
        0xFFFECE4E, "", 0xFF066BB1, 0xFFE94444, 0xFFBEC8D8, View.VISIBLE)),
    cheeseStar(new UISwitchEntity(R.drawable.cs_sdk_screenshot_logo,
        R.drawable.cs_fw_icon_default,
        new int[] {R.drawable.cs_fw_icon_default, R.drawable.cs_fw_icon_left, R.drawable.cs_fw_icon_right},
        R.drawable.cs_fw_icon_default,
        "晨曦乐园",
        HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/privace.html",
        HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/userprivace.html",
        0xFFFCCE5F, "", 0xFF4AB5F2, 0xFFEE5B5B, 0xFFF7FDFE, View.GONE)),
    gds(new UISwitchEntity(R.drawable.gds_sdk_screenshot_logo,
        R.drawable.gds_fw_icon_default,
        new int[] {R.drawable.gds_fw_icon_default, R.drawable.gds_fw_icon_left, R.drawable.gds_fw_icon_right},
        R.drawable.gds_fw_icon_default,
        "蓝鲸国际",
        "http://www.games-two.example/cn/PrivatePolicy.html",
        "http://www.games-two.example/cn/TermsofUse.html",
        0xFF4DC4FF, "", 0xFF0E97DB, 0xFFE94444, 0xFFF7FDFE, View.GONE)),
    /**
     * Carries the same argument values as the constant declared second, so both names resolve to
     * entities with identical content.
     */
    hudong(new UISwitchEntity(R.drawable.wd_sdk_screenshot_logo,
            R.drawable.wd_fw_icon_default,
            new int[] {R.drawable.wd_fw_icon_default, R.drawable.wd_fw_icon_left, R.drawable.wd_fw_icon_right},
            R.drawable.wd_fw_icon_default,
            "云帆",
            "https://www.games-one.example/legal.html",
            "https://www.games-one.example/agreement.html",
            0xFF1BAFFE, "", 0xFF008CD6, 0xFFE94444, 0xFF6EAFF1, View.VISIBLE));
    /**
     * Assigned once in the constructor; constants with equal arguments still hold separate entity
     * instances.
     */
    private UISwitchEntity entity;

    UISwitchEnum(UISwitchEntity entity) {
        this.entity = entity;
    }

    /**
     * Instance accessor; the static overload below does the name-based lookup.
     */
    public UISwitchEntity getEntity() {
        return entity;
    }

    /**
     * Checks every constant's name ignoring case, so "CDHY" returns cdhy's entity. Null, empty or
     * unknown input returns the first constant's entity, so the result is never null.
     */
    public static UISwitchEntity getEntity(String uiType) {
        for (UISwitchEnum value : values()) {
            if (value.name().equalsIgnoreCase(uiType)) {
                return value.entity;
            }
        }
        return belrevex.entity;
    }
}
