package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.ReturnValue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Posts the params with HttpTask and reads the reply {"code","desc","value"}: on success "value"
 * is parsed into the callback's type argument T (e.g. BelrevexHttpResponse&lt;UserLoginResponse&gt;)
 * and given to onSuccess; otherwise onError gets the desc, or the failure text.
 */
public class BelrevexHttpTaskWrapper<T> {

	private final Activity activity;
	private final BelrevexHttpResponse<T> response;
	private String url;
	private Map<String, ?> params;

	private BelrevexHttpTaskWrapper(Activity activity, BelrevexHttpResponse<T> response) {
		this.activity = activity;
		this.response = response;
	}

	public static <T> BelrevexHttpTaskWrapper<T> getInstance(Activity activity, BelrevexHttpResponse<T> response) {
		return new BelrevexHttpTaskWrapper<T>(activity, response);
	}

	public BelrevexHttpTaskWrapper<T> setUrl(String url) {
		this.url = url;
		return this;
	}

	public BelrevexHttpTaskWrapper<T> setParams(Map<String, ?> params) {
		this.params = params;
		return this;
	}

	public void execute() {
		new HttpTask(activity, new AsyncHttpResponse() {
			@Override
			public void getMsg(int statusCode, String msg) {
				LogUtil.d("响应:" + msg);
				if (statusCode != 1) {
					response.onError(new BelrevexException(msg));
					return;
				}
				T value;
				try {
					ReturnValue<?> returnValue = JSON.parseObject(msg, ReturnValue.class);
					if (!returnValue.isSuccess()) {
						String desc = returnValue.getDesc();
						response.onError(new BelrevexException(Strings.isNullOrEmpty(desc) ? returnValue.getCode() : desc));
						return;
					}
					value = JSON.parseObject(msg).getObject("value", getValueType());
				} catch (Exception e) {
					LogUtil.e("解析响应失败", e);
					response.onError(new BelrevexException(msg));
					return;
				}
				response.onSuccess(value);
			}
		}).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
	}

	/**
	 * T as the callback's class names it in "implements BelrevexHttpResponse<T>"; Object when it
	 * names none.
	 */
	private Type getValueType() {
		for (Type type : response.getClass().getGenericInterfaces()) {
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == BelrevexHttpResponse.class) {
				return ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		return Object.class;
	}
}
