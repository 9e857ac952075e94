package com.belrevex.open.fastaccess.channel.callback;

/**
 * Told of short-code and card payments by channels that support them; none here does.
 */
public interface ThirdPayCallback {
}
