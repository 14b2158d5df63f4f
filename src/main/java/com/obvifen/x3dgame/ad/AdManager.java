/*
 * Game-facing layer over GoogleAdProvider for rewarded video. init wraps the game's listener so
 * that every provider event is logged and forwarded, and load, fail and close events also update a
 * status map keyed by reward type. loadRewardVideo and showRewardVideo consult that map and use
 * the activity stored by init, so init must run first.
 */
package com.obvifen.x3dgame.ad;

import android.app.Activity;

import com.obvifen.x3dgame.AdHelper;
import com.obvifen.x3dgame.ad.log.QdJvLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdManager {


    /**
     * Error codes passed as errorCode to onAdFailed: LOAD_FAIL when loading fails, PLAY_FAIL when
     * a loaded ad cannot be shown.
     */
    public static final int LOAD_FAIL = 1000;
    public static final int PLAY_FAIL = 1001;
    private static final String TAG = "AdManager";
    //线程调用环境的
    private static Activity mContext;
    //以奖励类型为键的广告状态。0.未加载,不能使用，1.加载成功，可调用播放。
    private static Map<String, Integer> loadStatusMap = new LinkedHashMap<String, Integer>();

    //判断广告是否已经加载成功
    private static boolean isLoadReward(String rewardType) {
        Integer loadStatus = loadStatusMap.get(rewardType);
        // A type that was never loaded (null entry) or was reset to 0 counts as not loaded.
        return loadStatus == null ? false : loadStatus != 0;
    }

    public static void init(Activity activity, RewardListener rewardListener) {
        mContext = activity;
        GoogleAdProvider.init(activity, new RewardListener() {
			@Override
			public void onUserEarnedReward(AdRewardParamEntity rewardEntity) {
				QdJvLog.error(TAG, "onUserEarnedReward : " + rewardEntity);
				rewardListener.onUserEarnedReward(rewardEntity);
			}

			@Override
			public void onAdSkip(String rewardType) {
				QdJvLog.error(TAG, "onAdSkip : " + rewardType);
				rewardListener.onAdSkip(rewardType);
			}

			@Override
			public void onAdLoaded(String rewardType) {
				QdJvLog.error(TAG, "onAdLoaded : " + rewardType);
				loadStatusMap.put(rewardType, 1);
				rewardListener.onAdLoaded(rewardType);
			}

			@Override
			public void onAdFailed(String rewardType, int errorCode, String errMsg) {
				QdJvLog.error(TAG, "onAdFailed : " + rewardType);
				loadStatusMap.put(rewardType, 0);
				rewardListener.onAdFailed(rewardType, errorCode, errMsg);
			}

			@Override
			public void onAdShow(String rewardType) {
				QdJvLog.error(TAG, "onAdShow : " + rewardType);
				rewardListener.onAdShow(rewardType);
			}

			@Override
			public void onAdVideoComplete(String rewardType) {
				QdJvLog.error(TAG, "onAdVideoComplete : " + rewardType);
				rewardListener.onAdVideoComplete(rewardType);
			}

			@Override
			public void onAdClose(String rewardType) {
				QdJvLog.error(TAG, "onAdClose : " + rewardType);
				// A shown ad is used up, so its type goes back to 0 and the next showRewardVideo
				// returns false until a new load succeeds.
				loadStatusMap.put(rewardType, 0);
				rewardListener.onAdClose(rewardType);
			}

		});

    }

    public static void loadRewardVideo(AdRewardParamEntity rewardEntity) {
        String rewardType = rewardEntity.getRewardType();
        //是否有缓存
        if (isLoadReward(rewardType)) {
            // When the status is 1 the provider is not called again, and the game is told of
            // success at once through AdHelper.
            QdJvLog.info(TAG, "已有缓存，直接通知游戏..." + rewardEntity.toString());
            AdHelper.loadAdSucc(rewardType);
        } else {
            QdJvLog.info(TAG, "调用谷歌缓存接口..." + rewardEntity.toString());
            // This only seeds a missing entry with 0, since an existing entry is already 0 on this
            // branch; the provider's load or fail callback sets the real value later.
            if (loadStatusMap.get(rewardType) == null) {
                loadStatusMap.put(rewardType, 0);
            }
            GoogleAdProvider.loadRewardAd(mContext, rewardEntity);
        }
    }

    /*调用播放接口，返回广告是否已加载可播放 */
    public static boolean showRewardVideo(String rewardType, String gameAdDesc) {
        QdJvLog.info(TAG, String.format("播放广告 rewardType[%s] gameAdDesc[%s]", rewardType, gameAdDesc));
        // Returns true as soon as the show request is handed to the provider; whether playback
        // succeeds is reported later through the listener.
        if (isLoadReward(rewardType)) {
            GoogleAdProvider.showRewardAd(mContext, rewardType);
            return true;
        } else {
            return false;
        }

    }

}
