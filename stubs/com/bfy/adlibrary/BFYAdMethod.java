package com.bfy.adlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

/**
 * Stand-in for the ad SDK (com.bfy.adlibrary): no ad network can be reached here, so a reward
 * video is reported shown and then closed before its end, unless a test has called
 * setWatchedForTest.
 */
public class BFYAdMethod {
    private static boolean watchedForTest;

    /**
     * Reports the video on the main thread after this returns.
     */
    public static void showRewardVideoAd(Activity activity, RewardVideoAdCallBack callBack) {
        final boolean watched = watchedForTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            callBack.onShowRewardVideo(true);
            callBack.onCloseRewardVideo(watched);
        });
    }

    public static void setWatchedForTest(boolean watched) {
        watchedForTest = watched;
    }
}
