/*
 * A single-method listener, handed to a channel through setBindPhoneCallback.
 */
package com.belrevex.open.fastaccess.channel;

public interface BindPhoneCallback {

    void onBindSuccess();
}
