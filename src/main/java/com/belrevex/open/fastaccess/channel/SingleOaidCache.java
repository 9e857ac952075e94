package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Told when the OAID look-up has ended, with or without an id.
 */
public class SingleOaidCache {

    private static final SingleOaidCache instance = new SingleOaidCache();

    public static SingleOaidCache getInstance() {
        return instance;
    }

    public void reset(boolean finished, String reason) {
        LogUtil.d("oaid finished=" + finished + ", " + reason);
    }
}
