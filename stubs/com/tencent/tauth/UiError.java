/* Stand-in for the QQ open SDK's error type (com.tencent.tauth), which no registry serves. */
package com.tencent.tauth;

/**
 * The error a QQ request reports to {@link IUiListener#onError(UiError)}.
 */
public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError: " + errorMessage;
    }
}
