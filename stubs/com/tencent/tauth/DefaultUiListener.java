/* Stand-in for the QQ open SDK's default listener (com.tencent.tauth), which no registry serves. */
package com.tencent.tauth;

/**
 * A listener that ignores every outcome; subclasses override the ones they need.
 */
public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
