/*
 * Displays a web page from a URL passed in the launching intent, inside a WebView with close,
 * back, forward and refresh buttons. The layout and its views are looked up by name through
 * ResUtil. The inner client keeps link navigation in the same view and logs page and SSL events.
 * The hardware back key closes the page, while the toolbar back button walks the browsing history.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebViewHelper extends Activity {
    private static final String TAG = "[Base]WebViewHelper";
    private WebView webview;
    /** Called when the activity is first created. */
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry a string extra named url.
        String url = bundle.getString("url");
        LayoutInflater lf = LayoutInflater.from(this);
        View v = lf.inflate(ResUtil.getLayout(this, "x3dgame_webview"), null);
        setContentView(v);
        // 实例化WebView对象
        webview = v.findViewById(ResUtil.getId(this, "webView"));
        // 设置WebView属性，能够执行Javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        // A wide viewport honours the page's viewport meta tag; narrow columns fits text to the
        // screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.loadUrl(url);

        webview.setWebViewClient(new HelloWebViewClient());

        ImageButton btnclose = v.findViewById(ResUtil.getId(this, "close"));
        btnclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton btnpre =  v.findViewById(ResUtil.getId(this, "back"));
        btnpre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the first page canGoBack is false and the tap does nothing; the forward
                // button behaves the same way at the newest page.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });

        ImageButton btnnext = v.findViewById(ResUtil.getId(this, "forward"));
        btnnext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webview.canGoForward()) {
                    webview.goForward();
                }
            }
        });

        ImageButton btnrefresh = v.findViewById(ResUtil.getId(this, "refresh"));
        btnrefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the clicked link into this same WebView rather than letting another app open
            // it.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps the platform default, which cancels the load; the error is only
            // logged.
            super.onReceivedSslError(view, handler, error);
            QLog.Log(TAG, "error : " + error.toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            QLog.Log(TAG,"onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            QLog.Log(TAG,"onPageFinished");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉Back事件
        // Back closes the activity instead of going back in history; all other keys return false
        // without reaching the Activity's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    // 关闭页面
    private void goBack() {
        finish();
    }
}
