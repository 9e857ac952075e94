/*
 * Receives a payment's server response as a single raw string.
 */
package com.belrevex.open.fastaccess.channel;

public interface ServerPayCallback {

    void callback(String responseMsg);
}
