package com.belrevex.sdk.callback;

/**
 * Result of a real-name query or of the real-name form.
 */
public interface RealNameCallBack {

    /**
     * @param msg the reason to show; "return_login" asks to reopen login (log out), and "" is
     *            sent when the real-name screen closes without a result
     */
    void onFail(String msg);

    /**
     * @param isAuthentication whether the real-name check passed
     * @param adult            whether the user is an adult
     * @param identityCardType the identity document type or the age, as the caller reports it
     * @param age              the age or the document type, as the caller reports it; may be null
     * @param identityCard     the identity card number; may be null
     * @param realName         the real name; may be null
     */
    void onSuccess(boolean isAuthentication, boolean adult, int identityCardType, Integer age, String identityCard, String realName);
}
