/*
 * Told whether a payment succeeded or failed, with a message in each case.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {

    void onSuccess(String msg);

    void onFail(String msg);
}
