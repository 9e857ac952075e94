package com.belrevex.open.fastaccess.channel.push;

/**
 * A channel's own push service; no channel here has one, so getPushInterface returns null.
 */
public interface PushInterface {
}
