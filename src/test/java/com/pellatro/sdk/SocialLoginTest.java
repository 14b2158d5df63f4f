/*
 * Checks social login from the SDK's main screen for Twitter, Google and Facebook, each through
 * the provider's sign-in and then the game's login callback, recorded in SdkHost.logins. Twitter
 * and Google sign in whatever account the test names in a system property. FreshStart clears those
 * properties before each test, so a test that sets none gets no account. Results that Android
 * would deliver from another activity are fed back by hand with receiveResult, and they reach the
 * SDK through GameActivity.onActivityResult. Each test asserts what reached logins and whether the
 * main dialog still shows.
 */
package com.pellatro.sdk;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.entity.AccountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Social login from the main screen: the buttons the init config's other_login names, each
 * provider's sign-in, then api/social/login and the game's login callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialLoginTest extends SdkHost {

    @Test
    public void twitterSignsInTheNamedUserWhoseLongIdIsSentAsText() throws Exception {
        // The named Twitter id becomes the user name, while the user id is assigned by the account
        // service.
        AccountBean account = loginTwitter("4242");
        assertEquals("4242", account.getUserName());
        assertEquals(AccountBean.AccountType.TWITTER.getType(), account.getAccountType());
        assertTrue(Integer.parseInt(account.getUserId()) >= 1000);
    }

    @Test
    public void twitterLogsInAgainAfterTheGameHandsTheSdkItsActivity() throws Exception {
        AccountBean account = loginTwitter("4243");
        // AppCompatActivity will not set up without an AppCompat theme, so the theme is set before
        // setup().
        ActivityController<AppCompatActivity> game = Robolectric.buildActivity(AppCompatActivity.class);
        game.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Hands the SDK a second activity; the logout and login after it must still work.
        SdkManager.getInstance().Create(game.setup().get());
        SdkManager.getInstance().logout();
        // No click follows: login() logs the last account in again by itself, so a second login
        // arrives with the same user id.
        SdkManager.getInstance().login();
        await(() -> logins.size() == 2);
        assertEquals(account.getUserId(), logins.get(1).getUserId());
    }

    @Test
    public void twitterCancelledLogsNobodyIn() throws Exception {
        // No account property is set here, so the Twitter sign-in yields nobody, as when the user
        // cancels.
        Dialog main = openLogin();
        click(main, R.id.main_twitter);
        // Nothing arrives on a cancel that could be awaited, so the test sleeps for background
        // work, then drains the main looper.
        Thread.sleep(300);
        idle();
        assertTrue(logins.isEmpty());
        assertTrue(main.isShowing());
    }

    @Test
    public void googleSignInResultLogsInTheNamedAccountElseNobody() throws Exception {
        Dialog main = openLogin();
        click(main, R.id.main_google);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        // The SDK asks for the Google sign-in result with request code 5.
        assertEquals(5, signIn.requestCode);
        // A cancelled result logs nobody in and leaves the screen open for the second try below.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logins.isEmpty());

        // The part before the colon, "g-77", is the account id that becomes the user name.
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, "g-77:player@example.com");
        click(main, R.id.main_google);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        await(() -> !logins.isEmpty());
        assertEquals("g-77", logins.get(0).getUserName());
        assertEquals(AccountBean.AccountType.GOOGLE.getType(), logins.get(0).getAccountType());
        // A successful login closes the main screen.
        assertTrue(!main.isShowing());
    }

    @Test
    public void facebookLoginGoesAsFarAsTheFacebookAppAndComesBackCancelled() throws Exception {
        assertTrue(FacebookSdk.isInitialized());
        Dialog main = openLogin();
        click(main, R.id.main_facebook);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Turns the intent the SDK started into a real FacebookActivity, so Facebook's own login
        // code runs.
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, login.intent);
        // Robolectric leaves the calling activity unset, and Facebook's login needs a caller to
        // return its result to, so the game activity is named as that caller.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(activity, GameActivity.class));
        FacebookActivity facebook = controller.setup().get();
        // Facebook's login asks the Facebook app to sign in; no Facebook app (nor a browser with a
        // route to Facebook) is on this host, so the user can only back out, which is a cancel.
        Intent proxyAuth = shadowOf(facebook).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", proxyAuth.getComponent().getPackageName());
        // Backing out of the Facebook app is a cancelled result, on which FacebookActivity
        // finishes with its own result.
        shadowOf(facebook).receiveResult(proxyAuth, Activity.RESULT_CANCELED, null);
        assertTrue(facebook.isFinishing());
        // Passes FacebookActivity's result code and intent back to the game activity, as Android
        // would when it finishes.
        shadowOf(activity).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        idle();
        // The SDK's Facebook cancel handler shows this toast; nobody is logged in and the screen
        // stays open.
        assertEquals("facebook login cancel called", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
        assertTrue(main.isShowing());
    }
}
