package com.obvifen.x3dgame.ad;

/**
 * All ids passed here are reward types, not AdMob banner ids.
 */
public interface RewardListener {

    //广告完成回调
    void onUserEarnedReward(AdRewardParamEntity paramEntity);

    /**
     * Called on close when no reward was earned.
     */
    void onAdSkip(String adBannerId);

    void onAdLoaded(String adBannerId);

    /**
     * code is AdManager.LOAD_FAIL or AdManager.PLAY_FAIL.
     */
    void onAdFailed(String adBannerId, int code, String msg);

    //播放界面开启 回调
    void onAdShow(String adBannerId);

    //播放完成 回调
    void onAdVideoComplete(String adBannerId);

    //广告关闭
    void onAdClose(String adBannerId);
}
