// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here): it keeps the
// activity the engine runs in, and records and prints each message that Java sends to a game object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, oldest first, as "object.method(data)". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String obj, String method, String data) {
        String message = obj + "." + method + "(" + data + ")";
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("<- " + message);
    }

    /**
     * Does nothing; the real player passes focus to the engine.
     */
    public void windowFocusChanged(boolean hasFocus) {
    }
}
