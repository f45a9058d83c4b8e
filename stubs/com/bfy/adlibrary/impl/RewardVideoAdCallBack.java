package com.bfy.adlibrary.impl;

/**
 * Stand-in for the ad SDK's reward video callback (com.bfy.adlibrary).
 */
public interface RewardVideoAdCallBack {
    void onShowRewardVideo(boolean shown);

    void onGetReward(boolean verified, int amount, String name, int code, String message);

    void onErrorRewardVideo(boolean failed, String message, int code, boolean retry);

    void onCloseRewardVideo(boolean rewarded);
}
