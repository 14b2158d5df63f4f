/*
 * Wraps Google Mobile Ads rewarded video for AdManager. init stores one listener and starts the
 * SDK. loadRewardAd creates a RewardedAd for each reward type, records it and its parameters in
 * two static maps keyed by that type, and loads it on the UI thread. showRewardAd looks the ad up
 * by type and turns the SDK's show callbacks into listener calls. Entries leave both maps when
 * loading fails, showing fails or the ad closes. One static isSkip flag, shared by all types,
 * decides whether a close counts as a skip or a completion.
 */
package com.obvifen.x3dgame.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obvifen.x3dgame.AppUtils;
import com.obvifen.x3dgame.ad.log.QdJvLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleAdProvider {


    private static final String TAG = "GoogleAdProvider";
    /**
     * Only release touches this handler: it clears pending messages and nulls the handler, and the
     * null check makes a second release do nothing.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by init; every load and show callback calls it, so init must run before loadRewardAd or
     * showRewardAd.
     */
    private static RewardListener rewardListener;
    //true 表示尚未获得奖励（关闭时按跳过处理），获得奖励后为 false
    private static boolean isSkip = true;
    //按奖励类型保存广告对象，广告关闭或失败后移除
    private static Map<String, RewardedAd> adRewardObjMap = new LinkedHashMap<String, RewardedAd>();

    //按奖励类型保存广告参数，获得奖励回调时取出
    private static Map<String, AdRewardParamEntity> adParamMap = new LinkedHashMap<String, AdRewardParamEntity>();

    public static void init(Activity activity, RewardListener listener) {
        rewardListener = listener;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                QdJvLog.info(TAG, "Admob InitComplete, data:" + initializationStatus);
            }
        });
        registTestDevs();
    }

    //非调试模式下，注册资源中配置的Google广告测试设备号
    private static void registTestDevs() {
        if (!AppUtils.isDebugByRes()) {
            String[] resTestDevIds = AppUtils.getResTestDevIds();
            // With no ids configured, the SDK keeps its default request configuration.
            if (resTestDevIds.length == 0) {
                return;
            }
            ArrayList<String> testDevIds = new ArrayList<>(Arrays.asList(resTestDevIds));
            QdJvLog.info(TAG, "Admob testDevIds : " + testDevIds.toString());
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    public static void loadRewardAd(final Activity activity, final AdRewardParamEntity rewardParamEntity) {

        //初始化广告数据
        final RewardedAd rewardAD = new RewardedAd(activity, rewardParamEntity.getAdBannerId());
        final String rewardType = rewardParamEntity.getRewardType();
        // Both maps are written before loading starts. A second load of the same type therefore
        // replaces the first ad and its parameters, and the first ad's callbacks then fail the
        // identity check.
        adRewardObjMap.put(rewardType, rewardAD);
        adParamMap.put(rewardType, rewardParamEntity);
        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // An answer for an ad that a newer load of the same type replaced is dropped.
                if (adRewardObjMap.get(rewardType) != rewardAD) {
                    return;
                }
                // Reset on each fresh load so that a false left over from an earlier reward cannot
                // turn the next close into a completion.
                isSkip = true;
                // Ad successfully loaded.
                rewardListener.onAdLoaded(rewardType);
                QdJvLog.info(TAG, "google RewardAD loaded");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                QdJvLog.error(TAG, "google RewardAD load fail " + loadAdError);
                if (adRewardObjMap.get(rewardType) != rewardAD) {
                    return;
                }
                // Removing the entries makes a later showRewardAd return early, and AdManager sets
                // the type's status to 0 when onAdFailed reaches it.
                adRewardObjMap.remove(rewardType);
                adParamMap.remove(rewardType);
                isSkip = true;
                rewardListener.onAdFailed(rewardType, AdManager.LOAD_FAIL, loadAdError.getMessage());
            }
        };
        // RewardedAd.loadAd is called on the UI thread, while the map writes above happen on the
        // caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                rewardAD.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            }
        });
    }

    /**
     * 播放已加载的激励广告
     *
     * @param activity   用于展示广告的 Activity
     * @param rewardType 唯一标识，用于查找已保存的广告对象
     */
    public static void showRewardAd(final Activity activity, final String rewardType) {
        final RewardedAd rewardAD = adRewardObjMap.get(rewardType);
        // There is no stored ad for this type because it was never loaded or has already closed or
        // failed, so nothing is shown and no listener method is called.
        if (rewardAD == null) {
            QdJvLog.error(TAG, "google AdRewarded Obj is Null  ");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示
                if (rewardAD.isLoaded()) {
                    // Built only when the ad reports that it is loaded; otherwise the runnable
                    // ends without calling the listener.
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                            rewardListener.onAdShow(rewardType);
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                            if (isSkip) {
                                // Example: earning the reward and then closing gives
                                // onUserEarnedReward, onAdVideoComplete, onAdClose; closing before
                                // any reward gives onAdSkip, onAdClose.
                                rewardListener.onAdSkip(rewardType);
                            } else {
                                rewardListener.onAdVideoComplete(rewardType);
                            }
                            // Clearing the entries and the flag before onAdClose means the type
                            // must be loaded again, which matches AdManager setting its status to
                            // 0.
                            adRewardObjMap.remove(rewardType);
                            adParamMap.remove(rewardType);
                            isSkip = true;
                            rewardListener.onAdClose(rewardType);
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Marks the pending close as a completion; because the flag is static,
                            // it applies to whichever ad closes next.
                            isSkip = false;
                            AdRewardParamEntity paramEntity = adParamMap.get(rewardType);
                            // The parameters are missing only if the type's entries were removed
                            // after showing began; the reward is then logged as an error and not
                            // forwarded.
                            if (paramEntity != null) {
                                rewardListener.onUserEarnedReward(paramEntity);
                            } else {
                                QdJvLog.error(TAG, "google Reward paramEntity is Null  ");
                            }
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            // Ad failed to display
                            adParamMap.remove(rewardType);
                            adRewardObjMap.remove(rewardType);
                            isSkip = true;
                            // Reported with PLAY_FAIL, after which AdManager sets the type's
                            // status to 0; unlike a close, no onAdClose call follows.
                            rewardListener.onAdFailed(rewardType, AdManager.PLAY_FAIL, adError.getMessage());
                        }
                    };
                    rewardAD.show(activity, adCallback);
                }
            }
        });

    }

    public static void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
