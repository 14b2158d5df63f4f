package com.pellatro.sdk;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.common.callback.IQdLoginCallback;
import com.pellatro.sdk.common.callback.IQdLogoutCallback;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AccountService;

/**
 * The game's side for the SDK tests: a plain Activity hosts the SDK, which is initialised against the
 * account service stand-in and called through SdkManager as PlatformSdk does; login and logout
 * answers are kept.
 */
public abstract class SdkHost {

    /** The game's activity: it forwards activity results to the SDK, as PlatformSdk does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static: one account service for the whole test JVM, started by the first test and stopped by
     * the shutdown hook.
     */
    protected static AccountService service;
    protected static String baseUrl;
    protected GameActivity activity;
    protected final List<AccountBean> logins = new ArrayList<>();
    protected int logouts;

    @Before
    public void startSdk() throws Exception {
        if (service == null) {
            service = new AccountService();
            baseUrl = service.start();
            Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        }
        // Set on every test, before init, so the SDK's requests go to this service.
        HttpConfig.PELLATRO_DOMAIN = baseUrl;
        // Android creates the manifest's providers when the process starts; Robolectric does not,
        // so the test starts facebook-core's FacebookInitProvider, which initialises the Facebook SDK.
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.pellatro.sehero.FacebookInitProvider");
        }
        // The SDK keeps one game activity in singletons; each test brings a new one.
        FreshStart.reset();
        // A new activity per test, built after FreshStart.reset so the cleared singletons take
        // this one.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Game id "9" and this app key are what WebPagesTest checks in the signed face page URL.
        SdkManager.getInstance().init(true, activity, "9", "YOUR_APP_KEY", "westward", "1120", () -> { });
        SdkManager.getInstance().setCallback(new IQdLoginCallback() {
            @Override
            public void success(AccountBean accountBean) {
                logins.add(accountBean);
            }

            @Override
            public void fail(String mess) {
            }
        }, new IQdLogoutCallback() {
            @Override
            public void success() {
                logouts++;
            }
        });
        // Init answers on a background thread; each test starts only once QdSdkManager.isInit is
        // set.
        await(() -> QdSdkManager.isInit);
    }

    @After
    public void signOut() {
        SdkManager.getInstance().logout();
    }

    /** The login screen, as the game opens it. */
    protected Dialog openLogin() throws Exception {
        SdkManager.getInstance().login();
        // The screen counts as open only once a showing dialog holds the Twitter button; a waiting
        // dialog shown first does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.pellatro.obvifen_sdk_lib.R.id.main_twitter) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in a Twitter user through the main screen (the Twitter Kit stand-in signs in the named id). */
    protected AccountBean loginTwitter(String id) throws Exception {
        // The property must be set before the click; with it unset the sign-in is cancelled (see
        // twitterCancelledLogsNobodyIn).
        System.setProperty(TwitterAuthClient.ACCOUNT_PROPERTY, id);
        click(openLogin(), com.pellatro.obvifen_sdk_lib.R.id.main_twitter);
        await(() -> !logins.isEmpty());
        // The latest login, since earlier logins of the same test stay in the list.
        return logins.get(logins.size() - 1);
    }

    protected static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Fails on a hidden view instead of clicking it; a missing view throws
        // NullPointerException here.
        assertTrue(view.isShown());
        view.performClick();
        // Runs the main-looper work the click posted, so its effects are visible to the caller.
        idle();
    }

    /** The page calls windowBridge.<call>(args) on the "JavaBridge" thread, which has a Looper, as Android does. */
    protected static void bridge(WebView page, final String call, final String... args) throws Exception {
        final Object bridge = shadowOf(page).getJavascriptInterface("windowBridge");
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        // An array so the lambda can hand a failure back; it is rethrown here because an exception
        // on the HandlerThread would not fail the test.
        final Throwable[] failure = {null};
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                Class<?>[] types = new Class<?>[args.length];
                // Bridge arguments are all strings, so the method is looked up with one String
                // parameter per argument, e.g. openBrowser(String).
                Arrays.fill(types, String.class);
                bridge.getClass().getMethod(call, types).invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                failure[0] = e;
            }
            // Quit runs after a failure as well, since the catch takes every Throwable; without it
            // join would never return.
            javaBridge.quit();
        });
        // Joining also makes failure[0] visible to this thread.
        javaBridge.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Work the bridge call posted to the main looper runs here.
        idle();
    }

    protected static void idle() {
        // Runs the tasks due now on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
}
