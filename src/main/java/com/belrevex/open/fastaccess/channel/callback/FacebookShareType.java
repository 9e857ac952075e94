package com.belrevex.open.fastaccess.channel.callback;

/**
 * The kinds of Facebook share, as special functions 104 to 106 name them.
 */
public enum FacebookShareType {
    LINK, PHOTO, VIDEO
}
