package com.belrevex.sdk.floatwindow;

/**
 * Places on the float window that can carry a red dot.
 */
public enum RedDotType {
    /**
     * The customer service entry: a new message is waiting.
     */
    CustomerService
}
