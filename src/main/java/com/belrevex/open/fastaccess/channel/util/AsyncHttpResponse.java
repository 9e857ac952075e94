package com.belrevex.open.fastaccess.channel.util;

/**
 * Receives the reply of an asynchronous request on the main thread.
 */
public interface AsyncHttpResponse {

	/**
	 * @param statusCode 1 when the server answered HTTP 200; anything else is a failure
	 * @param msg        the body, or on failure the failure text (e.g. "failed to connect to ...")
	 */
	void getMsg(int statusCode, String msg);
}
