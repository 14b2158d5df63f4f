/*
 * Shows a web page in a WebView with back, refresh and close buttons and a load progress bar, and
 * answers the page's file-upload requests with images. The URL comes from the launching intent's
 * "custombrowserurl" extra. When the page asks for files, the WebChromeClient stores the page's
 * callback in one of two fields and openCameraOrAlbum starts a picker-or-camera chooser with a
 * matching request code. onActivityResult then builds the answer from the returned intent or from
 * the camera file in fileUri, hands it to the stored callback and clears that callback. The two
 * request codes keep the single-Uri and Uri-array callback paths apart.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.sdk.utils.ResUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FloatWindowActivityDetail extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = FloatWindowActivityDetail.class.getSimpleName();

    private WebView mWebView;
    private TextView mTitleBack;
    private TextView mTitleRefresh;
    private TextView mTitleClose;
    private ProgressBar mProgressBar;

    /**
     * Pending single-Uri upload callback; openFileChooser sets it, and onActivityResult answers it
     * and sets it back to null under INPUT_FILE_REQUEST_CODE_Android4.
     */
    private ValueCallback<Uri> mUploadMessage4; // openFileChooser 回调
    /**
     * Pending Uri-array upload callback from onShowFileChooser; it is answered and cleared under
     * INPUT_FILE_REQUEST_CODE.
     */
    private ValueCallback<Uri[]> mUploadMessage;// onShowFileChooser 回调
    /**
     * These request codes tell onActivityResult which of the two callbacks to answer.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 1;
    private final static int INPUT_FILE_REQUEST_CODE_Android4 = 2;
    private String mCameraPhotoPath = null;
    /**
     * File URI the camera is told to write to; it is replaced on every chooser launch and is null
     * when createImageFile could not make the directory.
     */
    private Uri fileUri;
    private long size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "obvifen_floatweb_activitydetail"));
        // Views are looked up by resource name through ResUtil, and all of them before
        // initWebView, because that method starts loading and its callbacks use mProgressBar.
        mWebView = (WebView) findViewById(ResUtil.getId(this, "float_activitydetail_webview"));
        mTitleBack = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_back"));
        mTitleRefresh = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_refresh"));
        mTitleClose = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_close"));
        mProgressBar = (ProgressBar) findViewById(ResUtil.getId(this, "float_activitydetail_progressbar"));
        initWebView();
        mTitleBack.setOnClickListener(this);
        mTitleRefresh.setOnClickListener(this);
        mTitleClose.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Log.e(TAG, "initWebView");
        // This is null when the launching intent carries no such extra.
        String url = getIntent().getStringExtra("custombrowserurl");
        // The cache mode is set twice in this method; the LOAD_DEFAULT call further down comes
        // later, so it is the one in effect when the page loads.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置WebView属性,能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留
        // The app cache is capped at 8 MB (1024 * 1024 * 8 bytes) and kept in a private app
        // directory named "obvifen_cache".
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getDir("obvifen_cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading");
                // Every link loads into this same WebView, and returning true reports the load as
                // handled here, so navigation stays in the activity and each page joins the
                // history that back uses.
                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e(TAG, "onPageFinished");
            }

        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG, "onProgressChanged");
                // Progress runs from 0 to 100; the bar shows the value while loading, is hidden
                // once a load reports 100, and reappears when the next load reports a lower value.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e(TAG, "android 4.1 openFileChooser");
                // An earlier request that is still waiting is answered with null before the field
                // is overwritten, so the page is not left with a callback that never returns.
                if (mUploadMessage4 != null) {
                    mUploadMessage4.onReceiveValue(null);
                }
                mUploadMessage4 = valueCallback;
                Log.e("FileCooserParams => ", valueCallback.toString());
                openCameraOrAlbum(INPUT_FILE_REQUEST_CODE_Android4);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.e(TAG, "onShowFileChooser");
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Log.e("FileCooserParams => ", filePathCallback.toString());
                openCameraOrAlbum(INPUT_FILE_REQUEST_CODE);
                // Returning true tells the WebView that the callback will be answered, which
                // onActivityResult does.
                return true;
            }
        });

        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        mWebView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        mWebView.loadUrl(url);
    }

    /**
     * Builds a chooser with an image picker as the main intent and the camera as an extra choice;
     * the camera writes to fileUri, which onActivityResult reads when no picked image comes back.
     * Without a file for the photo (the directory can't be made) only the picker is offered.
     */
    private void openCameraOrAlbum(int requestCode) {
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = createImageFile();
        fileUri = imageFile == null ? null : Uri.fromFile(imageFile);
        Log.e(TAG, "camera file: " + fileUri);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Allowing several picks lets the picker return a ClipData with many items; the Uri-array
        // branch of onActivityResult unpacks them all, while the single-Uri branch keeps only the
        // first.
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickIntent.setType("image/*");
        Intent[] intentArray = fileUri == null ? new Intent[0] : new Intent[]{captureIntent};
        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // The request code passed in decides which branch of onActivityResult runs and which
        // pending callback gets the result.
        startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), requestCode);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(this, "float_activitydetail_back")) {
            Log.e(TAG, "float_activitydetail_back");
            // Unlike the hardware back key, this button only moves back in the WebView history and
            // never closes the activity.
            mWebView.goBack();
        } else if (view.getId() == ResUtil.getId(this, "float_activitydetail_refresh")) {
            Log.e(TAG, "float_activitydetail_refresh");
            mWebView.reload();
        } else if (view.getId() == ResUtil.getId(this, "float_activitydetail_close")) {
            Log.e(TAG, "float_activitydetail_close");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown");
        // With history, back goes to the previous page and the event is consumed; without history
        // the key falls to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancel answers the page with null. Otherwise picked images come back as clip data
        // (several) or a data string (one); with neither the camera was used, so the photo path
        // saved in fileUri is returned.
        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            Uri[] results = null;
            ClipData clipData = intent == null ? null : intent.getClipData();
            // Example: two images chosen in the picker give a ClipData of two items and so a
            // Uri[2] in their order; a choice that arrives only as a data string gives a
            // one-element array.
            if (resultCode != RESULT_OK) {
                results = null;
            } else if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (intent != null && intent.getDataString() != null) {
                results = new Uri[]{Uri.parse(intent.getDataString())};
            } else {
                if (fileUri != null) {
                    // The path of fileUri is rebuilt into a file URI; if no camera file exists,
                    // the page gets a one-element array holding Uri.EMPTY rather than null.
                    results = new Uri[]{Uri.fromFile(new File(fileUri.getPath()))};
                } else {
                    results = new Uri[]{Uri.EMPTY};
                }
            }
            // Clearing the field after answering lets the next file request start without first
            // answering this callback with null.
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE_Android4) {
            // It starts as Uri.EMPTY, and the page gets that value when the result is OK but no
            // intent came back and no camera file was made.
            Uri result = Uri.EMPTY;
            if (resultCode != RESULT_OK) {
                result = null;
            } else if (intent != null) {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // This callback takes one Uri, so only the first of several picked items is
                    // passed on.
                    result = clipData.getItemAt(0).getUri();
                } else {
                    result = intent.getData();
                }
            } else {
                if (fileUri != null) {
                    result = Uri.fromFile(new File(fileUri.getPath()));
                }
            }
            mUploadMessage4.onReceiveValue(result);
            mUploadMessage4 = null;
        }
    }

    /**
     * Creates the file the camera writes the photo to.
     *
     * @return the new image file, or null if the storage directory can't be created
     */
    private File createImageFile() {
        // The photo directory is named after the package and sits directly under the external
        // storage root; an existing directory is reused.
        final File imageStorageDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                getPackageName()
        );
        if (imageStorageDir.exists() == false) {
            // Create the storage directory
            if (imageStorageDir.mkdirs() == false) {
                Log.e(TAG, "Failed to create storage directory.");
                return null;
            }
        }

        // The name is IMG_ plus a timestamp to the second and .jpg; only the path is built here,
        // and the camera app writes the file itself.
        final String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(imageStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
