/*
 * Builds the native side of a string-keyed bridge: Init registers one anonymous PlatformInterface
 * handler per key with the PlatformInterfaceManager singleton, and script code later reaches each
 * handler through CallPlatformFunc using that key. Every handler here runs synchronously, ignores
 * its callback argument and answers with a plain string, null, or a fixed literal such as "true"
 * or "success". A few handlers parse the payload as JSON, while the rest ignore it or pass it on
 * untouched. The only state this class keeps is exit_flag, which the SetExitFlag handler writes.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.util.Log;

import com.obvifen.base_lib.DeviceHelper;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.base_lib.qdKeyBoardHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceDelegation {
    /**
     * Last value received through the SetExitFlag key. It stays false until that handler parses a
     * payload with a boolean flag, and a payload that fails to parse leaves the previous value in
     * place.
     */
    public static boolean exit_flag;

    /**
     * Must run before any script call reaches the manager, because a key that is not registered
     * makes CallPlatformFunc return an empty string instead of reaching a handler. Each key
     * registered here is distinct, so call order does not matter, but registering one of these
     * keys again elsewhere would replace the handler set here.
     */
    public static void Init(Context context) {
        RegistWechatImageShare();
        RegistWechatMomentsImageShare();
        RegistQQImageShare();
        RegistQZoneImageShare();
        RegistSinaWeiboImageShare();
        RegistExitFlag();
        RegistStartUserCenter();

        RegistCheckNotification();
        RegistOpenNotification();
        RegistOpenGuideWebview();
        RegistIsCheckPushOpen();
        RegistIsCheckPushNew();
        RegistOpenWebus();
        RegisterMore();
    }

    /**
     * The five image-share keys all register handlers that read nothing from the payload and
     * return null, so the caller receives null rather than the empty string an unknown key yields.
     */
    public static void RegistWechatImageShare() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatImageShare", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return null;

            }
        });
    }

    public static void RegistWechatMomentsImageShare() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatMomentsImageShare", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return null;

            }
        });
    }

    public static void RegistQQImageShare() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("QQImageShare", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return null;

            }
        });
    }

    public static void RegistQZoneImageShare() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("QZoneImageShare", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return null;

            }
        });
    }

    public static void RegistSinaWeiboImageShare() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SinaWeiboImageShare", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return null;

            }
        });
    }

    /**
     * Registered under SetExitFlag, not the method's own name. Example: payload {"flag":true} sets
     * exit_flag to true, while {} or non-JSON text throws JSONException inside the handler, which
     * is printed and swallowed, so exit_flag keeps its old value. The handler returns null either
     * way.
     */
    public static void RegistExitFlag() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetExitFlag", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                try {
                    JSONObject jObj = new JSONObject(jsonData);
                    exit_flag = jObj.getBoolean("flag");
                } catch (JSONException ject) {
                    ject.printStackTrace();
                }
                return null;
            }
        });
    }

    public static void RegistStartUserCenter() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("StartUserCenter", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                try {
                    JSONObject jObj = new JSONObject(jsonData);
                    // A payload without a type field throws before sendSDKStatistic, so no
                    // statistic is sent; the handler returns null whether or not the call
                    // succeeds.
                    String type = jObj.getString("type");
                    PlatformHelper.sendSDKStatistic(type, "start user center");
                } catch (JSONException ject) {
                    ject.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Registered as NotificationIsOpen. It returns whatever string callCheckNotification yields,
     * unchanged, after logging it at error level.
     */
    public static void RegistCheckNotification() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("NotificationIsOpen", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                String notification = PlatformHelper.callCheckNotification();
                Log.e("PlatformInterfaceDele", "lua call Notification notification=" + notification);
                return notification;
            }
        });
    }

    /**
     * This handler and OpenGuideWebview below report "success" once the helper call returns,
     * whatever its outcome. OpenGuideWebview forwards the raw, unparsed payload string.
     */
    public static void RegistOpenNotification() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenNotification", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                PlatformHelper.callOpenNotification();
                return "success";
            }
        });
    }

    public static void RegistOpenGuideWebview() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenGuideWebview", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                PlatformHelper.callOpenGuideWebview(jsonData);
                return "success";
            }
        });
    }

    public static void RegistIsCheckPushOpen() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("IsCheckPushOpen", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                // IsCheckPushOpen and IsCheckPushNew pass the helper's string straight back to the
                // caller, null included.
                return PlatformHelper.callIsCheckPushOpen();
            }
        });
    }

    public static void RegistIsCheckPushNew() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("IsCheckPushNew", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return PlatformHelper.callIsCheckPushNew();
            }
        });
    }

    /**
     * Flattens only the top level of the JSON object into a map. For {"url":"a","size":3} the map
     * holds url to "a" and size to 3 as a number object, while nested objects or arrays stay as
     * JSON values. If the payload does not parse, openWebus is skipped and the exception is
     * discarded. The caller gets an empty string in both cases, so it cannot tell them apart.
     */
    public static void RegistOpenWebus() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenWebus", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    Iterator<String> sIterator = jsonObject.keys();
                    Map<String, Object> map = new HashMap<String, Object>();
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        Object value = jsonObject.get(key);
                        map.put(key, value);
                    }
                    PlatformHelper.openWebus(map);
                }
                catch (org.json.JSONException e) {
                }

                return "";
            }
        });
    }

    /**
     * Registers handlers that either forward a single helper value or return a fixed answer
     * without reading the payload.
     */
    public static void RegisterMore() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNetWorkType", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return Unity3DHelper.GetNetWorkType();
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("LightSetting_Right", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return "true";
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetPlatformId", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return PlatformHelper.getPlatformAppId();
            }
        });
        // GetDitchId and GetChanelId are separate keys that both return getChannelId, so either
        // name yields the same value.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetDitchId", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return PlatformHelper.getChannelId();
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetChanelId", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return PlatformHelper.getChannelId();
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetAnti_Addiction", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return PlatformHelper.getAnti_Addiction();
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetHardwareCpuName", new PlatformInterface() {
            public String PlatformFunc(String jsonData, String callback) {
                return DeviceHelper.GetHardwareCpuName();
            }
        });
        // Stores the raw payload string as-is in the keyboard helper's inputmethod_list field,
        // with no JSON parsing, then always answers "yes".
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetInputMethod", new PlatformInterface() {
            public String PlatformFunc(String inputmethod_list, String callback) {
                qdKeyBoardHelper.getInstance().inputmethod_list = inputmethod_list;
                return "yes";
            }
        });

        // This key, the next five (is_webus, have_staticdeviceid, is_Anti, solve_exitlogic_error,
        // exit_game_extstatic) and LightSetting_Right above answer the text "true", not a boolean,
        // without reading the payload.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("select_bind", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("is_webus", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("have_staticdeviceid", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return "true";
            }
        });

        // Returns the helper's device id string directly; the payload is ignored.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("get_staticdeviceid", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return Unity3DHelper.GetSingalDeviceid();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("is_Anti", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
          return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("solve_exitlogic_error", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("exit_game_extstatic", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                return "true";
            }
        });

        // Returns "true" after only logging. QQVPlus below calls the helper and then reports
        // "success" whatever the helper did.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckQQVPlus", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                Log.i("PlatformInterDelegation","CheckQQVPlus return true");
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("QQVPlus", new PlatformInterface() {
            public String PlatformFunc(String name, String callback) {
                PlatformHelper.callQQVPlus();
                return "success";
            }
        });

    }
}
