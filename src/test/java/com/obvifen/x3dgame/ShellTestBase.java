/*
 * Sets up what every X3DGameActivity test shares. Each test begins with UnityPlayer.messages
 * emptied and the application at hand. start() builds and resumes the activity, then drains the
 * main looper so work posted at launch has run. lastMessage reads the newest entry in the message
 * list.
 */
package com.obvifen.x3dgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game shell (X3DGameActivity, with the manifest's T16Application) as the engine does. */
public abstract class ShellTestBase {

    protected ActivityController<X3DGameActivity> controller;
    protected X3DGameActivity game;
    protected Application app;

    @Before
    public void newShell() {
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
    }

    protected X3DGameActivity start() {
        controller = Robolectric.buildActivity(X3DGameActivity.class).setup();
        game = controller.get();
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest message sent to the game. */
    protected static String lastMessage() {
        // With no messages sent, this throws IndexOutOfBoundsException.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
