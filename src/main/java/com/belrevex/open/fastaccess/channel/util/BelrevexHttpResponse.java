package com.belrevex.open.fastaccess.channel.util;

/**
 * Callback of BelrevexHttpTaskWrapper, called on the main thread. T is the type the reply's
 * "value" is parsed into.
 */
public interface BelrevexHttpResponse<T> {

	void onSuccess(T value);

	void onError(BelrevexException e);
}
