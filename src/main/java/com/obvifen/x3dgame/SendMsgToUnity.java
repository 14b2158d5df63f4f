/*
 * init connects CallbackToGame to Unity by registering a callback that sends each name and data
 * pair as a message to the GameMain object.
 */
package com.obvifen.x3dgame;

import android.util.Log;

import com.obvifen.base_lib.CallbackInterface;
import com.obvifen.base_lib.CallbackToGame;
import com.unity3d.player.UnityPlayer;

public class SendMsgToUnity {


    public static void init()
    {
        Log.i("SendMsgToUnity","Init CallbackToGame function");
        CallbackToGame.init(new CallbackInterface() {
            @Override
            public String callbackToGame(String name, String data) {
               // The name picks the method called on GameMain and data is passed as its argument;
               // the callback always returns an empty string.
               UnityPlayer.UnitySendMessage("GameMain", name, data);
               return "";
            }
        });
    }

}
