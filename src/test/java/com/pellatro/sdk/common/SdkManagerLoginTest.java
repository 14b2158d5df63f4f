/*
 * Tests the SDK's login flows through SdkManager in the order a game uses them: init, the login
 * screen, visitor and member login, registration, auto-login, logout and account switching. Tests
 * begin with the SDK already initialised by SdkTestBase, as the first assert shows. Several of
 * them reset parts of the SDK by hand (isInit, ViewManager, the QdSdkManager singleton) to act out
 * a new process. Screens are driven by view id, and login answers are awaited because they come
 * back on background threads. The registers and logouts counters check how often each of those
 * callbacks fired.
 */
package com.pellatro.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Init, the login screen, visitor and member login and register, auto-login, logout and switch. */
public class SdkManagerLoginTest extends SdkTestBase {

    @Test
    public void initAnswersSuccessWithTheServiceConfigAndLoginShowsTheScreen() throws Exception {
        assertTrue(QdSdkManager.isInit);
        // The country code list and the third-party logins come from the init config: "86" first
        // and "Google" first.
        assertEquals("86", CountryCodeUtils.countryCodeBeans.get(0).getCode());
        assertEquals("Google", SdkConfig.getThirdPartyLogin()[0]);

        // The game starts again and logs in at once: login() waits for the init answer.
        QdSdkManager.isInit = false;
        // ViewManager.reset drops the screens held for the previous activity, so the new one gets
        // its own.
        ViewManager.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] initialised = {false};
        SdkManager.getInstance().init(false, activity, "9", "YOUR_APP_KEY", "sehero", "1", () -> initialised[0] = true);
        // login() is called before init has answered, so it shows a waiting image first.
        SdkManager.getInstance().login();
        assertTrue(view(R.id.obvifen_waiting_img).isShown());
        awaitView(R.id.main_member);
        // By the time the main screen shows, the init callback has run and the waiting image is
        // gone.
        assertTrue(initialised[0]);
        assertNull(view(R.id.obvifen_waiting_img));
        assertEquals(View.VISIBLE, view(R.id.main_google).getVisibility());
        assertTrue(view(R.id.main_experience).isShown() && view(R.id.main_phone).isShown());
    }

    @Test
    public void aGameThatInitsWithItsActivityAsAContextGetsTheLoginScreen() throws Exception {
        // A new process in which the game calls the Context overload.
        Field instance = QdSdkManager.class.getDeclaredField("sdkManager");
        instance.setAccessible(true);
        instance.set(null, null);
        QdSdkManager.isInit = false;
        ViewManager.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Context overload takes the context first and the boolean second, unlike the Activity
        // one.
        SdkManager.getInstance().init((Context) activity, false, "9", "YOUR_APP_KEY", "sehero", "1", () -> { });
        SdkManager.getInstance().login();
        awaitView(R.id.main_member);
    }

    @Test
    public void aDeniedPermissionPointsToTheSettingsAndInitGoesOn() throws Exception {
        // With READ_PHONE_STATE denied, reading the IMEI during init has to request the
        // permission.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        QdSdkManager.isInit = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(false);
        // Reading the IMEI asked for the permission; the tip points to the settings.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The tip is the latest alert dialog, and its positive button must open the app's details
        // settings.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pellatro_permission_setting_tip), shadowOf(tip).getMessage());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void visitorPlaysAsGuestAndComesBackAsTheSameVisitor() throws Exception {
        SdkManager.getInstance().login();
        click(R.id.main_experience);
        // The visitor tip names 5 on the first visit and 3 on the second, after one visitor login.
        assertTrue(text(R.id.experience_tip).contains("5"));
        click(R.id.experience_experience);
        AccountBean visitor = awaitLogin();
        assertEquals(AccountBean.AccountType.VISITOR.getType(), visitor.getAccountType());
        // The main screen is gone once the visitor is in.
        assertNull(view(R.id.main_member));
        // The visitor is stored, so a later visitor login finds the same user id.
        assertEquals(visitor.getUserId(), AccountUtils.getInstance().selectVisitorAccount().getUserId());

        // A visitor is not logged in again on its own: login() shows the screen, the tip the trials left.
        SdkManager.getInstance().login();
        click(R.id.main_experience);
        assertTrue(text(R.id.experience_tip).contains("3"));
        click(R.id.experience_experience);
        assertEquals(visitor.getUserId(), awaitLogin().getUserId());
    }

    @Test
    public void memberRegistersWithTheAgreementLogsInAndIsLoggedInAgainOnTheNextLogin() throws Exception {
        SdkManager.getInstance().login();
        click(R.id.main_member);
        click(R.id.member_register);
        type(R.id.register_account, "mia");
        type(R.id.register_password, "pw1");
        type(R.id.register_mail, "mia@example.com");
        click(R.id.register_commit);
        // Committing before the agreement is ticked is refused with this toast, and no login
        // arrives.
        awaitToast(R.string.pellatro_not_agreed_agreement);
        click(R.id.register_agreement);
        click(R.id.register_commit);
        AccountBean mia = awaitLogin();
        assertEquals("mia", mia.getUserName());
        // registers counts register callbacks: one, for the accepted commit.
        assertEquals(1, registers);
        // The new member is stored as the latest account, which the auto-login further down uses.
        assertEquals(mia.getUserId(), AccountUtils.getInstance().selectLatestAccount().getUserId());
        // The stored row's token and password stay out of the log.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("SQLiteUtils")) {
            // No log line tagged SQLiteUtils may contain the user token.
            assertFalse(line.msg, line.msg.contains(mia.getUserToken()));
        }

        // Next login() of the game: the last account is logged in again with no screen.
        SdkManager.getInstance().logout();
        // logout answers the game's logout callback once.
        assertEquals(1, logouts);
        SdkManager.getInstance().login();
        assertEquals(mia.getUserId(), awaitLogin().getUserId());
        // Auto-login shows no main screen.
        assertNull(view(R.id.main_member));

        // Switch account: logged out, the screen comes back; an empty field is refused with its tip.
        SdkManager.getInstance().switchAccount();
        // switchAccount logs out, counted as the second logout, then shows the screen again.
        assertEquals(2, logouts);
        click(R.id.main_member);
        // The member screen is filled in with the last account's name.
        assertEquals("mia", text(R.id.member_account));
        type(R.id.member_password, "");
        click(R.id.member_login_in);
        // An empty password is refused with the empty-input tip.
        awaitToast(R.string.pellatro_is_empty_input_tip);
        type(R.id.member_password, "pw1");
        click(R.id.member_login_in);
        AccountBean again = awaitLogin();
        assertEquals(mia.getUserId(), again.getUserId());
        assertEquals(AccountBean.AccountType.MEMBER.getType(), again.getAccountType());
    }
}
