package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.sdk.SerializableMap;

/**
 * Shows the page at the "url" extra (an http(s) page or a file:///android_asset/ page), sending
 * the "headers" extra with the request when there is one. Links open in the same view, and back
 * goes to the previous page before it closes the screen.
 */
public class WebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HEADERS = "headers";

    /**
     * Created in onCreate, before a subclass's onCreate goes on.
     */
    protected WebView mWebView;

    /**
     * Opens target (this class or a subclass) on url, with headers sent along.
     */
    public static void startActivity(Activity activity, Class<? extends WebViewActivity> target, String url, SerializableMap headers) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HEADERS, headers);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        SerializableMap headers = (SerializableMap) getIntent().getSerializableExtra(EXTRA_HEADERS);
        if (headers != null) {
            mWebView.loadUrl(url, headers.getMap());
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
