/*
 * Mutable holder for one rewarded-ad request: the ad unit id used to load it, the reward type that
 * keys every map in AdManager and GoogleAdProvider, the reward name and count, and the player id.
 * GoogleAdProvider keeps the instance until the ad closes or fails and hands it back in
 * onUserEarnedReward.
 */
package com.obvifen.x3dgame.ad;

public class AdRewardParamEntity {
    /**
     * 广告ID
     */
    private String adBannerId;
    /**
     * 广告奖励类型
     */
    private String rewardType;
    /**
     * 广告奖励名称
     */
    private String rewardName;
    /**
     * 广告奖励数量
     */
    private int rewardNum;
    /**
     * 游戏玩家的id,方便调试到那个人
     */
    private String userId = "";

    /**
     * Takes userId first, unlike the field order, and a null userId replaces the empty default.
     */
    public AdRewardParamEntity(String userId, String adBannerId, String rewardType, String rewardName, int rewardNum) {
        this.adBannerId = adBannerId;
        this.rewardType = rewardType;
        this.rewardName = rewardName;
        this.rewardNum = rewardNum;
        this.userId = userId;
    }

    public String getAdBannerId() {
        return adBannerId;
    }

    public void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Used in AdManager's log lines; it prints every field, and a null field shows as the text
        // null.
        return "AdRewardParamEntity{" +
                "adBannerId='" + adBannerId + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", rewardName='" + rewardName + '\'' +
                ", rewardNum=" + rewardNum +
                ", userId='" + userId + '\'' +
                '}';
    }
}
