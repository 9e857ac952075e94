/* Stand-in for the QQ open SDK's result listener (com.tencent.tauth), which no registry serves. */
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ login, share or user-info request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
