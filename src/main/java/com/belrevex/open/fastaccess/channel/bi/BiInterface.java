package com.belrevex.open.fastaccess.channel.bi;

/**
 * A channel's own BI reporter; no channel here has one, so getBiInterface returns null.
 */
public interface BiInterface {
}
