/*
 * Builds the string maps used as request parameters. getBaseCommonParams gathers game, channel,
 * locale and device fields from SdkConfig and InfoConfig. getFloatWindowParams adds the logged-in
 * user's account, role and server fields, then signs the map with RequestUtils.buildSign and the
 * login key. The sign is put last and computed over every other entry, so any field added after it
 * is not covered.
 */
package com.pellatro.sdk.utils;

import com.pellatro.sdk.config.InfoConfig;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.config.SdkConfig;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RequestParamsUtils {

    /**
     * Returns a new map on each call, so callers may change it. time is the current epoch
     * milliseconds as a decimal string, and timezone is the short standard-time display name.
     */
    public static Map<String, String> getBaseCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", SdkConfig.getgGameId());
        map.put("channel_id", SdkConfig.getgChannelId());
        map.put("time", System.currentTimeMillis() + "");
        map.put("lang", SdkConfig.getLanguage());
        map.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        map.put("csrftoken", SdkConfig.getCsrfToken());
        map.put("sdk_version", SdkConfig.CONSTANT_SDK_VERSION);
        map.put("adid", InfoConfig.adid);
        map.put("sdkdevid", InfoConfig.pellatroId);
        map.put("system_version", InfoConfig.systemVersion);
        map.put("device_type", InfoConfig.deviceType);
        map.put("app_ver", InfoConfig.appVer);
        map.put("package_name", InfoConfig.packageName);
        map.put("network_type", InfoConfig.networkType);
        map.put("system_type", "android");
        return map;
    }

    /**
     * Replaces the value under key with its URL-encoded form in the same map and returns that map.
     * The key must hold a non-null value, because URLEncoder.encode throws on null.
     */
    public static Map<String, String> setEncode(Map<String, String> map, String key) {
        map.put(key, URLEncoder.encode(map.get(key)));
        return map;
    }

    public static Map<String, String> getFloatWindowParams(String floatWinModule) {
        // Without a valid login key there is nothing to sign, so null is returned and callers must
        // handle it.
        if (!StringUtils.isStringValid(SdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> paramsList = new HashMap<>();
        // timezone is URL-encoded before signing, so the sign covers the encoded text rather than
        // the raw display name.
        paramsList.putAll(setEncode(getBaseCommonParams(), "timezone"));
        paramsList.put("login_type", OnlineUserInfo.loginType);
        paramsList.put("plat_user_name", OnlineUserInfo.userName);
        paramsList.put("password", OnlineUserInfo.userPassword);
        paramsList.put("role_id", OnlineUserInfo.getRoleId());
        paramsList.put("role_name", OnlineUserInfo.getRoleName());
        paramsList.put("server_id", OnlineUserInfo.getServerId());
        paramsList.put("server_name", OnlineUserInfo.getServerName());
        paramsList.put("role_level", OnlineUserInfo.getRoleLevel());
        paramsList.put("role_ctime", OnlineUserInfo.getCreateTime());
        paramsList.put("floatwin_module", floatWinModule);
        paramsList.put("sign", RequestUtils.buildSign(paramsList, SdkConfig.getgLoginKey()));
        return paramsList;
    }
}
