package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.HttpUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection. Each call returns the body of an HTTP 200 reply, or null
 * when the request fails.
 */
public class HttpService {

    private final int connTimeout;
    private final int soTimeout;

    /**
     * HttpURLConnection has only a connect and a read timeout, so socketTimeout is not used.
     */
    public HttpService(int connTimeout, int soTimeout, int socketTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
    }

    public String doGet(String url, Map<String, String> headers) {
        return request(url, null, null, headers);
    }

    /**
     * params are URL-encoded into the query; null values are left out.
     */
    public String doGet(String url, Map<String, ?> params, Map<String, String> headers) {
        String query = HttpUtil.encodeParams(params);
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return doGet(url, headers);
    }

    public String doPost(String url, String body, Map<String, String> headers) {
        return request(url, body, null, headers);
    }

    /**
     * Sent as a URL-encoded form.
     */
    public String doPost(String url, Map<String, String> nameValuePair, Map<String, String> headers) {
        return request(url, HttpUtil.encodeParams(nameValuePair), HttpUtil.FORM_CONTENT_TYPE, headers);
    }

    private String request(String url, String body, String contentType, Map<String, String> headers) {
        try {
            return HttpUtil.request(url, body, contentType, headers, connTimeout, soTimeout);
        } catch (Exception e) {
            LogUtil.e("fastaccess", "请求失败:" + url, e);
            return null;
        }
    }
}
