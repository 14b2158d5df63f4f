/*
 * Shows a dialog that the user cannot cancel, containing a WebView sized from the screen width and
 * orientation. onCreate sets the window size and then calls initView. initView configures the
 * WebView, builds a query string from an orientation type, the common request parameters and their
 * signature, and loads it. After each page finishes, two global JavaScript functions are defined
 * that call the windowBridge object, so the page can close the dialog or open a link in an
 * external browser.
 */
package com.pellatro.sdk.feature.base.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ResUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FaceWebView extends Dialog {
    private Context mContext;
    private int mDialogWidth, mDialogHeight;
    private WebView face_webview;

    public FaceWebView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(mContext, "pellatro_face_webview"));
        face_webview = findViewById(ResUtil.getId(mContext, "face_webview"));
        //设置点击外部是否关闭dialog
        setCancelable(false);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        Point size = new Point();
        display.getSize(size);

        // Width is three quarters of the screen width in both orientations, and height is derived
        // from that width, not from the screen height. With integer math from left to right, a
        // portrait width of 1080 gives 810 by 1440, and a landscape width of 2056 gives 1542 by
        // 864.
        if (isPortrait()) {// 竖版屏幕尺寸
            mDialogWidth = size.x * 3 / 4;
            mDialogHeight = size.x * 3 / 4 * 16 / 9;
        } else {// 横版屏幕
            mDialogWidth = size.x * 3 / 4;
            mDialogHeight = size.x * 3 / 4 * 576 / 1028;
        }

        params.width = mDialogWidth;
        params.height = mDialogHeight;

        getWindow().setAttributes(params);
        try {
            // The encoding exception can only come from the calls made before loadUrl. In that
            // case it is printed and the dialog stays shown with no page loaded.
            initView();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() throws UnsupportedEncodingException {
        if (!NetworkUtils.isNetworkConnected()) {
            face_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则从本地获取，即离线加载
        } else {
            face_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//有网，不使用缓存，只从网络获取
        }

        final WebSettings webSettings = face_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        webSettings.setAppCacheEnabled(false);// 关闭H5(APPCache)缓存功能
        webSettings.setDatabaseEnabled(false);// 关闭 database storage API 功能
        webSettings.setDomStorageEnabled(false);// 关闭 DOM storage API 功能
        webSettings.setJavaScriptEnabled(true);// 让JavaScript可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放
        face_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条的样式

        Map<String, String> params = new HashMap<>();
        // The type value follows the current orientation: vertical in portrait, index otherwise.
        if (isPortrait()) {//竖版
            params.put("type", "vertical");
        } else {
            params.put("type", "index");
        }
        params.putAll(RequestParamsUtils.setEncode(RequestParamsUtils.getBaseCommonParams(), "timezone"));
        // The signature is computed with the login key over every parameter gathered so far. sign
        // is added afterwards, so it is not part of its own input.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        StringBuffer url = new StringBuffer();
        url.append(HttpConfig.PELLATRO_DOMAIN + HttpConfig.PELLATRO_FACEPICTURE_INDEX);
        // The counter only chooses the separator: "?" before the first pair and "&" before the
        // rest. Pairs follow HashMap iteration order, so their order is not fixed.
        int i = 0;
        for( Map.Entry<String, String> entry : params.entrySet() ){
            String keyname = entry.getKey();
            String value = entry.getValue();
            if(i==0){
                url.append("?");
            }
            else{
                url.append("&");
            }
            url.append(keyname+"="+value);
            i++;
        }
        Log.e("jdoe",String.valueOf(url));
        face_webview.loadUrl(String.valueOf(url));

        // Registered under the name windowBridge, which the functions injected below call.
        face_webview.addJavascriptInterface(new JSInterface(), "windowBridge");
        face_webview.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each javascript: URL defines a global function in the current page:
                // openBrowserWithUrl(url) forwards to JSInterface.openBrowser, and closeFloat()
                // forwards to JSInterface.finish. They are redefined after every finished page, so
                // pages reached by navigating inside the WebView get them too.
                String openBrowserFunc = "javascript:function openBrowserWithUrl(url){" +
                        "windowBridge.openBrowser(url);" +
                        "}";
                face_webview.loadUrl(openBrowserFunc);
                String closeFloatFunc = "javascript:function closeFloat(){" +
                        "windowBridge.finish();" +
                        "}";
                face_webview.loadUrl(closeFloatFunc);
            }
        });
    }
    public class JSInterface{
        @JavascriptInterface
        public void finish(){
            FaceWebView.this.dismiss();
        }
        @JavascriptInterface
        public void openBrowser(String url){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity. A
            // URL that no app can handle makes startActivity throw ActivityNotFoundException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
