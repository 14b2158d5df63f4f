/*
 * Checks the SDK's web pages and device calls: the signed face page and its JavaScript bridge, the
 * register protocol activity, the OAID read from a phone vendor's id provider, the Facebook share
 * intent and the store review link. Robolectric never really loads a page, so the tests read the
 * last loaded URL and run onPageFinished themselves. Calls from a page into the app go through
 * SdkHost.bridge on a separate looper thread. Started intents are read from the game activity's
 * shadow, not run. URLs are checked against baseUrl, the address of the local account service.
 */
package com.pellatro.sdk;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.WebView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.InfoConfig;
import com.pellatro.sdk.feature.base.view.FaceWebView;
import com.pellatro.sdk.feature.base.view.ProtocolView;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The face page, the register protocol page, the OAID, the Facebook share and the store review, as
 * the game asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPagesTest extends SdkHost {

    /** vivo's MSA id provider, as a vivo phone has it. */
    public static class VivoIdProvider extends ContentProvider {
        /**
         * Answers true as created, so Robolectric.setupContentProvider can register it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A one-column cursor named "value"; only a path ending in /OAID gets a row, so any
            // other id reads as an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            if (uri.getPath().endsWith("/OAID")) {
                cursor.addRow(new Object[]{"vivo-oaid-0001"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update play no part in reading an id, so they answer null
            // or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theFacePageIsSignedAndClosesFromThePage() throws Exception {
        SdkManager.getInstance().showFaceWebView();
        idle();
        Dialog face = ShadowDialog.getLatestDialog();
        assertTrue(face instanceof FaceWebView && face.isShowing());
        // face_webview is found by its resource name at run time.
        WebView page = face.findViewById(ResUtil.getId(activity, "face_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(baseUrl + "api/FacePicture/index?"));
        Map<String, String> params = new HashMap<>();
        // Splits the query at each & and each pair at its first =; values are compared raw, with
        // no URL decoding.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("9", params.get("game_id"));
        // sign is taken out before recomputing, because buildSign is given every other parameter
        // and the app key "YOUR_APP_KEY" passed to init.
        String sign = params.remove("sign");
        assertEquals(RequestUtils.buildSign(params, "YOUR_APP_KEY"), sign);

        // No page really loads, so the page-finished step is run by hand before the bridge calls.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // openBrowser from the page must start an activity whose data is the given URL.
        bridge(page, "openBrowser", baseUrl + "page/face_help.html");
        assertEquals(baseUrl + "page/face_help.html", shadowOf(activity).getNextStartedActivity().getDataString());
        // finish from the page closes the face dialog.
        bridge(page, "finish");
        assertFalse(face.isShowing());
    }

    @Test
    public void theRegisterAgreementOpensTheProtocolPage() throws Exception {
        // Opens the member screen, then the register screen, then taps the agreement link.
        click(openLogin(), R.id.main_member);
        click(ShadowDialog.getLatestDialog(), R.id.member_register);
        click(ShadowDialog.getLatestDialog(), R.id.register_agreement);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolView.class.getName(), started.getComponent().getClassName());
        // Builds the protocol activity from the intent the SDK started, so it reads the same
        // extras.
        ProtocolView protocol = Robolectric.buildActivity(ProtocolView.class, started).setup().get();
        WebView page = protocol.findViewById(R.id.obvifen_protocol_web);
        assertEquals(baseUrl + "page/register_protocol.html", shadowOf(page).getLastLoadedUrl());
        // A waiting dialog shows while the page loads and is dismissed once the page has finished.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(waiting.isShowing());
        // The back button finishes the protocol activity.
        protocol.findViewById(R.id.obvifen_protocol_back).performClick();
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void theOaidComesFromTheVendorsIdProviderWhenTheSdkCollectsDeviceIds() throws Exception {
        // OAID is static and may still hold a value from an earlier test, so it is emptied first.
        InfoConfig.setOaid("");
        // Registers the provider under the vendor's authority, so a query to that authority
        // reaches VivoIdProvider.
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        // Not a vivo phone: no vendor service asked, no OAID.
        SdkManager.getInstance().init(true, Robolectric.buildActivity(GameActivity.class).setup().get(),
                "9", "YOUR_APP_KEY", "westward", "1120", () -> { });
        // An OAID that never comes cannot be awaited, so the test waits a fixed 300 ms before
        // checking it is still empty.
        Thread.sleep(300);
        assertEquals("", InfoConfig.OAID);

        // With the manufacturer set, the next init asks the vendor's provider, and OAID becomes
        // the provider's single row.
        ShadowBuild.setManufacturer("vivo");
        SdkManager.getInstance().init(true, Robolectric.buildActivity(GameActivity.class).setup().get(),
                "9", "YOUR_APP_KEY", "westward", "1120", () -> { });
        await(() -> "vivo-oaid-0001".equals(InfoConfig.OAID));
    }

    @Test
    public void aShareGivesFacebookTheImageThroughTheGamesFileProvider() throws Exception {
        File image = new File(activity.getFilesDir(), "share/screenshot.png");
        image.getParentFile().mkdirs();
        // Writes a few bytes so that a file exists at the path being shared.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The second argument is the FileProvider authority the game declares.
        SdkManager.getInstance().doFaceBookShare(image.getPath(), "com.pellatro.westward.fileProvider");
        // The SDK starts a chooser that wraps a send intent aimed at the Facebook app's package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pellatro.westward.fileProvider/files/share/screenshot.png", stream.toString());

        // A path with no file behind it gets the toast asserted below.
        SdkManager.getInstance().doFaceBookShare(new File(activity.getFilesDir(), "none.png").getPath(), "com.pellatro.westward.fileProvider");
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assessOpensTheStoreReviewPageTheInitConfigNamed() throws Exception {
        // The review page URL comes from the init config the account service served.
        SdkManager.getInstance().doAssess();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(baseUrl + "page/review.html", review.getDataString());
    }
}
