package com.belrevex.sdk.pay.channel.ali;

import android.text.TextUtils;

/**
 * The text that PayTask.pay returns, e.g. "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;

        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * "9000" paid, "8000" still being processed, anything else failed or cancelled.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The text between the braces of key={value}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length())
            return null;
        return content.substring(prefix.length(), end);
    }
}
