package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * Builds GET urls from parameter maps whose values are already URL-encoded.
 */
public class UrlUtil {

	/**
	 * Puts the UTF-8 URL-encoded value; a null value is put as "".
	 */
	public static void putAndUrlEncode(Map<String, Object> params, String key, String value) {
		try {
			params.put(key, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			params.put(key, value);
		}
	}

	/**
	 * Appends "k=v&" for every entry to a url that already ends in "?", e.g. "a.hl?" gives
	 * "a.hl?k1=v1&k2=v2&".
	 */
	public static String getCompleteUrl(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return sb.toString();
	}

	/**
	 * Appends a random "uuid" parameter, so that every request url is unique.
	 */
	public static String addUUID(String url) {
		String separator;
		if (url.indexOf('?') < 0) {
			separator = "?";
		} else if (url.endsWith("?") || url.endsWith("&")) {
			separator = "";
		} else {
			separator = "&";
		}
		return url + separator + "uuid=" + UUID.randomUUID().toString();
	}
}
