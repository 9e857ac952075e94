/*
 * Two-outcome callback: onSuccess carries nothing, onFail carries a code and a description.
 */
package com.belrevex.open.fastaccess.channel;

public interface SelectServerCallback {

    void onSuccess();

    void onFail(String code, String desc);
}
