/*
 * Told whether the channel's initialisation succeeded, with a message either way.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {

    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
