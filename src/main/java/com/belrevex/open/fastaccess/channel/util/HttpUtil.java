package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The one HTTP exchange that HttpService, HttpTask and AsyncHttpService share.
 */
public class HttpUtil {

	public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * 初始化SSL证书: the platform's default factory, which trusts the system certificates.
	 */
	public static SSLSocketFactory createSSLSocketFactory(Context context) {
		return HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	/**
	 * "k=v&k=v" with UTF-8 URL-encoded values; entries with a null value are left out.
	 */
	public static String encodeParams(Map<String, ?> params) {
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() != 0) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes the characters a URI may not hold raw, such as the "|" of callBackInfo in
	 * callers' queries; the server decodes them back to the same values.
	 */
	private static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c == ' ' || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A GET when body is null, otherwise a POST of body (with contentType when not null). Headers
	 * with a null name or value are left out. Returns the body of an HTTP 200 reply as UTF-8;
	 * any other status throws an IOException.
	 */
	public static String request(String url, String body, String contentType, Map<String, String> headers,
			int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
		try {
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					if (header.getKey() != null && header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				if (contentType != null) {
					connection.setRequestProperty("Content-Type", contentType);
				}
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
