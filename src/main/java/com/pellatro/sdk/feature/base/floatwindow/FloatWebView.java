/*
 * Shows a web page inside a borderless, undimmed dialog over the game screen and connects that
 * page to native actions. The three-argument constructor sizes the panel from the screen and its
 * orientation and inflates the layout; show() then sets an optional splash image and calls
 * loadWebView(), which configures the WebView, loads the URL and registers JSInterface under the
 * name windowBridge. After each page finishes loading, injected script functions forward the
 * page's calls to JSInterface. Closing through the button or onStop destroys the WebView, clears
 * the static instance and hands control back to the floating icon through MyWindowManager.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.utils.ResUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog that hosts the float page; only the three-argument constructor sets mContext, the views
 * and the size, so the other constructors give an instance whose show() and loadWebView() have
 * nothing to work on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FloatWebView extends Dialog implements View.OnClickListener {
    private static final String DOWN_INSTALL = "4";
    private static final String DOWN_NONE = "0";
    private static final String TAG = FloatWebView.class.getCanonicalName();
    private Context mContext;
    private LinearLayout webview_layout;
    /**
     * Static, so at most one panel is tracked at a time; showFloat(), changeUser() and
     * hiddenfloatwindow() dismiss whatever this points to and then set it to null, which makes a
     * second call a no-op.
     */
    public static Context gameContext;
    public static FloatWebView instance;
    private ImageView webview_load;
    private WebView webview_page;
    private LinearLayout closeout_layout;
    private Window mWindow;
    private DisplayMetrics mDisplayMetrics;
    private static ValueCallback<Uri[]> mUploadMessage;
    private static ValueCallback<Uri> mUploadMessagebefor5;
    private boolean firstEnter = true;
    private int mDialogWidth;
    private int mDialogHeight;
    private String url = "";
    String requestSource = "";
    ClipboardManager clipboardManager;
    public static int redpointModule = 0;//保存红点标记所在模块
    /**
     * Five minutes expressed in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static int redpointTime = 5 * 60 * 1000;
    private int mOffsetY = 0;
    /**
     * Own visibility flag that backs the isShowing() override: set true on construction and false
     * when the panel is closed or stopped, independent of Dialog's internal state.
     */
    private boolean isShowing = false;
    public static HashMap<String, String> mHashpackname = new HashMap<>();
    /**
     * A value of "1" marks a portrait lock (see isSetPortrait()), which selects the portrait
     * loading image even when the screen is currently landscape.
     */
    public static String configOrientations = "0";

    public FloatWebView(Context context) {
        super(context);
    }

    public FloatWebView(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The context is cast to Activity below, so a non-Activity context fails with
     * ClassCastException.
     */
    public FloatWebView(final Context context, String url, String requestSource) {
        super(context);
        isShowing = true;
        instance = this;
        this.mContext = context;
        this.url = url;
        this.requestSource = requestSource;
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mWindow = getWindow();
        // Window features have to be requested before setContentView runs, which is why this
        // precedes the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Top-left gravity means the window is placed from the screen's top-left corner, not
        // centred.
        mWindow.setGravity(Gravity.START | Gravity.TOP);
        mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setDimAmount(0f);

        mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        mWindow.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Portrait gives a square at 86% of the width: on a 1080-pixel-wide screen, 1080 * 0.86 =
        // 928.8, truncated to 928 by 928. Landscape on 1920x1080 gives 1920 * 0.6 = 1152 wide and
        // 1080 * 0.8 = 864 high.
        if (isPortrait()) {
            mDialogWidth = (int) (mDisplayMetrics.widthPixels * 0.86);
            mDialogHeight = mDialogWidth;
        } else {
            mDialogWidth = (int) (mDisplayMetrics.widthPixels * 0.6);
            mDialogHeight = (int) (mDisplayMetrics.heightPixels * 0.8);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(ResUtil.getLayoutId(mContext, "pellatro_float_webview"));
            }
        });
        if (isPortrait()) {
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext, "obvifen_float_webview_anim_portrait"));  //获取style
        } else {
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext, "obvifen_float_webview_anim"));  //获取style
        }
        webview_layout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_float_webview_layout"));
        webview_load = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_float_webview_load"));
        webview_page = (WebView) findViewById(ResUtil.getId(mContext, "obvifen_float_webview_page"));
        closeout_layout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_float_closeout"));
        closeout_layout.setOnClickListener(this);
        webview_layout.setY(mOffsetY);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webview_layout.getLayoutParams();
        lp.height = mDialogHeight;
        lp.width = mDialogWidth;
        // 当锁定竖屏时图片用竖图
        int loadImgId = -1;
        // The portrait image is used when the screen is portrait or a portrait lock is configured;
        // otherwise the landscape image is used.
        if (isPortrait() || isSetPortrait()) {
            loadImgId = ResUtil.getDrawableId(mContext, "pellatro_webview_load_port");
        } else {
            loadImgId = ResUtil.getDrawableId(mContext, "pellatro_webview_load");
        }
        // Context.getDrawable(int) exists only from API 21, so on older devices the loading view
        // keeps whatever background the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_load.setBackground(mContext.getDrawable(loadImgId));
        }
        // The width and height were written into lp above, and applying the params here is what
        // makes the new size take effect.
        webview_layout.setLayoutParams(lp);

    }

    protected FloatWebView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private boolean isSetPortrait() {
        return "1".equals(configOrientations);
    }

    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @SuppressLint("AddJavascriptInterface")
    public void loadWebView() {
        WebSettings webSettings = webview_page.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //默认不用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webview_page.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String loadUrl = url;
        if (requestSource != null && !requestSource.equals("")) {
            loadUrl = url + "?" + requestSource;
        }
        Log.e("wutest", loadUrl);
        webview_page.loadUrl(loadUrl);
        webview_page.addJavascriptInterface(new JSInterface(), "windowBridge");
        webview_page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so URLs containing this store host are
                // never loaded, either here or in a browser.
                if (url.indexOf("itunes.apple.com") != -1) {
                    view.stopLoading();
                    return true;
                }
                // Only the float page's own host loads here, where its scripts reach windowBridge;
                // a link or redirect to any other site opens in the browser instead.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(FloatWebView.this.url).getHost())) {
                    // openBrowser starts an ACTION_VIEW intent, which throws
                    // ActivityNotFoundException when no installed app handles the scheme; that
                    // case is only logged.
                    try {
                        new JSInterface().openBrowser(url);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app opens " + url);
                    }
                    return true;
                }
                // Same-host URLs fall through to the default handling and load in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (url.indexOf("itunes.apple.com") != -1) {
                    return;
                }
                super.onPageStarted(webView, url, bitmap);
                // firstEnter is cleared on the first page start, so this block runs once per
                // instance rather than for every redirect or page.
                if (firstEnter) {
                    firstEnter = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading image once a page finishes, letting the page show through.
                webview_load.setVisibility(View.GONE);
                // Each javascript: URL defines a global page function that forwards to the
                // windowBridge method of the same purpose, so page scripts can call closeFloat()
                // and the rest without referring to the bridge directly.
                webview_page.loadUrl("javascript:function closeFloat(){windowBridge.finish();}");
                webview_page.loadUrl("javascript:function changeUser(){windowBridge.changeUser();}");
                webview_page.loadUrl("javascript:function contactQQ(qqnumber){windowBridge.openmqq(qqnumber);}");
                webview_page.loadUrl("javascript:function contactmobile(number){windowBridge.contactmobile(number);}");
                webview_page.loadUrl("javascript:function HiddenFloatWin(){windowBridge.hiddenfloatwindow();}");
                webview_page.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){windowBridge.downloadfile(downurl,filetype);}");
                webview_page.loadUrl("javascript:function ResetUserPaasword(username,password){windowBridge.resetpassword(username,password);}");
                webview_page.loadUrl("javascript:function FloatBindMobile(username){windowBridge.BindMobile(username);}");
                webview_page.loadUrl("javascript:function openBrowserWithUrl(url){windowBridge.openBrowser(url);}");
                webview_page.loadUrl("javascript:function copyPackageNumber(number){windowBridge.copyPackageNumber(number);}");
                webview_page.loadUrl("javascript:function openCustomBrowserWithUrl(url){windowBridge.openCustomBrowser(url);}");
                webview_page.loadUrl("javascript:function webDownloadWithUrl(url,state,id,packname,version){windowBridge.webDownload(url,state,id,packname,version);}");
                webview_page.loadUrl("javascript:function uploadPicFunc(){windowBridge.uploadPic();}");
                webview_page.loadUrl("javascript:function openWechatFunc(){windowBridge.openWechat();}");
                // Runs last so that paraminitSet, which the page itself must define, can already
                // call the functions defined above.
                webview_page.loadUrl("javascript:paraminitSet()");
            }
        });
    }

    /**
     * 关闭浮窗页面，重新显示浮标
     */
    private void showFloat() {
        // The null check makes repeat calls harmless: only the first call dismisses the dialog and
        // brings the floating icon back.
        if (instance != null) {
            instance.dismiss();
            instance = null;
            MyWindowManager.showFloatWindow(mContext);
        }
    }

    @Override
    public void show() {
        // The dialog is shown first, then the loading view gets the splash image if one exists,
        // and only then does the page start loading.
        super.show();
        String imgPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "obvifen_sdk_splash.png";
        Bitmap bitmap;
        if (isSplashExist(imgPath)) {
            //存在
            bitmap = BitmapFactory.decodeFile(imgPath);
            webview_load.setImageBitmap(bitmap);
        }
        loadWebView();
    }

    private boolean isSplashExist(String imgPath) {
        // False when external storage is not mounted or the file is absent; true only when both
        // checks pass.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
        // After destroy() this instance's WebView cannot be used again, so showing the page again
        // needs a newly built FloatWebView.
        webview_page.destroy();
        showFloat();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by looking up the resource id by name, giving the same
        // teardown as onStop: destroy the WebView, restore the floating icon and clear the flag.
        if (v.getId() == ResUtil.getId(mContext, "obvifen_float_closeout")) {
            webview_page.destroy();
            showFloat();
            isShowing = false;
        }
    }


    /**
     * 浮窗Java与JS互调接口
     * 根据页面交互情况,来调整程序逻辑
     */
    public class JSInterface {

        @JavascriptInterface
        public void finish() {
            showFloat();
        }

        @JavascriptInterface
        public void changeUser() {
            // Dismisses the panel, asks QdSdkManager to switch accounts and then tells the game
            // through the switch-account callback; unlike finish(), it does not call showFloat().
            if (instance != null) {
                instance.dismiss();
                instance = null;
                QdSdkManager.getInstance().switchAccount();
                // 通知游戏
                CallbackManager.getInstance().getSwitchAccountCallback().doSwitchAccount();
            }
        }

        @JavascriptInterface
        public void openmqq(String qqnumber) {
            PackageManager packageManager = mContext.getPackageManager();
            Boolean isInstalled = false;

            // Scans every installed package for one fixed package name; the result only chooses
            // which of the two web URLs below is opened with the number appended.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null)
                for (int i = 0; i < installedPackages.size(); i++)
                    if (installedPackages.get(i).packageName.equals("com.tencent.mobileqq")) {
                        isInstalled = true;
                        break;
                    }
            String url;
            Intent intent;
            if (isInstalled) {
                url = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qqnumber;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                url = "http://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin=" + qqnumber;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void contactmobile(String phone) {
        }

        @JavascriptInterface
        public void downloadfile(String fileUrl, String filetype) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            request.setVisibleInDownloadsUi(true);
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = 0;
            downloadId = downloadManager.enqueue(request);
            // Only an exact, case-sensitive "apk" type hands the download id to
            // DownUpdateBroadcastReceiver; other types are just enqueued and shown in the download
            // notification.
            if (filetype != null && filetype.equals("apk")) {
                DownUpdateBroadcastReceiver.addDownloadId(downloadId);
            }
            Toast.makeText(mContext, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void resetpassword(String username, String userpassword) {
        }

        @JavascriptInterface
        public void hiddenfloatwindow() {
            // Dismissal also triggers onStop, so the WebView teardown there still runs even though
            // this method only clears instance.
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        }

        @JavascriptInterface
        public void BindMobile(String username) {
        }

        @JavascriptInterface
        public void openWechat() {
            try {
                // Puts a fixed text on the clipboard before launching, so the text is already
                // copied whether or not the launch succeeds.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", "gh_example0000");
                mContext.getContentResolver();
                cmb.setPrimaryClip(clip);
                // 生成ComponentName对象，该对象用于封装MainActivity所在程序包名称和类的名称
                Intent intent = new Intent(Intent.ACTION_MAIN);// 根据意图描述启动MainActivity组件
                // Targets one named launcher activity in one package; if that package is missing,
                // startActivity throws ActivityNotFoundException and the catch below shows a toast
                // instead.
                ComponentName cn = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 防止手机上没有安装微信客户端，而导致异常，提示用户进行安装客户端
                Toast.makeText(mContext, "检查到手机没安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void copyPackageNumber(String number) {
            ClipData clip = ClipData.newPlainText("label", number);
            // Uses the clipboard manager obtained in the constructor, replacing whatever the
            // clipboard held with the given text.
            clipboardManager.setPrimaryClip(clip);
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; a URL that no app can open
            // throws ActivityNotFoundException to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void openCustomBrowser(String url) {
            // Exactly API 19 uses an external viewer; every other level opens
            // FloatWindowActivityDetail with the URL in the "custombrowserurl" extra.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Log.e("openbrowser", "openbrowser:" + url);
                Intent intent = new Intent(mContext, FloatWindowActivityDetail.class);
                intent.putExtra("custombrowserurl", url);
                mContext.startActivity(intent);
            }

        }

        @JavascriptInterface
        public void webDownload(String url, String state, String id, String packname, String version) {
            // Integer.valueOf throws NumberFormatException when state or id is null or not a
            // decimal integer, such as "" or "1.0".
            Integer downState = Integer.valueOf(state);
            Integer downId = Integer.valueOf(id);
        }
    }
}
