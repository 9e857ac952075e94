package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One request to the SDK's server. It runs on the HttpTask executor and hands its reply to
 * AsyncHttpResponse.getMsg on the main thread: status 1 with the body for HTTP 200, otherwise 0
 * with the failure text. With params it is a form POST (the url's own query stays as it is),
 * without params a GET of the url, both with the common headers of AccessHttpService. A Loadding
 * dialog shows meanwhile unless turned off.
 */
public class HttpTask {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "HttpTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Activity activity;
	private final AsyncHttpResponse asyncHttpResponse;
	private String url;
	private Map<String, ?> params;
	private Map<String, String> headers;
	private int retryTimes = 0;
	private boolean showProgressDialog = true;
	/** Set by AsyncHttpService to show its own dialog and use its timeouts. */
	Loadding loadding;
	int connTimeout = 20000;
	int soTimeout = 12000;

	public HttpTask(Activity activity, AsyncHttpResponse asyncHttpResponse) {
		this.activity = activity;
		this.asyncHttpResponse = asyncHttpResponse;
	}

	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpTask setParams(Map<String, ?> params) {
		this.params = params;
		return this;
	}

	public HttpTask setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	/**
	 * How many more times a failed request is sent; 0 (the default) sends it once.
	 */
	public HttpTask setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
		return this;
	}

	/**
	 * On by default.
	 */
	public HttpTask setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
		return this;
	}

	public void executeOnHttpTaskExecutor() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		if (loadding != null || (showProgressDialog && activity != null)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (loadding == null && !activity.isFinishing()) {
						loadding = new Loadding(activity);
					}
					if (loadding != null) {
						loadding.show();
					}
				}
			});
		}
		final String body = params == null ? null : HttpUtil.encodeParams(params);
		// The SDK's common headers go with every request; the caller's own headers are added to
		// them.
		final Map<String, String> sent = AccessHttpService.getHeaders();
		if (headers != null) {
			sent.putAll(headers);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int statusCode = 0;
				String msg = null;
				for (int i = 0; i <= retryTimes; i++) {
					try {
						LogUtil.d("请求:" + url);
						msg = HttpUtil.request(url, body, HttpUtil.FORM_CONTENT_TYPE, sent, connTimeout, soTimeout);
						statusCode = 1;
						break;
					} catch (Exception e) {
						LogUtil.w("请求失败:" + url, e);
						msg = e.getMessage() != null ? e.getMessage() : e.toString();
					}
				}
				final int finalStatusCode = statusCode;
				final String finalMsg = msg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadding != null && loadding.isShowing()) {
							loadding.dismiss();
						}
						asyncHttpResponse.getMsg(finalStatusCode, finalMsg);
					}
				});
			}
		});
	}
}
