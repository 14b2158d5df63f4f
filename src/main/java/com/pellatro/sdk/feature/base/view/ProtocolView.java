/*
 * Shows a web page given by URL in a full-screen activity with a header title and back button,
 * covering it with a spinning wait dialog until the first page finishes loading. Callers open it
 * through start, which passes the URL in the intent and the title through a static field that
 * initView reads. Page file-upload requests go to a system content chooser, and the pending upload
 * callback is kept in mUploadMessage until onActivityResult answers it. Backing out, or cancelling
 * the wait dialog, finishes the activity.
 */
package com.pellatro.sdk.feature.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.ResUtil;

public class ProtocolView extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance: start writes it and initView copies it into the
     * header once per creation.
     */
    private static String TITLE = "";

    ImageView obvifenProtocolBack;
    TextView obvifenProtocolTitle;
    WebView obvifenProtocolWeb;
    String url;

    private static Context staticCon;
    private Dialog dialog;

    // 文件选择回调
    private ValueCallback<Uri> mUploadMessage;
    // 选择文件的请求码
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Extra key that start writes the page address under and onCreate reads it back from.
     */
    private static String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, because Android rejects window feature requests
        // made after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onCreate already runs on the UI thread, so runOnUiThread executes this at once, and the
        // layout exists before initView looks up its views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.obvifen_protocol);
            }
        });

        // Read before initView, which loads this address into the WebView.
        url = getIntent().getStringExtra(URL);
        initView();
        // Cancelling the dialog, for example with the back key, closes the whole activity instead
        // of leaving a bare page loading.
        dialog = showWaitingDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        obvifenProtocolBack = (ImageView) findViewById(R.id.obvifen_protocol_back);
        obvifenProtocolBack.setOnClickListener(this);
        obvifenProtocolTitle = (TextView) findViewById(R.id.obvifen_protocol_title);
        obvifenProtocolTitle.setText(TITLE);
        obvifenProtocolWeb = (WebView) findViewById(R.id.obvifen_protocol_web);

        // With no connection the WebView falls back to cached copies; when online the cache is
        // skipped so the page is always fetched fresh.
        if (!NetworkUtils.isNetworkConnected()) {
            obvifenProtocolWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            obvifenProtocolWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        obvifenProtocolWeb.getSettings().setAppCacheEnabled(false);
        obvifenProtocolWeb.getSettings().setDatabaseEnabled(false);
        obvifenProtocolWeb.getSettings().setDomStorageEnabled(false);
        // Page scripts need this; the SuppressLint on initView silences the lint warning it
        // raises.
        obvifenProtocolWeb.getSettings().setJavaScriptEnabled(true);
        obvifenProtocolWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        obvifenProtocolWeb.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码
        obvifenProtocolWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        obvifenProtocolWeb.loadUrl(url);

        // WebView callbacks are delivered on the UI thread only after onCreate returns, so dialog
        // is already assigned when onPageFinished dismisses it.
        obvifenProtocolWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

        });

        // Each overload stores the page's upload callback and opens a chooser under
        // FILECHOOSER_RESULTCODE; the result comes back through onActivityResult.
        obvifenProtocolWeb.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("UPFILE", "in openFile Uri Callback");
                // An earlier chooser request that was never answered gets null first, so that page
                // callback is not left waiting when it is replaced.
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }


            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType);
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // An empty or null accept type widens the filter to every type; otherwise the
                // page's MIME type is passed to the chooser as given.
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            // The capture argument is only logged; it does not change the chooser intent.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    /**
     * Finishes directly, so the back key closes the page rather than navigating back in the
     * WebView's history.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen file goes to the page's upload callback; a cancel answers it with null.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
            // Cleared so a later result cannot answer the same callback a second time.
            mUploadMessage = null;
        }
    }


    /**
     * 打开协议页面
     */
    public static void start(Context context, String url, String title) {
        // Only the URL travels in the intent; the title is handed over through the static TITLE
        // field.
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        // Needed because context may be a non-Activity context, which Android only allows to start
        // activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ProtocolView.class);
        staticCon = context;
        context.startActivity(intent);
        TITLE = title;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.obvifen_protocol_back) {
            onBackPressed();
        }
    }

    /**
     * 显示加载圈
     */
    public static Dialog showWaitingDialog(final Context context, DialogInterface.OnCancelListener cancel) {
        // Layout, view, animation and style ids are looked up by resource name through ResUtil
        // instead of through R.
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(context, "obvifen_waiting_dialog_layout"));
        ImageView loadImg = (ImageView) view.findViewById(ResUtil.getId(context, "obvifen_waiting_img"));
        Animation anime = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "obvifen_waiting_anim"));
        loadImg.startAnimation(anime);
        final Dialog dialog = new Dialog(context, ResUtil.getStyleId(context, "obvifen_waiting_dialog"));
        // Only the inner layout is set as content, filling the dialog window in both directions.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Cancelable, so the back key cancels it and runs the caller's listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancel);
        dialog.show();
        return dialog;
    }

}
