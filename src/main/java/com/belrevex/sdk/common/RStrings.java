package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the channel framework, kept in code. Chinese unless the saved language ("hl_language",
 * see switchLanguage) is English ("en", "en-US", ...).
 */
public class RStrings {

    private static final Map<String, String> CHINESE = new HashMap<String, String>();
    private static final Map<String, String> ENGLISH = new HashMap<String, String>();

    static {
        CHINESE.put("Key_Network_Error", "网络异常，请稍后再试");
        CHINESE.put("Key_Validate_Fail", "验证失败");
        CHINESE.put("Key_Remind", "提醒");
        CHINESE.put("Key_Confirm", "确定");
        CHINESE.put("Key_Notice", "通知");

        ENGLISH.put("Key_Network_Error", "Network error, please try again later");
        ENGLISH.put("Key_Validate_Fail", " validation failed");
        ENGLISH.put("Key_Remind", "Reminder");
        ENGLISH.put("Key_Confirm", "OK");
        ENGLISH.put("Key_Notice", "Notice");
    }

    private static Map<String, String> strings = CHINESE;

    /**
     * @param language the saved language code; null or empty keeps Chinese
     */
    public static void init(String language) {
        if (language != null && language.toLowerCase().startsWith("en")) {
            strings = ENGLISH;
        } else {
            strings = CHINESE;
        }
    }

    /**
     * @return the text for key in the current language, or the key itself if it has none
     */
    public static String get(String key) {
        String value = strings.get(key);
        return value == null ? key : value;
    }
}
