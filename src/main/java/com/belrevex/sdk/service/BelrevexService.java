/*
 * Sends the SDK's account requests (trial login, channel token login, passport login, phone login,
 * password reset and a channel switch query) to the API hosts held in
 * HLAccountSDK.instance.buildPackageInfo. Each method builds a parameter map, wraps an HttpTask
 * with a callback and starts it on the HttpTask executor; results come back only through the
 * HttpResult interface. The static channel fields are shared by all methods and fixed at class
 * load, while URLs and some product ids are read again on each call. In every method but
 * getOpenOrClose, a result code other than 1 also shows a network-error toast before onFail.
 */
package com.belrevex.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BelrevexService {
    /**
     * These are read once, when the class loads, so HLAccountSDK.instance.buildPackageInfo must be
     * set before BelrevexService is first touched. Concatenating with "" turns a null value into the
     * text "null".
     */
    private static String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();
    private static String channelId = "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId();
    private static String channel = "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getChannel();
    /**
     * 请求服务器登录
     *
     * @param context
     * @param httpResult
     */
    public static void tryLogin(final Context context, final HttpResult httpResult) {
        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/trialAuth.hl";
        // This local productId is read again on each call and hides the static field, whereas
        // channelId and channel below still carry their class-load values.
        final String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();

        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("productId", productId);
        params.put("channel", channel);
        params.put("udid", AccessHttpService.getUDID());

        // The Context is cast to Activity, so callers must pass an Activity or the cast throws
        // before any request is made.
        HttpTask task = new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "登录请求URL:" + url + ",Response:" + response);
                // A result code of 1 counts as success and hands the raw response body to
                // onSuccess; every other code shows the network-error toast and passes the body to
                // onFail.
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    httpResult.onFail(response);
                }
            }
        });
        // Headers come from AccessHttpService.setSignInfo applied to a fresh empty map, and the
        // progress dialog is always off for this request.
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    /**
     * 请求服务器登录
     *
     * @param context
     * @param accessToken
     * @param httpResult
     */
    public static void tapLogin(final Context context, String accessToken, final HttpResult httpResult) {
        // A null or empty token fails at once through onFail with a fixed message; no request is
        // sent and no toast is shown.
        if (Strings.isNullOrEmpty(accessToken)) {
            httpResult.onFail("accessToken is null!");
            return;
        }

        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/loginByChannel.hl";
        final String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();

        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("productId", productId);
        String taptap_channel = HLAccountSDK.instance.channelInfo.getTap_Channel();
        // The channel sent is the configured Tap channel when one is set, otherwise the literal
        // taptap; for example, an empty getTap_Channel() value yields channel=taptap.
        params.put("channel", Strings.isNullOrEmpty(taptap_channel) ? "taptap" : taptap_channel);
        params.put("udid", AccessHttpService.getUDID());
        try {
            // The token is percent-encoded as UTF-8 before it goes into the parameter map, so
            // characters such as + or / are sent as escapes.
            params.put("sessionId", URLEncoder.encode(accessToken, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpTask task = new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "tap login URL:" + url + ",Response:" + response);
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    httpResult.onFail(response);
                }
            }
        });
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    /**
     * 请求服务器登录
     *
     * @param context
     * @param passport
     * @param password
     * @param httpResult
     */
    public static void login(final Activity context, String passport, String password, int mode, boolean showProgressDialog, final HttpResult httpResult) {
        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/passportAuth.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", passport);
        params.put("password", password);
        // Unlike tryLogin, this uses the static productId captured at class load and sends no
        // channelId.
        params.put("productId", productId);
        params.put("udid", AccessHttpService.getUDID());
        params.put("channel", channel);
        // Only a recovery-code login adds mode=recovery; for any other mode the parameter is left
        // out entirely.
        if (mode == LoginTypeConstants.recoveryCodeLogin) {
            params.put("mode", "recovery");
        }

        HttpTask task = new HttpTask(context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "登录请求URL:" + url + ",Response:" + response);
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    httpResult.onFail(response);
                }
            }
        });
        // Whether a progress dialog shows is left to the caller here.
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).setShowProgressDialog(showProgressDialog).executeOnHttpTaskExecutor();
    }

    public static void phoneLogin(final Activity context, HashMap<String, Object> map,boolean showProgressDialog, final HttpResult httpResult) {
        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/loginAuth.hl";
        Map<String, String> params = new HashMap<String, String>();
        // Each map value is cast to String, so a non-String value throws ClassCastException and a
        // missing key puts null into the parameters; no udid is sent.
        params.put("passport", (String) map.get("passport"));
        params.put("password", (String) map.get("password"));
        params.put("authToken", (String) map.get("authToken"));
        params.put("productId", productId);
        params.put("channelId", channelId);
        params.put("channel", channel);
        HttpTask task = new HttpTask(context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "登录请求URL:" + url + ",Response:" + response);
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    httpResult.onFail(response);
                }
            }
        });
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).setShowProgressDialog(showProgressDialog).executeOnHttpTaskExecutor();
    }

    /**
     * 重置密码
     *
     * @param context
     */
    public static void resetPassword(final Activity context, HashMap<String, Object> map,boolean showProgressDialog, final HttpResult httpResult) {
        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/findPassword2.hl";
        String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();

        // Only mobile, code, productId and password are sent: no channel, channelId or udid.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", (String) map.get("mobile"));
        params.put("code", (String) map.get("code"));
        params.put("productId", productId);
        params.put("password", (String) map.get("password"));

        HttpTask task = new HttpTask(context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "登录请求URL:" + url + ",Response:" + response);
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    httpResult.onFail(response);
                }
            }
        });
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).executeOnHttpTaskExecutor();
    }

    /**
     * 渠道开关控制接口
     *
     * @param context
     * @param httpResult
     */
    public static void getOpenOrClose(final Activity context, final HttpResult httpResult) {
        // The query is built into the URL itself on the charge API host; channelId is appended as
        // is, type is fixed at 1, and no parameter map is set.
        final String url = HLAccountSDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/getOpenOrCloseController2.hl?type=1&channelId=" + channelId;

        HttpTask task = new HttpTask(context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String response) {
                Log.d("fastaccess", "http request URL:" + url + ",Response:" + response);
                if (resultCode == 1) {
                    httpResult.onSuccess(response);
                } else {
                    // Failure here shows no toast; the caller alone decides how to report it.
                    httpResult.onFail(response);
                }
            }
        });
        // Only the signature headers are attached; all inputs travel in the URL.
        task.setUrl(url).setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).executeOnHttpTaskExecutor();
    }

    /**
     * Callback for all requests in this class: onSuccess gets the response body when the result
     * code is 1, and onFail gets the body otherwise, or the fixed message from tapLogin's
     * empty-token check.
     */
    public static interface HttpResult {
        public void onSuccess(String msg);

        public void onFail(String msg);
    }
}
