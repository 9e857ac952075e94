/*
 * Loads a payment page in the web view inherited from WebViewActivity and turns navigation to
 * known callback addresses into payCallback results. startPay launches it with the page URL and
 * the current AccessHttpService headers. Links with an external app scheme are handed to another
 * app with a request code. When that app returns, the activity reports a failure unless
 * Wxh5Pay.isServerCallback has been set. The back key walks back through the web history first and
 * reports a failure only when there is no history left.
 */
package com.belrevex.sdk.pay.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.SerializableMap;
import com.belrevex.sdk.activity.WebViewActivity;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;

public class PayWebViewActivity extends WebViewActivity {

    /**
     * Request code that links an external-app launch in shouldOverrideUrlLoading to
     * onActivityResult.
     */
    private static final int WeixinPayStartActivityCode = 123;

    public static void startPay(Activity activity, String url) {
        // The headers are wrapped in a SerializableMap and passed along with the URL.
        startActivity(activity, PayWebViewActivity.class, url, new SerializableMap(AccessHttpService.getHeaders()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == WeixinPayStartActivityCode) {
            // The failure is skipped when Wxh5Pay has already recorded a server callback. The
            // screen closes either way.
            if (!Wxh5Pay.isServerCallback) {
                HLPaySDK.instance.payCallback.onFail("");
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first event of a held key moves back in history. Repeated events, or a page
            // with no history, close the screen as a failed payment.
            if (mWebView.canGoBack() && event.getRepeatCount() == 0) {
                mWebView.goBack();
            } else {
                HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * WebViewClient就是协助WebView处理各种请求&通知的。
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * 证书校验失败的https页面不再加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * 拦截支付回调地址和外部协议，其余地址交给默认处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("fastaccess", "onPageStarted: url=" + url);
            // The general payback prefix is tested first, and its success variant is picked out
            // inside it. Any other suffix on that prefix counts as a failure.
            if (url.startsWith("http://belrevex.tenpay.payback")) {
                if (url.startsWith("http://belrevex.tenpay.payback.success")) {
                    HLPaySDK.instance.payCallback.onSuccess(url);
                } else {
                    HLPaySDK.instance.payCallback.onFail(url);
                }
                finish();
                return true;
            } else if (url.startsWith("http://belrevex.jdh5pay.payback.success")) {
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
                return true;
            } else if (url.startsWith("http://mobiletest.yeepay.com/demo/pay/callback")) {
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
                return true;
            } else if (url.startsWith("http://mobiletest.mo9pay.com/demo/pay/callback")) {
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
                return true;
            } else if (url.equals("objc://open.select.photo")) {
                // Consumed with no action, so the web view does not try to load it.
                return true;
            } else if (url.equals("objc://close.objc.view")) {
                // Closes the screen without sending any payCallback result.
                finish();
                return true;
            } else if (url.startsWith("scheme:") || url.startsWith("weixin:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    PayWebViewActivity.this.startActivityForResult(intent, WeixinPayStartActivityCode);
                } catch (ActivityNotFoundException e) {
                    HLPaySDK.instance.payCallback.onFail(url);
                    Toast.makeText(PayWebViewActivity.this, "请确保已经安装微信客户端", Toast.LENGTH_LONG).show();
                    finish();
                } catch (Exception e) {
                    HLPaySDK.instance.payCallback.onFail(url);
                    LogUtil.e(e.getMessage(), e);
                    finish();
                }
                return true;
            }
            // Anything that is not matched gets the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
