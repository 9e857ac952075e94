package com.belrevex.sdk.utils;

/**
 * Small text checks for the account screens.
 */
public class BelrevexUtil {

    /**
     * @return true if s holds at least one digit
     */
    public static boolean containNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
