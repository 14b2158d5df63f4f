/*
 * Drives the shell's screens through X3DGameActivity the way the game calls them, starting from
 * ShellTestBase. Screens the activity opens as activities are picked up from the started intents
 * and built by startNext, in launch order. Dialogs are found through the Robolectric shadows.
 * Permission answers are delivered by answer(), which grants in the shadow app first so that later
 * checks see the new state. Static flags that one test changes, such as the exit flag, are set
 * back before the test ends. The last test catches the process exit with a security manager.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.base_lib.ChoiceDialog;
import com.obvifen.base_lib.ConfirmDialog;
import com.obvifen.base_lib.ResUtil;
import com.obvifen.base_lib.SoftInputDialog;
import com.obvifen.base_lib.WebViewHelper;
import com.obvifen.x3dgame.permission.PermissionCallback;
import com.obvifen.x3dgame.permission.PermissionHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.security.Permission;

// The shell's screens as the Unity game calls them on X3DGameActivity: the in-app browser and
// links, the soft keyboard, the waiting, update and quit dialogs, and the permission screens.
@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityDialogsTest extends ShellTestBase {

    /**
     * Takes the next intent the activity started, checks that it targets the expected class, and
     * builds that activity from the same intent so its extras reach onCreate. Each call uses up
     * one started intent, so calls must come in the order the activity started them.
     */
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResUtil.getId(activity, id))).getText().toString();
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(ResUtil.getId(activity, id)).performClick();
    }

    @Test
    public void opensPagesInTheInAppBrowserAndLinksOutside() {
        start();
        // Idling lets work the activity posted run before the started intent is read.
        game.OpenBowser("https://example.com/events");
        idle();
        WebViewHelper browser = startNext(game, WebViewHelper.class);
        WebView page = browser.findViewById(ResUtil.getId(browser, "webView"));
        assertEquals("https://example.com/events", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // a link in the page loads in the same view
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/events/2");
        assertEquals("https://example.com/events/2", shadowOf(page).getLastLoadedUrl());

        // Two history entries give back and forward something to act on; the shadow counts every
        // call.
        shadowOf(page).pushEntryToHistory("https://example.com/events");
        shadowOf(page).pushEntryToHistory("https://example.com/events/2");
        click(browser, "back");
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        click(browser, "forward");
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        click(browser, "refresh");
        assertEquals(1, shadowOf(page).getReloadInvocations());
        click(browser, "close");
        assertTrue(browser.isFinishing());

        // A link opens outside the app as an ACTION_VIEW intent with the address as its data.
        game.openLink("https://example.com/store");
        idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/store"), view.getData());
    }

    /** The input dialog's edit line (its OK button is beside it). */
    private static EditText editText(Dialog input) {
        // Relies on the dialog's layout: the content's first child is a row, whose child 0 is the
        // edit line and child 1 is the OK button.
        ViewGroup row = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        return (EditText) row.getChildAt(0);
    }

    @Test
    public void softKeyboardGivesTheGameItsTextStateAndHeight() {
        start();
        assertFalse(game.qdkeyboardIsActive());
        // The first argument is the starting text and the seventh is the hint, as the checks below
        // show.
        game.showSoftInput("Hero", 12, false, false, false, false, "Your name", 0);
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof SoftInputDialog && input.isShowing());
        assertTrue(game.qdkeyboardIsActive());
        assertEquals("Hero", game.qdkeyboardGetText());

        // what the player types reaches the game
        EditText edit = editText(input);
        assertEquals("Your name", edit.getHint().toString());
        // Read back without idling, so typed text reaches the game synchronously.
        edit.setText("Heroine");
        assertEquals("Heroine", game.qdkeyboardGetText());
        game.qdkeyboardSetText("Knight");
        assertEquals("Knight", game.qdkeyboardGetText());
        game.qdkeyboardSetActive(false);
        assertFalse(game.qdkeyboardIsActive());
        // Turned back on so that the keyboard height check below starts with the input active.
        game.qdkeyboardSetActive(true);

        // the keyboard covers 40 % of the screen: its height; hidden again: the input closes
        ViewTreeObserver observer = game.getWindow().getDecorView().getViewTreeObserver();
        int height = game.getWindow().getDecorView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(height - height * 4 / 10);
        observer.dispatchOnGlobalLayout();
        assertEquals(height * 4 / 10, game.qdKeyboardGetHeight());
        display.setHeight(height);
        observer.dispatchOnGlobalLayout();
        assertEquals(0, game.qdKeyboardGetHeight());
        assertFalse(game.qdkeyboardIsActive());
        assertFalse(input.isShowing());

        // OK ends the input with the text typed
        game.showSoftInput("", 12, false, false, false, false, "", 0);
        idle();
        input = ShadowDialog.getLatestDialog();
        edit = editText(input);
        edit.setText("Mage");
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();
        assertEquals("Mage", game.qdkeyboardGetText());
        assertFalse(game.qdkeyboardIsActive());
        assertFalse(input.isShowing());
    }

    @Test
    public void waitingUpdateAndQuitDialogs() {
        start();
        // The waiting dialog cannot be cancelled by the user, so only closeProgress removes it.
        game.showProgress("Loading");
        idle();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertFalse(shadowOf(waiting).isCancelable());
        game.closeProgress();
        idle();
        assertFalse(waiting.isShowing());

        // update prompt: OK opens the store page, Cancel only closes
        game.popUpdateAlertView("Update", "A new version is out", "Update", "Later", "https://example.com/app");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out", shadowOf(update).getMessage().toString());
        // The positive button sends the store address as an ACTION_VIEW intent.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://example.com/app"), store.getData());

        // quit: with no SDK quit step, the native dialog; OK tells the game to quit
        game.exitDialog();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quit.isShowing());
        assertFalse(UnityPlayer.messages.contains("GameMain.QuitGame(quit)"));
        // the Back key asks the same
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("GameMain.QuitGame(quit)", lastMessage());
        // the script may take the exit over
        game.CallPlatformFunc("SetExitFlag", "{\"flag\":true}", "");
        game.exitDialog();
        assertEquals("GameMain.CallScriptFunc({\"callback\":\"exit_game\",\"data\":\"\"})", lastMessage());
        game.CallPlatformFunc("SetExitFlag", "{\"flag\":false}", "");
    }

    /**
     * Grants in the shadow app before delivering the result, so checks the activity makes
     * afterwards see the permission as granted. A denial leaves the state the test set up. Idling
     * runs what the result posts.
     */
    private void answer(int requestCode, String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        }
        game.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{result});
        idle();
    }

    @Test
    public void asksForPermissionsWithExplanationsAndPointsToSettings() {
        // All four are denied before launch, so the start-up chain asks for each in turn.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        start();
        // the chain at start: phone state asked with no explanation
        assertEquals(PermissionCallback.BATCH_READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestCode);
        answer(PermissionCallback.BATCH_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        // then storage, explained first
        ConfirmDialog explain = startNext(game, ConfirmDialog.class);
        assertEquals("Storage", text(explain, "x3d_textbox_title"));
        assertEquals("Storage is used to keep game data and pictures.", text(explain, "x3d_textbox_content"));
        click(explain, "x3d_confirm_btn");
        assertTrue(explain.isFinishing());
        // Confirming the explanation is what sends the storage request.
        assertEquals(PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestCode);

        // denied once: explained again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Once a rationale is due, a denial brings back an explanation screen with a different
        // title.
        answer(PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        explain = startNext(game, ConfirmDialog.class);
        assertEquals("Permission needed", text(explain, "x3d_textbox_title"));
        click(explain, "x3d_confirm_btn");
        // denied for good: the settings screen is offered
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        ChoiceDialog denied = startNext(game, ChoiceDialog.class);
        assertEquals("Some permissions are off. Open Settings to turn them on.", text(denied, "x3d_single_textbox"));
        assertEquals(View.VISIBLE, denied.findViewById(ResUtil.getId(denied, "x3d_sign_layout")).getVisibility());
        click(denied, "x3d_agree_btn");
        assertTrue(denied.isFinishing());
        // Settings opens at this app's details page; the data is "package:" plus the app's package
        // name.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.pellatro.sehero"), settings.getData());

        // back from Settings with storage on: the chain runs again and ends with read storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming models the return from Settings. The chain runs again, and with
        // phone state and storage now granted, its next request is read storage.
        controller.pause().resume();
        idle();
        assertFalse(ChoiceDialog.resumeFromChoiceDialog);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        // overseas: the camera is explained before it is asked for
        game.setOverSea(true);
        game.openCamera();
        explain = startNext(game, ConfirmDialog.class);
        assertEquals("Camera", text(explain, "x3d_textbox_title"));
        click(explain, "x3d_confirm_btn");
        assertEquals(PermissionCallback.CAMERA, shadowOf(game).getLastRequestedPermission().requestCode);
        answer(PermissionCallback.CAMERA, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        denied = startNext(game, ChoiceDialog.class);
        assertEquals("Camera access is off. Turn it on in Settings to take pictures.", text(denied, "x3d_single_textbox"));
        // A camera denial is stored in preferences under permission.CAMERA as "true", and a later
        // grant writes "false".
        assertEquals("true", PermissionHelper.readPreferences(game, "permission.CAMERA"));
        answer(PermissionCallback.CAMERA, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals("false", PermissionHelper.readPreferences(game, "permission.CAMERA"));
    }

    @Test
    public void cancelOnTheChoiceDialogEndsTheGameWhicheverContextOpenedIt() {
        // Started from the application context, not an activity, to show that cancel ends the game
        // from either context.
        ChoiceDialog.start(app, () -> { }, "Permission needed", "Some permissions are off.", false);
        ChoiceDialog choice = Robolectric.buildActivity(ChoiceDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Allows everything but turns System.exit into a SecurityException the test can catch.
        // checkPermission is left empty so that setting and removing the manager are allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(choice, "x3d_cancel_btn");
            fail("the game goes on");
        } catch (SecurityException e) {
            // The message carries the status passed to exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that the JVM can exit normally for the test runner, whatever
            // the outcome.
            System.setSecurityManager(null);
        }
        // The dialog is finishing even though the exit call threw, so its finish ran before the
        // exit.
        assertTrue(choice.isFinishing());
    }
}
