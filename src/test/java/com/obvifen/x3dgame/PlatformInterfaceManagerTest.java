/*
 * Tests PlatformInterfaceManager on its own, under the plain Application. A registered function
 * receives the data and the callback name, and its return value becomes the call's answer. A name
 * that was never registered, or was removed, answers "". CallScriptFunc reaches
 * UnityPlayer.messages as GameMain.CallScriptFunc with a JSON body holding callback and data.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The registry needs no application of the game's own.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformInterfaceManagerTest {

    @Test
    public void dispatchesRegisteredFunctionAndAnswersEmptyForUnknownKey() {
        // Instance() returns a shared registry, so removing Echo at the end also leaves it as the
        // test found it.
        PlatformInterfaceManager pim = PlatformInterfaceManager.Instance();
        pim.RegistPlatformFunc("Echo", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback) {
                return data + "|" + callback;
            }
        });
        // Echo joins data and callback with "|", so this result shows that both arrived unchanged.
        assertEquals("{\"a\":1}|cb", pim.CallPlatformFunc("Echo", "{\"a\":1}", "cb"));
        assertEquals("", pim.CallPlatformFunc("NoSuchFunc", "x", "cb"));

        pim.UnregistPlatformFunc("Echo");
        assertEquals("", pim.CallPlatformFunc("Echo", "x", "cb"));
    }

    @Test
    public void scriptCallbackReachesGameMainAsJson() throws Exception {
        UnityPlayer.messages.clear();
        PlatformInterfaceManager.Instance().CallScriptFunc("logout", "bye");
        String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(last, last.startsWith("GameMain.CallScriptFunc("));
        // Strips the "GameMain.CallScriptFunc(" prefix and the final ")" to get the JSON body.
        JSONObject sent = new JSONObject(last.substring("GameMain.CallScriptFunc(".length(), last.length() - 1));
        assertEquals("logout", sent.getString("callback"));
        assertEquals("bye", sent.getString("data"));
    }
}
