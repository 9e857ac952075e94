package com.belrevex.open.fastaccess.channel.callback;

/**
 * The answer of a special function or an account action: the code it answers, whether it
 * succeeded, and what it returns.
 */
public interface CommonCallback {

    void process(int interfaceCode, boolean statusFlag, Object... extraData);
}
