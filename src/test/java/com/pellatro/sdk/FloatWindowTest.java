/*
 * Runs the SDK's float-window feature in a host activity from SdkHost. A member login lets
 * MyWindowManager show a ball, and a tap opens a FloatWebView panel whose page is the signed
 * floatwin URL. Bridge calls from that page hide the ball, open browsers, switch users or start a
 * download. Tests read the static MyWindowManager.floatWindow and FloatWebView.instance plus the
 * shadows of the activity, WebView and DownloadManager. The helpers keep the order a real page
 * needs: showBall logs in before showing, tap sends a down and an up at one point, and page
 * reports the load finished before making the bridge call.
 */
package com.pellatro.sdk;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.feature.base.floatwindow.FloatWebView;
import com.pellatro.sdk.feature.base.floatwindow.FloatWindowActivityDetail;
import com.pellatro.sdk.feature.base.floatwindow.FloatWindowView;
import com.pellatro.sdk.feature.base.floatwindow.MyWindowManager;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The float ball for a logged-in member, its panel over the signed float page, and the calls the
 * page makes on the windowBridge (on the WebView's own thread, as Android runs them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest extends SdkHost {

    /**
     * Logs in with the given id, then asks for the ball; a member's ball must be attached and
     * visible.
     */
    private FloatWindowView showBall(String twitterId) throws Exception {
        loginTwitter(twitterId);
        SdkManager.getInstance().showFloatWindow();
        idle();
        FloatWindowView ball = MyWindowManager.floatWindow;
        assertNotNull(ball);
        assertTrue(ball.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());
        return ball;
    }

    /** Taps the ball and returns the panel's page. */
    private WebView tap(FloatWindowView ball) {
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The panel is reached through the static FloatWebView.instance.
        assertTrue(FloatWebView.instance.isShowing());
        // The page is looked up by name through ResUtil, as the SDK's layouts are.
        return FloatWebView.instance.findViewById(ResUtil.getId(activity, "obvifen_float_webview_page"));
    }

    /** The page finished loading and calls windowBridge.<call>. */
    private void page(WebView page, String call, String... args) throws Exception {
        // onPageFinished with the last loaded URL runs first, since a real page's script can only
        // call once loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        bridge(page, call, args);
    }

    @Test
    public void theBallShowsForAMemberAndHides() throws Exception {
        FloatWindowView ball = showBall("8001");
        SdkManager.getInstance().hideFloatWindow();
        idle();
        // Hiding keeps the same view attached but INVISIBLE; showing again makes that same view
        // visible.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        SdkManager.getInstance().showFloatWindow();
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void aVisitorGetsNoBall() throws Exception {
        // The experience path logs in as a visitor.
        click(openLogin(), R.id.main_experience);
        click(ShadowDialog.getLatestDialog(), R.id.experience_experience);
        // Login finishes in the background; await idles the main looper until a login is recorded.
        await(() -> !logins.isEmpty());
        SdkManager.getInstance().showFloatWindow();
        idle();
        // No ball was ever created for the visitor, so the static field stays null.
        assertNull(MyWindowManager.floatWindow);
    }

    @Test
    public void aTapOpensTheSignedFloatPageWhoseFinishBringsTheBallBack() throws Exception {
        FloatWindowView ball = showBall("8002");
        WebView page = tap(ball);
        // Opening the panel hides the ball.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(baseUrl + "api/floatwin/index?"));
        Map<String, String> params = new HashMap<>();
        // Pairs are split on "&" and on the first "=". Values are compared as they appear in the
        // URL, without decoding.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("1", params.get("floatwin_module"));
        assertEquals("8002", params.get("plat_user_name"));
        assertEquals("6", params.get("login_type"));
        // sign is removed before recomputing, so buildSign with the app key sees the same
        // parameters the SDK signed.
        String sign = params.remove("sign");
        assertEquals(RequestUtils.buildSign(params, "YOUR_APP_KEY"), sign);

        page(page, "finish");
        // finish closes the panel, clears the static instance and shows the ball again.
        assertNull(FloatWebView.instance);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void thePageHidesTheBallAndOpensBrowsers() throws Exception {
        FloatWindowView ball = showBall("8003");
        page(tap(ball), "hiddenfloatwindow");
        // hiddenfloatwindow closes the panel as well as hiding the ball.
        assertNull(FloatWebView.instance);
        assertEquals(View.INVISIBLE, ball.getVisibility());

        // The last panel closed, so a new tap yields a fresh page for the next call.
        WebView news = tap(ball);
        page(news, "openBrowser", baseUrl + "page/news.html");
        // openBrowser starts an ACTION_VIEW intent with the URL as its data.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(baseUrl + "page/news.html", browser.getDataString());
        // A link off the float page's host goes to the browser, out of reach of windowBridge.
        WebViewClient client = shadowOf(news).getWebViewClient();
        // false lets the WebView itself load a link on the float page's host.
        assertFalse(client.shouldOverrideUrlLoading(news, baseUrl + "page/event.html"));
        assertTrue(client.shouldOverrideUrlLoading(news, "https://elsewhere.example/promo"));
        assertEquals("https://elsewhere.example/promo", shadowOf(activity).getNextStartedActivity().getDataString());

        page(tap(ball), "openCustomBrowser", baseUrl + "page/event.html");
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatWindowActivityDetail.class.getName(), custom.getComponent().getClassName());
        // The intent the bridge started is replayed to build the detail activity, which must load
        // the URL it carries.
        FloatWindowActivityDetail detail = Robolectric.buildActivity(FloatWindowActivityDetail.class, custom).setup().get();
        WebView inApp = detail.findViewById(ResUtil.getId(detail, "float_activitydetail_webview"));
        assertEquals(baseUrl + "page/event.html", shadowOf(inApp).getLastLoadedUrl());
        detail.findViewById(ResUtil.getId(detail, "float_activitydetail_close")).performClick();
        // The close button finishes the activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theInAppBrowsersFileChooserAnswersACancelOrSeveralImages() throws Exception {
        // The detail activity is built straight from an intent with the custombrowserurl extra,
        // with no ball or panel involved.
        FloatWindowActivityDetail detail = Robolectric.buildActivity(FloatWindowActivityDetail.class,
                new Intent().putExtra("custombrowserurl", baseUrl + "page/event.html")).setup().get();
        WebView page = detail.findViewById(ResUtil.getId(detail, "float_activitydetail_webview"));
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Storage where no folder can be made for the camera's photo: the chooser offers the picker alone.
        File notADirectory = File.createTempFile("storage", null);
        // With a plain file as its parent, the sdcard path can never be created as a folder.
        ShadowEnvironment.setExternalStorageDirectory(new File(notADirectory, "sdcard").toPath());

        chrome.onShowFileChooser(page, answers::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
        // The started intent's EXTRA_INTENT holds the picker, whose EXTRA_INITIAL_INTENTS list is
        // empty, so no camera choice was added.
        assertEquals(0, chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // A cancel answers the callback with null.
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(0));

        // A second chooser opens after the first was answered.
        chrome.onShowFileChooser(page, answers::add, null);
        chooser = shadowOf(detail).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // Several images come back as ClipData, not as the intent's data.
        picked.setClipData(ClipData.newRawUri("", Uri.parse("content://media/images/1")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/images/2")));
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        // Both URIs reach the callback, in the order they were picked.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/images/1"), Uri.parse("content://media/images/2")}, answers.get(1));
    }

    @Test
    public void aDragInAnyDirectionMovesTheBallWithoutOpeningThePage() throws Exception {
        FloatWindowView ball = showBall("8006");
        long now = SystemClock.uptimeMillis();
        // The finger moves 30 px left and 20 px up between down and up, both offsets negative.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 60, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 30, 40, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 30, 40, 0));
        idle();
        // The drag opens no panel and leaves the ball visible.
        assertNull(FloatWebView.instance);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void theBallShowsItsAdForSixSeconds() throws Exception {
        FloatWindowView ball = showBall("8007");
        View ad = ball.findViewById(R.id.float_scroll);
        // The ad view shows at once.
        ball.showAd("event");
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Advancing the main looper's clock by 6 s runs the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void changeUserLogsOutTellsTheGameAndOpensTheLoginScreen() throws Exception {
        final int[] switched = {0};
        // The counter shows the game's switch-account callback ran exactly once.
        SdkManager.getInstance().setSwitchAccountCallback(() -> switched[0]++);
        page(tap(showBall("8004")), "changeUser");
        assertNull(FloatWebView.instance);
        assertEquals(1, switched[0]);
        assertEquals(1, logouts);
        // The login screen is back, with the Twitter button showing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.main_twitter).isShown());
    }

    @Test
    public void aDownloadedApkIsOfferedForInstall() throws Exception {
        // downloadfile takes the URL and a file type, here "apk".
        page(tap(showBall("8005")), "downloadfile", baseUrl + "files/westward.apk", "apk");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = Shadow.extract(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        // The id is found by trying 0 to 100 until a request turns up.
        long id = 0; // the id DownloadManager gave
        while (shadowDownloads.getRequest(id) == null && id < 100) {
            id++;
        }
        assertEquals(baseUrl + "files/westward.apk", shadowOf(shadowDownloads.getRequest(id)).getUri().toString());
        // The download service finishes the file and broadcasts; the manifest's receiver installs it.
        shadowOf(shadowDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        // The install is started from the application context, so it is read on the application's
        // shadow.
        Intent install = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data ends with the download id.
        assertTrue(install.getDataString().endsWith("/" + id));
    }
}
