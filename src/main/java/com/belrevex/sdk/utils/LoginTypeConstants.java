/*
 * Integer codes for login types, with negative codes for guest, recovery-code and unset states,
 * plus predicates that group them.
 */
package com.belrevex.sdk.utils;

/**
 * 登录方式标识
 */

public class LoginTypeConstants {
    /**
     * These codes are stored by AccountManager.storeLoginType and in AccountInfo; defaultType is
     * what getLoginType returns when nothing is stored.
     */
    public static final int recoveryCodeLogin = -3;
    public static final int tryLogin = -2;
    public static final int defaultType = -1;
    public static final int belrevex = 0;
    public static final int qq = 1;
    public static final int wx = 2;
    public static final int phoneNumber = 3;
    public static final int tap = 4;
    /**
     * Not a login type; none of the predicates below use it.
     */
    public static final int SMS_TO_PHONE_COUNT = 200;


    /**
     * 识别是否为hoolai账号登录
     */
    public static boolean isBelrevexLogin(int loginType) {
        return LoginTypeConstants.belrevex == loginType
                || LoginTypeConstants.tryLogin == loginType
                || LoginTypeConstants.recoveryCodeLogin == loginType;
    }

    /**
     * Matches the qq, tap, wx and phoneNumber types, and excludes belrevex, guest and
     * recovery-code logins.
     */
    public static boolean isBelrevexLoginQw(int loginType) {
        return LoginTypeConstants.qq == loginType
                || LoginTypeConstants.tap == loginType
                || LoginTypeConstants.wx == loginType
                || LoginTypeConstants.phoneNumber == loginType;
    }

    /**
     * 是否调用hoolai的实名修改
     */
    public static boolean isBelrevexRealNameAlter(int loginType) {
        // The same set as isBelrevexLoginQw plus belrevex; guest and recovery-code logins are
        // excluded.
        return LoginTypeConstants.qq == loginType
                || LoginTypeConstants.tap == loginType
                || LoginTypeConstants.wx == loginType
                || LoginTypeConstants.phoneNumber == loginType
                || LoginTypeConstants.belrevex == loginType;
    }

    /**
     * True only for guest and recovery-code logins, the same two types that
     * removeGuestRecoveryAndStoreNew clears for a uid.
     */
    public static boolean isNeedBind(int loginType) {
        return LoginTypeConstants.tryLogin == loginType
                || LoginTypeConstants.recoveryCodeLogin == loginType;
    }
}
