/*
 * Base for the SdkManager screen tests. Before each test it starts the AccountService once per
 * class and points HttpConfig.PELLATRO_DOMAIN at it, resets SDK state with FreshStart, builds an
 * Activity and initialises the SDK. The game's callbacks record logins, logouts and registers in
 * fields the tests read. Helpers find views in the shown SDK dialogs, click and type into them,
 * and wait through Background.await for logins, toasts and views. Each click idles the main looper
 * so the work it posted runs before the next step.
 */
package com.pellatro.sdk.common;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.pellatro.sdk.FreshStart;
import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.entity.AccountBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountService;

/**
 * Hosts the SDK in a plain Activity as the game does (init, login/logout callbacks) against the
 * account service stand-in, and works its screens by their views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {

    /**
     * Static so that one service serves every test of a class; stopService stops it and clears the
     * field so the next class starts a new one.
     */
    private static AccountService service;
    protected Activity activity;
    /**
     * Logins in callback order; awaitLogin takes the oldest, so a login left unread would be
     * returned by a later wait.
     */
    protected final List<AccountBean> logins = new ArrayList<>();
    protected int logouts;
    protected int registers;

    @Before
    public void setUpSdk() throws Exception {
        // Runs only on the first test of a class, since service stays set until stopService.
        if (service == null) {
            service = new AccountService();
            HttpConfig.PELLATRO_DOMAIN = service.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // What Android does at start: facebook-core's provider initialises the Facebook SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        // Resets SDK state before the Activity is built and the SDK initialised again.
        FreshStart.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(true);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
        service = null;
    }

    /** SdkManager.init and the callbacks, as the game sets them; waits for IQdInitCallback.success. */
    protected void initSdk(boolean grantPermissions) throws Exception {
        if (grantPermissions) {
            // With true, both permissions are granted before init; callers can pass false to
            // initialise without them.
            shadowOf(activity.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // A one-element array, so the lambda can set the flag that await then polls until the init
        // callback fires.
        final boolean[] initialised = {false};
        SdkManager.getInstance().init(false, activity, "9", "YOUR_APP_KEY", "sehero", "1", () -> initialised[0] = true);
        // The login fail callback does nothing, so a failed login only leaves logins empty and
        // awaitLogin waiting.
        SdkManager.getInstance().setCallback(new com.pellatro.sdk.common.callback.IQdLoginCallback() {
            public void success(AccountBean accountBean) {
                logins.add(accountBean);
            }

            public void fail(String message) {
            }
        }, () -> logouts++);
        SdkManager.getInstance().setRegisterCallback(() -> registers++);
        await(() -> initialised[0]);
    }

    /** Registers a member on the login screen (member, register, agreement); returns it logged in. */
    protected AccountBean registerMember(String name, String password, String mail) throws Exception {
        SdkManager.getInstance().login();
        click(R.id.main_member);
        click(R.id.member_register);
        type(R.id.register_account, name);
        type(R.id.register_password, password);
        type(R.id.register_mail, mail);
        click(R.id.register_agreement);
        click(R.id.register_commit);
        return awaitLogin();
    }

    /** The shown view with this id in the top-most SDK window that has it. */
    protected View view(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from last to first, so a dialog shown over another wins when
        // both hold the id. A view must actually be shown, not just present, and no match returns
        // null.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    protected void click(int id) throws Exception {
        View view = view(id);
        // Fails with the id's resource name rather than a NullPointerException when the view is
        // not on screen.
        if (view == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        view.performClick();
        // Runs what the click posted on the main looper before the test goes on.
        idle();
    }

    /**
     * Sets the text directly, without focus or key events; the view must be shown and be an
     * EditText.
     */
    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the next login to reach the game's callback; returns that account. */
    protected AccountBean awaitLogin() throws Exception {
        // The oldest unread login is taken first, in callback order.
        await(() -> !logins.isEmpty());
        return logins.remove(0);
    }

    protected void awaitToast(int stringId) throws Exception {
        // The resource is resolved through the Activity's resources before the text is compared.
        awaitToast(activity.getString(stringId));
    }

    protected void awaitToast(String text) throws Exception {
        // Only the latest toast counts, so a matching toast followed by another one does not end
        // the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void awaitView(int id) throws Exception {
        await(() -> view(id) != null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void assertLoggedIn(String type, String name, AccountBean account) {
        assertEquals(type, account.getAccountType());
        assertEquals(name, account.getUserName());
    }
}
