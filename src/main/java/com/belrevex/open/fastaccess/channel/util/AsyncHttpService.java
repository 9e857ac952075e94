package com.belrevex.open.fastaccess.channel.util;

import java.util.Map;

/**
 * Asynchronous GET, run like HttpTask with the timeouts given here.
 */
public class AsyncHttpService {

	private final int connTimeout;
	private final int soTimeout;

	/**
	 * HttpURLConnection has only a connect and a read timeout, so socketTimeout is not used.
	 */
	public AsyncHttpService(int connTimeout, int soTimeout, int socketTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = soTimeout;
	}

	/**
	 * @param params   a query "k=v&k=v" appended to url, or null
	 * @param loadding shown while the request runs, or null for none
	 */
	public void doGet(String url, String params, Map<String, String> headers, Loadding loadding,
			AsyncHttpResponse asyncHttpResponse) {
		if (!Strings.isNullOrEmpty(params)) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpTask task = new HttpTask(null, asyncHttpResponse).setUrl(url).setHeaders(headers).setShowProgressDialog(false);
		task.loadding = loadding;
		task.connTimeout = connTimeout;
		task.soTimeout = soTimeout;
		task.executeOnHttpTaskExecutor();
	}
}
