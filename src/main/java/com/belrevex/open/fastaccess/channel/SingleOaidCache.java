package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Whether the OAID look-up has finished, so that requests no longer wait for it.
 */
public class SingleOaidCache {

    private static final SingleOaidCache instance = new SingleOaidCache();
    private volatile boolean finished;

    public static SingleOaidCache getInstance() {
        return instance;
    }

    public void reset(boolean finished, String reason) {
        this.finished = finished;
        LogUtil.d("oaid finished=" + finished + ", " + reason);
    }
}
