package com.belrevex.sdk.callback;

/**
 * Result of a QQ or WeChat share.
 */
public interface ShareCallback {

    void onSuccess(String msg);

    void onFail(String msg);

    void onCancel();
}
