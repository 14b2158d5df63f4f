/*
 * Keeps a process-wide map from string keys to PlatformInterface handlers and routes calls in both
 * directions. CallPlatformFunc dispatches a script request to the handler registered under its
 * key, and CallScriptFunc packs a key and data into JSON and sends it to the Unity object
 * GameMain.
 */
package com.obvifen.x3dgame;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceManager {
    private static PlatformInterfaceManager m_instance = null;
    private HashMap<String, PlatformInterface> m_platformfuncMap = null;
    public String language = "";
    private PlatformInterfaceManager() {
        m_platformfuncMap = new HashMap<String, PlatformInterface>();
    }

    public static synchronized PlatformInterfaceManager Instance() {
        if( m_instance == null){
            m_instance = new PlatformInterfaceManager();
        }
        return m_instance;
    }

    /**
     * Replaces any handler already stored under the same key.
     */
    public void RegistPlatformFunc(String key,PlatformInterface pi){

        m_platformfuncMap.put(key,pi);
    }

    public void UnregistPlatformFunc(String key){

        m_platformfuncMap.remove(key);
    }

    /**
     * An unknown key yields an empty string, while a registered handler's null result is passed
     * back as null.
     */
    public String CallPlatformFunc(String key, String platformData, String scriptFuncName){
        Log.i("PlatformInterface", "CallPlatformFunc key: " + key + ", data: " + platformData);
        PlatformInterface pi = m_platformfuncMap.get(key);
        if(pi != null){
            return pi.PlatformFunc(platformData, scriptFuncName);
        }
        return "";
    }

    public void CallScriptFunc(String key, String ScriptData){
        Log.i("PlatformInterface", "CallScriptFunc key: " + key + ", data: " + ScriptData);
        // For key "cb" and data "x" the message sent is {"callback":"cb","data":"x"}, delivered to
        // the CallScriptFunc method of the GameMain object.
        JSONObject object = new JSONObject();
        try{
            object.put("callback", key);
            object.put("data", ScriptData);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", object.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
