/*
 * Connects the script layer to rewarded-video ads. initAd registers two named platform functions,
 * SeaLoadAdRewardVideo and SeaShowAdRewardVideo, which pass the script's JSON request to
 * PlatformSdk. It then starts AdManager with a RewardListener whose callbacks report back. Each
 * report is a Gson-built string shaped {"event":...,"data":{"intro_type":...}}, sent through
 * PlatformInterfaceManager.CallScriptFunc under one of those same two names: load outcomes use the
 * load name, while show failures and reward grants use the show name. initAd must run before the
 * script calls either function, because nothing is registered until then.
 */
package com.obvifen.x3dgame;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvifen.x3dgame.ad.AdManager;
import com.obvifen.x3dgame.ad.AdRewardParamEntity;
import com.obvifen.x3dgame.ad.RewardListener;
import com.obvifen.x3dgame.ad.log.QdJvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告统一入口
 */
public class AdHelper {
    private static final String TAG = "AdHelper";

    /**
     * The activity is needed only by AdManager.init; the two platform functions are registered
     * first and do not use it.
     */
    public static void initAd(Activity activity) {
        //拉激励广告
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SeaLoadAdRewardVideo", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String extra) {
                QdJvLog.info(TAG, "Call LoadAdRewardVideo, data:" + data);
                // Returns null because the load outcome is not returned here; it arrives later
                // through onAdLoaded, or through onAdFailed with LOAD_FAIL.
                PlatformSdk.LoadRewardAd(data);
                return null;
            }
        });

        //显示激励广告
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SeaShowAdRewardVideo", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String extra) {
                QdJvLog.info(TAG, "Call ShowAdRewardVideo, data:" + data);
                // A false result means the ad cannot be shown now, so the script is told at once
                // instead of waiting for a listener callback.
                if (!PlatformSdk.ShowRewardAd(data)) { // 未初始化完成或者无缓存
                    // Stays empty when data is not valid JSON or has no intro_type key, since
                    // getString throws JSONException for a missing key; the event is still sent,
                    // e.g. {"event":"noInitOrCacheError","data":{"intro_type":""}}.
                    String intro_type = "";
                    try {
                        JSONObject json = new JSONObject(data);
                        intro_type = json.getString("intro_type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> retObj = new HashMap<>();
                    retObj.put("event", "noInitOrCacheError");
                    JsonObject jsonData = new JsonObject();
                    jsonData.addProperty("intro_type", intro_type);
                    retObj.put("data", jsonData);
                    Gson gson = new Gson();
                    String ret = gson.toJson(retObj);
                    QdJvLog.info(TAG, "noInitOrCacheError " + ret);
                    PlatformInterfaceManager.Instance().CallScriptFunc("SeaShowAdRewardVideo", ret);
                }
                return null;
            }
        });

        AdManager.init(activity, new RewardListener() {
            @Override
            public void onUserEarnedReward(AdRewardParamEntity adRewardParamEntity) {
                //发放奖励回调
                Map<String, Object> retObj = new HashMap<>();
                retObj.put("event", "onAdRewardVerify");
                JsonObject data = new JsonObject();
                // The entity's reward type is echoed back as intro_type so the script can match
                // the grant to the request it made.
                data.addProperty("intro_type", adRewardParamEntity.getRewardType());
                retObj.put("data", data);
                Gson gson = new Gson();
                String ret = gson.toJson(retObj);
                QdJvLog.info(TAG, "onAdRewardVerify " + ret);
                PlatformInterfaceManager.Instance().CallScriptFunc("SeaShowAdRewardVideo", ret);
            }

            @Override
            public void onAdLoaded(String rewardType) {
                //广告加载成功，可以立即播放广告
                AdHelper.loadAdSucc(rewardType);
            }

            @Override
            public void onAdVideoComplete(String rewardType) {
                //视频播放完成
            }

            @Override
            public void onAdShow(String rewardType) {
                //展示广告
            }

            @Override
            public void onAdSkip(String rewardType) {
                //中途跳过观看回调
            }

            @Override
            public void onAdClose(String rewardType) {
                //播放完成关闭广告
            }

            @Override
            public void onAdFailed(String rewardType, int errorCode, String errorDesc) {
                // Only LOAD_FAIL and PLAY_FAIL are routed to the script below; any other error
                // code is logged and the script receives nothing.
                QdJvLog.error(TAG, "onAdFailed, providerType: " + errorCode + " failedMsg: " + errorDesc);
                Map<String, Object> retObj = new HashMap<>();
                retObj.put("event", "onAdFailed");
                JsonObject data = new JsonObject();
                data.addProperty("intro_type", rewardType);
                retObj.put("data", data);
                Gson gson = new Gson();
                String ret = gson.toJson(retObj);

                // 1000: 加载失败, 1001: 展示失败
                if (errorCode == AdManager.LOAD_FAIL) {
                    QdJvLog.error(TAG, "onAdLoad Fail" + ret);
                    PlatformInterfaceManager.Instance().CallScriptFunc("SeaLoadAdRewardVideo", ret);
                } else if (errorCode == AdManager.PLAY_FAIL) {
                    QdJvLog.error(TAG, "onAdShow Fail" + ret);
                    PlatformInterfaceManager.Instance().CallScriptFunc("SeaShowAdRewardVideo", ret);
                }
            }
        });
    }

    /**
     * 广告加载成功回调
     */
    public static void loadAdSucc(String rewardType) {
        // Sends {"event":"onAdLoaded","data":{"intro_type":rewardType}} on the load channel, the
        // same shape as the failure payload, so the script reads intro_type the same way for both.
        Map<String, Object> retObj = new HashMap<>();
        retObj.put("event", "onAdLoaded");
        JsonObject data = new JsonObject();
        data.addProperty("intro_type", rewardType);
        retObj.put("data", data);
        Gson gson = new Gson();
        String ret = gson.toJson(retObj);
        QdJvLog.info(TAG, "onAdLoaded " + ret);
        PlatformInterfaceManager.Instance().CallScriptFunc("SeaLoadAdRewardVideo", ret);
    }
}
