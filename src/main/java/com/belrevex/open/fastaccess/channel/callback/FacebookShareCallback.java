/*
 * Told the share's result text; it has no failure method.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {

    void onSuccess(String result);
}
