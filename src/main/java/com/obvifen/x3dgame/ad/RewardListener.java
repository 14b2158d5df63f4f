/*
 * Callback contract for rewarded-ad events keyed by reward type. AdManager implements it around
 * the listener passed to its init, and GoogleAdProvider calls it.
 */
package com.obvifen.x3dgame.ad;

public interface RewardListener {

    //广告完成回调
    void onUserEarnedReward(AdRewardParamEntity paramEntity);

    void onAdSkip(String rewardType);

    void onAdLoaded(String rewardType);

    void onAdFailed(String rewardType, int code, String msg);

    //播放界面开启 回调
    void onAdShow(String rewardType);

    //播放完成 回调
    void onAdVideoComplete(String rewardType);

    //广告关闭
    void onAdClose(String rewardType);
}
