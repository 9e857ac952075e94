package com.belrevex.open.fastaccess.channel.util;

/**
 * 字符串工具类
 */
public class Strings {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null becomes "", other values are trimmed.
	 */
	public static String fixValue(String str) {
		return str == null ? "" : str.trim();
	}
}
