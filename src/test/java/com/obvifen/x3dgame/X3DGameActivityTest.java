/*
 * Checks the game activity as Unity calls it: lifecycle messages and attribution events, resources
 * found by name, and script functions called by name through CallPlatformFunc. It also covers
 * device, network, screen, memory and storage reports, the clipboard, and asset, expansion-file
 * and zip handling. Each test sets up Robolectric shadows before calling into the activity.
 * Answers are read from return values or from the last entries of UnityPlayer.messages and
 * Adjust.events, and the helpers call() and lastAdjustEvent() shorten those two reads. Tests that
 * need the activity call start() first; the resource test uses the application context alone.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.adjust.sdk.Adjust;
import com.obvifen.base_lib.NotchSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

// The game shell as the Unity game drives it: X3DGameActivity started with the manifest's
// T16Application, its public methods and script functions called, answers read from return values
// and UnityPlayer.messages.
@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityTest extends ShellTestBase {

    /**
     * Every script call passes "cb" as the callback name; tests read only the returned string or
     * the messages the call posts.
     */
    private String call(String func, String param) {
        return game.CallPlatformFunc(func, param, "cb");
    }

    @Test
    public void startsWithT16ApplicationAndTellsTheGameItsLifecycle() {
        // the application has just started the attribution SDK with T16Application's settings
        assertTrue(RuntimeEnvironment.getApplication() instanceof T16Application);
        // No activity has been started yet, so the last event comes from application creation
        // alone.
        assertEquals("onCreate token=YOUR_APP_TOKEN environment=sandbox secretId=1", lastAdjustEvent());
        start();
        // Starting the activity appends a resume event.
        assertEquals("onResume", lastAdjustEvent());

        // the battery level the system broadcasts while the game runs
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50);
        // A sticky broadcast is delivered to a receiver whether it registers before or after the
        // send.
        game.sendStickyBroadcast(battery);
        idle();
        // Worked: level 21 of scale 50 is reported as a percentage, 21 / 50 × 100 = 42.
        assertEquals(42, game.GetBatteryLevel());

        // Pausing and stopping through the controller sends the last two lifecycle messages.
        controller.pause().stop();
        List<String> lifecycle = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Log messages are interleaved with lifecycle calls, so they are dropped before the
            // order is compared.
            if (!message.startsWith("GameMain.AndroidJavaLog(")) {
                lifecycle.add(message);
            }
        }
        // The game must see start, resume, pause and stop in exactly this order, each once.
        assertEquals(List.of("GameMain.OnStart()", "GameMain.OnResume()", "GameMain.OnPause()", "GameMain.OnStop()"),
                lifecycle);
        assertEquals("onPause", lastAdjustEvent());
    }

    @Test
    public void everyResourceTheShellLooksUpByNameIsThere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each row begins with the resource type; the remaining entries are names of that type.
        String[][] byType = {
                {"string", "x3dgameactivity_ifsurequit", "x3dgameactivity_tips", "x3dgameactivity_sure",
                        "x3dgameactivity_cancel", "x3dgameactivity_clipboard", "x3dgameactivity_screenshot",
                        "x3dgameactivity_screenshot_fail", "x3dgameactivity_checkcheat",
                        "permission.CAMERA.denied", "permission.RECORD_AUDIO.denied",
                        "permission.WRITE_EXTERNAL_STORAGE.denied", "permission.READ_EXTERNAL_STORAGE.denied",
                        "permission.CAMERA.title", "permission.CAMERA.desc", "permission.RECORD_AUDIO.title",
                        "permission.RECORD_AUDIO.desc", "permission.WRITE_EXTERNAL_STORAGE.title",
                        "permission.WRITE_EXTERNAL_STORAGE.desc", "permission.denied.title",
                        "permission.denied.desc", "permission.denied.alert"},
                {"layout", "x3dgame_choice_dialog", "x3dgame_confirm_dialog", "x3dgame_waiting_dialog",
                        "video_sys_view", "x3dgame_webview", "backgrounddialog"},
                {"id", "x3d_choice_sign", "x3d_agree_btn", "x3d_cancel_btn", "x3d_single_textbox_title",
                        "x3d_single_textbox", "x3d_sign_layout", "x3d_confirm_btn", "x3d_textbox_title",
                        "x3d_textbox_content", "x3dgame_waiting_dialog_layout", "x3dgame_waiting_img", "jumpbtn",
                        "surfaceView", "webView", "close", "back", "forward", "refresh"},
                {"drawable", "x3d_sign_selected", "x3d_sign_normal", "app_icon"},
                {"style", "MyDialogStyle", "video_dialog_style", "x3dgame_waiting_dialog"},
                {"anim", "x3dgame_waiting_anim"},
                {"raw", "videosplash"},
        };
        for (String[] names : byType) {
            // Index 0 holds the type, so the names start at 1.
            for (int i = 1; i < names.length; i++) {
                int id = app.getResources().getIdentifier(names[i], names[0], app.getPackageName());
                // getIdentifier returns 0 for a missing resource, and the failure message names
                // the type and name.
                assertTrue(names[0] + "/" + names[i], id != 0);
            }
        }
        // Resolving through ResUtil.getString checks both that the name maps to an id and that the
        // default text is English.
        assertEquals("Camera access is off. Turn it on in Settings to take pictures.",
                app.getString(com.obvifen.base_lib.ResUtil.getString(app, "permission.CAMERA.denied")));
        int video = app.getResources().getIdentifier("videosplash", "raw", app.getPackageName());
        // An MP4 file carries the box type "ftyp" in bytes 4 to 7, so the first 8 bytes confirm
        // the raw resource is such a video.
        assertEquals("ftyp", new String(app.getResources().openRawResource(video).readNBytes(8), StandardCharsets.US_ASCII).substring(4));
        // In these resources the debug flag is on and the list of test device ids is empty.
        assertTrue(AppUtils.isDebugByRes());
        assertEquals(0, AppUtils.getResTestDevIds().length);
    }

    private static String lastAdjustEvent() {
        // Reads the newest entry; with no events recorded, get(-1) throws.
        return Adjust.events.get(Adjust.events.size() - 1);
    }

    @Test
    public void scriptFunctionsAnswerTheGame() {
        start();
        assertEquals("1.0", call("GetVersion", ""));
        // No cutout here, so the notch length comes back as the text 0.0.
        assertEquals("0.0", call("GetNotchLength", ""));
        // no cutout on this screen: the notch callback still answers, with 0
        float[] notch = {-1};
        NotchSupport.getInstance().notchsupport(game, game.getWindow(), length -> notch[0] = length);
        idle();
        assertEquals(0f, notch[0], 0f);
        // An unknown function name answers an empty string, not null.
        assertEquals("", call("NoSuchFunction", ""));

        // language: set, saved, read back, and applied before each by-name resource lookup
        assertEquals("true", call("SetLanguage", "zh-rTW"));
        assertEquals("zh-rTW", game.getLocalLanguage());
        assertEquals(Locale.TRADITIONAL_CHINESE, game.getResources().getConfiguration().locale);
        game.saveLanguage("en");
        assertEquals("en", game.getLocalLanguage());
        // The lookup's result is ignored; it runs only for its effect on the configuration locale.
        game.getString(com.obvifen.base_lib.ResUtil.getString(game, "x3dgameactivity_tips"));
        assertEquals(Locale.ENGLISH, game.getResources().getConfiguration().locale);

        // brightness: default 0..255, dimmed to 30 % of it, then back to the system's
        assertEquals("yes", call("SetDefaultLigt", "{\"defaultl\":200}"));
        call("SetLight", "");
        idle();
        // Worked: 200 / 255 ≈ 0.784, and 0.784 × 0.3 ≈ 0.235, the window's 0..1 brightness.
        assertEquals(200 / 255f * 0.3f, game.getWindow().getAttributes().screenBrightness, 1e-6);
        call("ResetLight", "");
        idle();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows the
        // system brightness again.
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 0);

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.ime/.ImeService");
        // Only the package part before the "/" of the component name comes back.
        assertEquals("com.example.ime", call("GetInputMethod", ""));

        // cheat check: no match says nothing; a match tells the game, then shows the closing dialog
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // The only running process has a name that contains "speedhack".
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.cheat.speedhack";
        shadowOf(am).setProcesses(List.of(cheat));
        // The list is split on "#"; neither entry occurs in the process name, so the call returns
        // null and shows no dialog.
        assertNull(call("CheckIllegalApp", "org.nothing#net.none"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // an empty list names no app
        assertNull(call("CheckIllegalApp", ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // "speedhack" is only part of "com.cheat.speedhack", yet that is enough for a match; the
        // call still returns null.
        assertNull(call("CheckIllegalApp", "org.nothing#speedhack"));
        // The message carries the matched list entry, not the full process name.
        assertEquals("GameMain.CallScriptFunc({\"callback\":\"CatchIllegalApp\",\"data\":\"speedhack\"})",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A cheating app is running. The game will close.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void reportsNetworkDeviceScreenMemoryAndStorage() {
        // External storage is mounted before start() so the storage checks below can succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(game.isWifiConnected());
        assertTrue(game.isInternetConnected());
        assertEquals("wifi", call("GetNetWorkType", ""));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertTrue(game.is4GConnected());
        assertFalse(game.isWifiConnected() || game.is3GConnected() || game.is2GConnected());
        // With no active network at all, the check reads not connected and does not throw.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(game.isInternetConnected());
        // A local IP address is still returned with no active network.
        assertNotNull(game.getLocalIpAddress());

        // device and app identity
        assertEquals("1.0", game.getPackageVersion());
        // This is the package name of the built app, which differs from the Java package of this
        // test.
        assertEquals("com.pellatro.sehero", game.getPkgName());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, game.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, game.getAndroidVersion());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), game.getSdkVersion());
        // Without READ_PHONE_STATE the id is "default", and asking for it triggers a request for
        // that permission.
        assertEquals("default", game.getDeviceId_2());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the id is a 36-character string, and getOsType returns
        // the same value.
        assertEquals(36, game.getDeviceId_2().length());
        assertEquals(game.getDeviceId_2(), game.getOsType());
        // Six upper-case hex pairs separated by colons.
        assertTrue(game.getMacAddress().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        String staticId = game.GetSignalId();
        // The script function get_staticdeviceid answers the same value as GetSignalId.
        assertEquals(staticId, call("get_staticdeviceid", ""));

        // screen
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        assertEquals(dm.densityDpi, game.getDPI());
        assertEquals(dm.widthPixels, game.getScreenMetricsWidth(), 0);
        // The full screen height is at least the display-metrics height.
        assertTrue(game.getScreenHeight() >= game.getScreenMetricsHeight());
        // A loose range for the computed diagonal in inches.
        assertTrue(game.gettInches() > 1 && game.gettInches() < 20);

        // memory, CPU, storage
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        // The availMem set on the shadow must come back unchanged.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(123456789L, game.getVailMemory());
        assertTrue(game.getNativeHeapSize() >= 0 && game.getNativeHeapFreeSize() >= 0 && game.getNativeHeapAllocateSize() >= 0);
        assertTrue(game.getNumberOfCPUCores() >= 1);
        // -1 is accepted for the case where the maximum frequency cannot be read.
        assertTrue(game.getCPUMaxFreqKHz() == -1 || game.getCPUMaxFreqKHz() > 0);
        String root = game.getSdcardRootPath();
        // The root ends with "/" and names an existing folder, so callers can append names
        // directly.
        assertTrue(root, root.endsWith("/") && new File(root).isDirectory());
        assertTrue(game.checkSDCardUsable());
        // registerStats takes total, free and available blocks. The expected size is available
        // blocks times block size: 40 × ShadowStatFs.BLOCK_SIZE.
        ShadowStatFs.registerStats(root, 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, game.getSDCardAvailaleSize());
    }

    @Test
    public void copiesToAndReadsFromTheClipboard() throws Exception {
        start();
        game.copyToClipBoard("hello game");
        // idle() runs any posted work before the read.
        idle();
        assertEquals("hello game", game.getTextFormClipBoard());

        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // A cleared clipboard reads as null.
        assertNull(game.getTextFormClipBoard());
        idle();
        // The toast is checked only after idle(), once posted work has run.
        assertEquals("The clipboard is empty", ShadowToast.getTextOfLatestToast());

        // read from the game's own thread, which has no looper
        String[] read = {"unread"};
        Throwable[] failure = {null};
        // The lambda stores the result, and any exception thrown instead lands in failure through
        // the handler.
        Thread gameThread = new Thread(() -> read[0] = game.getTextFormClipBoard());
        gameThread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        gameThread.start();
        // join waits for the thread, so both arrays are settled before asserting.
        gameThread.join();
        assertNull(failure[0]);
        // With the clipboard still cleared, the read answers null rather than throwing.
        assertNull(read[0]);
    }

    @Test
    public void readsAndExportsAssetsReadsTheObbAndZipsAFolder() throws Exception {
        // shared storage, with the expansion file Google Play would put next to the app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // The expansion file goes to the path obbHelper computes for this app, and its folder is
        // created first.
        File obb = new File(obbHelper.GetObbPath(RuntimeEnvironment.getApplication()));
        obb.getParentFile().mkdirs();
        // The archive holds one entry, assetbundle/ui.ab, with the bytes "bundle".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assetbundle/ui.ab"));
            zip.write("bundle".getBytes(StandardCharsets.UTF_8));
        }
        start();
        // With the file in place before start(), IsOpenObb answers 1.
        assertEquals(1, game.IsOpenObb());
        // A leading "/" on the asset path still finds the entry stored without it.
        assertArrayEquals("bundle".getBytes(StandardCharsets.UTF_8), game.readObbBytesFromAssets4K("/assetbundle/ui.ab"));
        assertNull(game.readObbBytesFromAssets4K("/assetbundle/none.ab"));

        // assets, named as the game names them: under the storage root, or relative
        String root = game.getSdcardRootPath();
        // The expected bytes come from the project's source asset, relative to the test's working
        // folder.
        byte[] info = Files.readAllBytes(new File("src/main/assets/engineinfo.json").toPath());
        assertTrue(Arrays.asList(game.getPakFiles("")).contains("engineinfo.json"));
        // A storage-root prefix is dropped, so root + "images/" lists the images asset folder.
        assertTrue(Arrays.asList(game.getPakFiles(root + "images/")).contains("clock_font.png"));
        // A path naming a file rather than a folder lists nothing and answers null.
        assertNull(game.getPakFiles(root + "engineinfo.json"));
        assertArrayEquals(info, game.readBytesFromAssets("engineinfo.json"));
        assertArrayEquals(info, game.readBytesFromAssets(root + "engineinfo.json"));
        assertNull(game.readBytesFromAssets("none.json"));

        // The asset is written to the same relative path under the storage root.
        assertTrue(game.exportResourceFile(root + "engineinfo.json", false));
        assertArrayEquals(info, Files.readAllBytes(new File(root, "engineinfo.json").toPath()));
        File other = new File(root, "copy/info.json");
        // The target's parent folder "copy" did not exist, yet the export must succeed and write
        // the file.
        assertTrue(game.exportResourceFile2OtherPath(root + "engineinfo.json", other.getPath(), true));
        assertArrayEquals(info, Files.readAllBytes(other.toPath()));
        // Missing assets and folders answer false.
        assertFalse(game.exportResourceFile(root + "none.json", true));
        assertFalse(game.exportResourceDirectory(root + "none", true));
        // a folder that the framework's assets add to every app's
        assertTrue(game.exportResourceDirectory(root + "images", false));
        assertTrue(new File(root, "images/clock_font.png").length() > 0);

        // zip a folder
        File logs = new File(root, "logs");
        // Two files sit under logs, one of them in a subfolder.
        new File(logs, "day1").mkdirs();
        Files.write(new File(logs, "a.txt").toPath(), "A".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "day1/b.txt").toPath(), "B".getBytes(StandardCharsets.UTF_8));
        File zipped = new File(root, "logs.zip");
        game.ZipFolder(logs.getPath(), zipped.getPath());
        try (ZipFile zip = new ZipFile(zipped)) {
            // Entry names start with the zipped folder's own name.
            assertEquals("A", new String(zip.getInputStream(zip.getEntry("logs/a.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("B", new String(zip.getInputStream(zip.getEntry("logs/day1/b.txt")).readAllBytes(), StandardCharsets.UTF_8));
            // Exactly two entries: the files alone, with no separate folder entries.
            assertEquals(2, zip.size());
        }
    }
}
