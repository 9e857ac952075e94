/*
 * Told when the OAID look-up ends, with the id, or null when there is none.
 */
package com.belrevex.open.fastaccess.channel.msa;

public interface OaidAccessCallback {

    void onAccessFinish(String oaid);
}
