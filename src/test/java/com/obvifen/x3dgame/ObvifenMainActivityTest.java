/*
 * Runs the whole game activity under Robolectric, one scenario per test: login and logout, role
 * and language reports, the SDK's script functions, pay, rewarded ads and quitting. Each test
 * calls start(), which builds ObvifenMainActivity and waits for SDK init, then makes the game's
 * calls on the activity and clicks through SDK windows found among the shown dialogs. Answers are
 * read by polling UnityPlayer.messages, and analytics by reading FirebaseAnalytics.events. The
 * helpers that read messages also remove them, so a later wait on the same callback gets a new
 * answer rather than an old one. One AccountService serves every test in the class.
 */
package com.obvifen.x3dgame;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pellatro.sdk.FreshStart;
import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.main.QdSdkManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountService;

// The whole program as the manifest starts it: ObvifenMainActivity with T16Application, the SDK
// behind PlatformSdk pointed at the account service stand-in, the ads behind AdHelper. The game's
// calls are made on the activity; answers are read from UnityPlayer.messages.
@RunWith(RobolectricTestRunner.class)
public class ObvifenMainActivityTest {

    /**
     * Static because JUnit makes a new test instance per method; an instance field would start a
     * new server for every test.
     */
    private static AccountService service;
    private ActivityController<ObvifenMainActivity> controller;
    private ObvifenMainActivity game;

    @Before
    public void setUp() throws Exception {
        // Only the first setUp starts the server. The domain has to be set before start() builds
        // the activity, since the config the first test checks comes from this service.
        if (service == null) {
            service = new AccountService();
            HttpConfig.PELLATRO_DOMAIN = service.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // What Android does at start: facebook-core's provider initialises the Facebook SDK.
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        }
        // Granted before the activity starts, so no request for these two permissions is left
        // pending at launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resetting FreshStart and clearing the recorded events makes each test begin from an
        // empty state. The analytics checks compare whole lists, so events left over from an
        // earlier test would break them.
        FreshStart.reset();
        FirebaseAnalytics.events.clear();
    }

    /**
     * PlatformHelper is static state. Leaving this test's SDK installed would reach the shell
     * tests that run later in the same process.
     */
    @After
    public void tearDown() {
        // the shell's own tests run with no SDK behind PlatformHelper
        PlatformHelper.init(null, null);
    }

    @AfterClass
    public static void stopService() {
        // The field is nulled as well as stopped, so a later run of setUp in the same JVM starts a
        // new server instead of using a stopped one.
        service.stop();
        service = null;
    }

    /** Launches the manifest's launcher activity and waits for the SDK's init answer; a new install. */
    private ObvifenMainActivity start() throws Exception {
        // setup() takes the activity through create, start and resume. The SDK then answers init
        // later, so start() waits until QdSdkManager.isInit becomes true.
        controller = Robolectric.buildActivity(ObvifenMainActivity.class).setup();
        game = controller.get();
        await(() -> QdSdkManager.isInit);
        return game;
    }

    /**
     * The callback name is always "cb_" plus the function name, so the answer to
     * call("Get_Face_Switch", ...) is awaited as awaitScript("cb_Get_Face_Switch").
     */
    private String call(String func, String param) {
        return game.CallPlatformFunc(func, param, "cb_" + func);
    }

    /** The data of the latest CallScriptFunc to this callback, waiting for it to come. */
    private String awaitScript(String callback) throws Exception {
        // A message looks like GameMain.CallScriptFunc({"callback":"logout","data":""}). Cutting
        // off the 24-character prefix and the final ")" leaves the JSON body.
        String prefix = "GameMain.CallScriptFunc(";
        final String[] data = {null};
        await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) {
                        JSONObject json = new JSONObject(m.substring(prefix.length(), m.length() - 1));
                        // The loop has no break, so the last match wins: when several answers are
                        // queued, data holds the newest one.
                        if (callback.equals(json.getString("callback"))) {
                            data[0] = json.optString("data"); // "" when the data was null
                        }
                    }
                }
            }
            // The wait ends as soon as any matching message is seen. An empty answer gives ""
            // rather than null, so it ends the wait too.
            return data[0] != null;
        });
        // Removes every message for this callback, including older ones. The Get_Face_Switch
        // polling loops rely on this so that each round reads a new answer.
        clearScript(callback);
        return data[0];
    }

    private void clearScript(String callback) {
        synchronized (UnityPlayer.messages) {
            // Matches the raw text with callback as the first key, which is the form these
            // messages take.
            UnityPlayer.messages.removeIf(m -> m.contains("{\"callback\":\"" + callback + "\""));
        }
    }

    /**
     * Unlike awaitScript, this removes every LoginResult message during each poll. A second login
     * in the same test therefore waits for its own result, and the payload is the raw JSON between
     * the parentheses.
     */
    private JSONObject awaitLoginResult() throws Exception {
        String prefix = "GameMain.LoginResult(";
        final String[] data = {null};
        await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) {
                        data[0] = m.substring(prefix.length(), m.length() - 1);
                    }
                }
                UnityPlayer.messages.removeIf(m -> m.startsWith(prefix));
            }
            return data[0] != null;
        });
        return new JSONObject(data[0]);
    }

    /** OpenLogin, then a new member registered on the SDK's login screen; the game's LoginResult. */
    private JSONObject registerMember(String name) throws Exception {
        game.OpenLogin();
        // OpenLogin's window can appear after the call returns, so the first view is awaited.
        // After that, click() idles the main looper between steps.
        awaitView(R.id.main_member);
        click(R.id.main_member);
        click(R.id.member_register);
        type(R.id.register_account, name);
        type(R.id.register_password, "pw");
        type(R.id.register_mail, name + "@example.com");
        click(R.id.register_agreement);
        click(R.id.register_commit);
        return awaitLoginResult();
    }

    private void enterServer(String roleId, String level) {
        // roleId and level are put into the JSON without escaping, so they must not contain
        // quotes.
        game.SendStatistic("Enter_Server", "{\"role_id\":\"" + roleId + "\",\"role_name\":\"Sol\",\"server_id\":\"s1\","
                + "\"server_name\":\"One\",\"role_level\":\"" + level + "\"}");
    }

    /** The shown view with this id in the top-most SDK window that has it. */
    private static View view(int id) {
        // Searches from the most recently shown dialog down, so when a tip window lies over the
        // main one, the view in the top window wins. Dialogs that are closed and views that are
        // not shown are skipped, and null means the id is not on screen.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void click(int id) {
        View view = view(id);
        if (view == null) {
            // Uses the resource entry name so that a failure says which id is missing, not just a
            // number.
            fail("no view " + game.getResources().getResourceEntryName(id) + " on screen");
        }
        // Idling runs the work the click queued on the main looper, such as the next screen,
        // before the test takes its next step.
        view.performClick();
        idle();
    }

    /**
     * The cast is unchecked. An id that is not on screen fails here with a NullPointerException
     * instead of click()'s message.
     */
    private static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static void awaitView(int id) throws Exception {
        await(() -> view(id) != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the SDK's log lines under the tag the test compares with lifecycle method names.
     * Calling ShadowLog.clear() first limits the list to one step.
     */
    private static List<String> sdkLifecycle() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("生命周期")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void startsWithT16ApplicationLogsInAndOutAndForwardsTheLifecycleToTheSdk() throws Exception {
        // Robolectric creates the application class named in the manifest, so T16Application has
        // started before the activity does.
        assertTrue(RuntimeEnvironment.getApplication() instanceof T16Application);
        start();
        // the SDK has its config from the account service
        assertEquals("Google", SdkConfig.getThirdPartyLogin()[0]);

        JSONObject login = registerMember("quin");
        assertEquals("quin", login.getString("plat_user_name"));
        assertEquals("member", login.getString("login_type"));
        assertFalse(login.getString("uid").isEmpty() || login.getString("token").isEmpty());
        // Null here means the login window closed once registration succeeded.
        assertNull(view(R.id.main_member));

        // Logout switches the account: the game hears "logout", the login screen shows again
        game.Logout("");
        // The logout callback carries no data, so awaitScript returns "".
        assertEquals("", awaitScript("logout"));
        awaitView(R.id.main_member);

        // a result the SDK asked for comes back through the game's activity: a Google sign-in that
        // the user cancels (a signed-in Google account would stay for the whole process)
        click(R.id.main_google);
        // The sign-in goes out through the game's activity. receiveResult then sends the cancel
        // back with the same intent and request code, and it reaches the SDK through the
        // activity's onActivityResult, which the lifecycle log records.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(5, signIn.requestCode);
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("googleSignIn retrieved account from intent data meet APIException", ShadowToast.getTextOfLatestToast());
        assertTrue(sdkLifecycle().contains("onActivityResult"));

        // the rest of the lifecycle reaches the SDK; destroying the game logs the account out
        ShadowLog.clear();
        // newIntent is part of the chain but is not expected in the log. Only these four calls
        // reach the SDK's lifecycle log, and in this order.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        assertEquals(List.of("onPause", "onStop", "onRestart", "onResume"), sdkLifecycle());
        controller.pause().stop().destroy();
        // The first logout answer was removed by the earlier awaitScript, so this waits for the
        // new one that destroy sets off.
        assertEquals("", awaitScript("logout"));
    }

    @Test
    public void roleLanguageAndEventsGoToTheSdk() throws Exception {
        start();
        registerMember("sol");
        // a new account is an event for the trackers
        assertEquals(List.of("registration Bundle[{}]", "Complete Registration Bundle[{}]"), FirebaseAnalytics.events);
        FirebaseAnalytics.events.clear();
        // setUserInfo is taken (the SDK keeps nothing of it); the role comes with Enter_Server
        game.setUserInfo(3, 1, 7, "u1", "r1", "Sol", "s1", 0, "USD");
        // Before Enter_Server no role has been given, and the switch reports face_status 0.
        call("Get_Face_Switch", "");
        assertEquals("0", new JSONObject(awaitScript("cb_Get_Face_Switch")).getString("face_status"));

        enterServer("r1", "3");
        // the face switch asks for the role the game entered with
        await(() -> {
            call("Get_Face_Switch", "");
            return "1".equals(new JSONObject(awaitScript("cb_Get_Face_Switch")).getString("face_status"));
        });
        // a new role (level 1) and a level-up are reported too
        game.SendStatistic("Level_Change_Action", "{\"role_id\":\"r2\",\"role_name\":\"Rin\",\"server_id\":\"s1\","
                + "\"server_name\":\"One\",\"role_level\":\"1\"}");
        game.SendStatistic("Level_Change_Action", "{\"role_id\":\"r2\",\"role_name\":\"Rin\",\"server_id\":\"s1\","
                + "\"server_name\":\"One\",\"role_level\":\"2\"}");
        // Polled because the level changes are handled asynchronously. Each round sends a new call
        // and reads a new answer, since awaitScript removed the previous one.
        await(() -> {
            call("Get_Face_Switch", "");
            JSONObject face = new JSONObject(awaitScript("cb_Get_Face_Switch"));
            return "2".equals(face.getString("num")) && "1".equals(face.getString("btn_status"));
        });

        // the language the game picks is the SDK's
        game.SendStatistic("EVENT_NAME_LANGUAGE_TYPE", "{\"EVENT_PARAM_LANGUAGE_TYPE\":\"zh-CN\"}");
        // The region part of the tag is dropped: "zh-CN" gives "zh", while "en" stays "en".
        assertEquals("zh", SdkConfig.getLanguage());
        game.SendStatistic("EVENT_NAME_LANGUAGE_TYPE", "{\"EVENT_PARAM_LANGUAGE_TYPE\":\"en\"}");
        assertEquals("en", SdkConfig.getLanguage());

        // the game's own events go to the trackers; others are not reported
        for (String cp : new String[]{"createdRole", "firstpurchase", "battlepass", "join_guild", "unlocked_s3", "unlocked_s5"}) {
            game.SendStatistic(cp, "{}");
        }
        game.SendStatistic("some_other_event", "{}");
        // some_other_event is left out of this whole-list comparison, which is how the test shows
        // it is not reported.
        assertEquals(List.of("createdRole Bundle[{}]", "firstpurchase Bundle[{}]", "battlepass Bundle[{}]",
                "join_guild Bundle[{}]", "unlocked_s3 Bundle[{}]", "unlocked_s5 Bundle[{}]"), FirebaseAnalytics.events);
        // StartUserCenter sends its type as an event
        assertNull(call("StartUserCenter", "{\"type\":\"battlepass\"}"));
        assertEquals("battlepass Bundle[{}]", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1));
    }

    @Test
    public void scriptFunctionsOfTheSdkAndTheDelegationAnswer() throws Exception {
        start();
        registerMember("ann");
        // The SDK's script functions return "" at once and deliver their result later through
        // CallScriptFunc to cb_<name>.
        assertEquals("", call("Get_InvationCode", ""));
        String code = awaitScript("cb_Get_InvationCode");
        assertTrue(code, code.startsWith("INV"));
        assertEquals("", call("Get_Phone_Bind_Status", ""));
        assertEquals("0", awaitScript("cb_Get_Phone_Bind_Status"));
        assertEquals("", call("Google_Register_Gift", ""));
        assertEquals("0", awaitScript("cb_Google_Register_Gift"));

        game.Logout("");
        awaitScript("logout");
        // The login screen is already showing after Logout, so the second member registers here
        // without calling OpenLogin through registerMember.
        click(R.id.main_member);
        click(R.id.member_register);
        type(R.id.register_account, "bea");
        type(R.id.register_password, "pw");
        type(R.id.register_mail, "bea@example.com");
        click(R.id.register_agreement);
        click(R.id.register_commit);
        awaitLoginResult();
        // The second account binds the first account's code: 1 the first time, 0 when the same
        // account tries again.
        assertEquals("", call("Bind_InvitationCode", code));
        assertEquals("1", awaitScript("cb_Bind_InvitationCode"));
        assertEquals("", call("Bind_InvitationCode", code));
        assertEquals("0", awaitScript("cb_Bind_InvitationCode"));
        assertEquals("", call("Get_Invitation_Statistic", ""));
        // Read while the second account is logged in, and it has invited nobody.
        JSONObject statistic = new JSONObject(awaitScript("cb_Get_Invitation_Statistic"));
        assertEquals("0", statistic.getString("total_people"));
        assertEquals("0", statistic.getString("total_amount"));

        // PlatformInterfaceDelegation's functions
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is set so that GetNetWorkType has a definite answer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("GetNetWorkType", ""));
        assertEquals(game.GetSignalId(), call("get_staticdeviceid", ""));
        // Unlike the SDK's script functions above, the delegation functions answer synchronously
        // with the call's return value.
        for (String yes : new String[]{"have_staticdeviceid", "LightSetting_Right", "select_bind", "is_webus", "is_Anti",
                "solve_exitlogic_error", "exit_game_extstatic", "CheckQQVPlus"}) {
            assertEquals(yes, "true", call(yes, ""));
        }
        assertEquals("success", call("OpenNotification", ""));
        assertEquals("success", call("OpenGuideWebview", "{}"));
        assertEquals("success", call("QQVPlus", ""));
        assertEquals("yes", call("SetInputMethod", "a/b"));
        assertEquals("", call("OpenWebus", "{\"page\":\"help\"}"));
        assertEquals("", call("GetAnti_Addiction", ""));
        assertEquals("true", call("NotificationIsOpen", ""));
        assertEquals("true", call("IsCheckPushOpen", ""));
        assertEquals("false", call("IsCheckPushNew", ""));
        assertFalse(call("GetHardwareCpuName", "").isEmpty());
        for (String none : new String[]{"WechatImageShare", "WechatMomentsImageShare", "QQImageShare", "QZoneImageShare",
                "SinaWeiboImageShare"}) {
            assertNull(none, call(none, ""));
        }
        // SetExitFlag returns null but sets the static exit_flag, the flag exitDialog checks
        // before showing its native dialog.
        assertNull(call("SetExitFlag", "{\"flag\":true}"));
        assertTrue(PlatformInterfaceDelegation.exit_flag);
    }

    @Test
    public void payIsAnsweredUnpaid() throws Exception {
        start();
        registerMember("pat");
        enterServer("r7", "5");
        // Cleared so that the wait below sees only PlatformSdk lines from this purchase.
        ShadowLog.clear();
        // the positions as PlatformSdk reads them: 5th server id, 6th role id, 9th server name,
        // 10th item text, 12th role name, 13th game order, 14th product, 15th price in USD
        game.OpenPay(0, 0, 0, 0, 1, 7, "", "", "One", "60 gems", 0f, "Sol", "cp-1", "gems_60", "0.99", "");
        // the order is placed, Play (the billing stand-in) answers cancelled: PlatformSdk hears the failure
        await(() -> {
            // Polls the PlatformSdk log for the failure line, because the billing answer arrives
            // asynchronously.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlatformSdk")) {
                if (item.msg.equals("支付失败充值取消")) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
        // checkout began, nothing was bought
        assertTrue(FirebaseAnalytics.events.contains("initiated_checkout Bundle[{}]"));
        // Every recorded event is checked, so neither purchase event may appear anywhere in the
        // list.
        for (String event : FirebaseAnalytics.events) {
            assertFalse(event, event.startsWith("finish_purchase") || event.startsWith("in_app_purchase"));
        }
    }

    @Test
    public void rewardedAdLoadsShowsAndRewards() throws Exception {
        start();
        // load carries the reward and the ad unit. show names the same intro_type, which every
        // answer echoes back and assertAdEvent checks.
        String load = "{\"user_id\":\"u1\",\"reward_name\":\"gems\",\"reward_number\":5,\"intro_type\":\"daily\","
                + "\"adUnitId\":\"ca-app-pub-0000000000000000/1\"}";
        String show = "{\"intro_type\":\"daily\",\"intro_desc\":\"Daily gems\"}";
        // showing before any load: nothing cached
        assertNull(call("SeaShowAdRewardVideo", show));
        assertAdEvent("noInitOrCacheError", "SeaShowAdRewardVideo");

        // Load and show both return null at once; the outcome arrives on the channel named after
        // the function.
        assertNull(call("SeaLoadAdRewardVideo", load));
        assertAdEvent("onAdLoaded", "SeaLoadAdRewardVideo");
        assertNull(call("SeaShowAdRewardVideo", show));
        assertAdEvent("onAdRewardVerify", "SeaShowAdRewardVideo");
        // an ad plays once
        call("SeaShowAdRewardVideo", show);
        assertAdEvent("noInitOrCacheError", "SeaShowAdRewardVideo");

        // no fill: the load channel hears onAdFailed
        RewardedAd.failNextLoad();
        call("SeaLoadAdRewardVideo", load);
        assertAdEvent("onAdFailed", "SeaLoadAdRewardVideo");

        // asked twice before the first answer, which is a no fill: the newer ad loads and plays
        RewardedAd.failNextLoad();
        call("SeaLoadAdRewardVideo", load);
        call("SeaLoadAdRewardVideo", load);
        assertAdEvent("onAdLoaded", "SeaLoadAdRewardVideo");
        assertNull(call("SeaShowAdRewardVideo", show));
        assertAdEvent("onAdRewardVerify", "SeaShowAdRewardVideo");
    }

    /**
     * Each answer is JSON with an event name and a data object, and data.intro_type must be the
     * "daily" sent in the request.
     */
    private void assertAdEvent(String event, String channel) throws Exception {
        JSONObject answer = new JSONObject(awaitScript(channel));
        assertEquals(event, answer.getString("event"));
        assertEquals("daily", answer.getJSONObject("data").getString("intro_type"));
    }

    @Test
    public void exitAndBackAskThenTellTheGameToQuit() throws Exception {
        start();
        game.exitDialog();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals("Do you want to quit the game?", shadowOf(quit).getMessage().toString());
        // The negative button only closes the dialog: no QuitGame message is sent.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quit.isShowing());
        assertFalse(UnityPlayer.messages.contains("GameMain.QuitGame(quit)"));

        // Back on the activity opens the same question dialog, and the positive button then sends
        // QuitGame as the last message.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("GameMain.QuitGame(quit)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
