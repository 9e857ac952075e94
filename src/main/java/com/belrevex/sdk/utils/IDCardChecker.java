package com.belrevex.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-character mainland resident identity card number: 17 digits, a real birth date at
 * characters 7 to 14, and the check character (0-9 or X) at the end.
 */
public class IDCardChecker {

    /**
     * Weights of the first 17 digits for the check character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * The check character for each value of (weighted sum % 11).
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean verify(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        String id = idCard.toUpperCase();

        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES[sum % 11] != id.charAt(17)) {
            return false;
        }
        return isBirthday(id.substring(6, 14));
    }

    /**
     * @param birthday yyyyMMdd; it must be a real date, after 1900 and not in the future
     */
    private boolean isBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return date.after(format.parse("19000101")) && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
