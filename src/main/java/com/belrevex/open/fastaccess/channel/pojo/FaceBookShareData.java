package com.belrevex.open.fastaccess.channel.pojo;

/**
 * What a Facebook share carries; no channel here reads it.
 */
public class FaceBookShareData {
}
