package com.belrevex.sdk.channel;

/**
 * Values of the real-name replies and of the bind-phone screen.
 */
public class Constants {

    /**
     * "adult" in a real-name reply: 1 is an adult, anything else is not.
     */
    public static final Integer ADULT_ALREADY = 1;
    public static final Integer ADULT_ADOLESCENT = 0;

    /**
     * "authenticationType" in a real-name reply when the name and identity number passed.
     */
    public static final Integer AUTHENTICATION_PASS = 1;

    /**
     * "identityCardType": a mainland resident identity card, or an overseas document.
     */
    public static final Integer IDENTITY_TYPE_CHINA = 1;
    public static final Integer IDENTITY_TYPE_OVERSEA = 2;

    /**
     * "bindPhoneType" for a bind-phone screen opened by the heartbeat, which the user cannot skip.
     */
    public static final int BIND_PHONE_NO_CLOSE = 1;
}
