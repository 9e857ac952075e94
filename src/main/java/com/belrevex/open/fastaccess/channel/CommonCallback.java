package com.belrevex.open.fastaccess.channel;

/**
 * The old form of callback.CommonCallback, still accepted by special functions.
 */
public interface CommonCallback {

    void process();

    void process(String result);
}
