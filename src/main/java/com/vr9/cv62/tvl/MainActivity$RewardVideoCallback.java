package com.vr9.cv62.tvl;

import android.os.Handler;
import android.view.View;

import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.SpUtils;

import per.goweii.anylayer.AnyLayer;

/**
 * type selects the analytics events, the counters written and the follow-up dialog.
 */
public class MainActivity$RewardVideoCallback implements RewardVideoAdCallBack {
    public final int type;
    public final MainActivity this$0;

    public MainActivity$RewardVideoCallback(MainActivity activity, int type) {
        this.this$0 = activity;
        this.type = type;
    }

    @Override
    public void onShowRewardVideo(boolean shown) {
        MainActivity.setAdState(this.this$0, 0);
        this.this$0.runOnUiThread(new MainActivity$RewardVideoCallback$DialogDismissTask(this));
        // Only type 5 logs a show event, and a pending reward wins over the second-ad case.
        if (this.type != 0) {
            if (this.type == 5) {
                if (MainActivity.isRewardPending(this.this$0)) {
                    this.this$0.youMAnalyze("008_.2.0.0_ad8");
                } else if (MainActivity.isSecondAd(this.this$0)) {
                    this.this$0.youMAnalyze("005_.2.0.0_ad5");
                } else {
                    this.this$0.youMAnalyze("002_.2.0.0_ad2");
                }
            }
        }

        if (MainActivity.getRhythmLayer(this.this$0) != null) {
            MainActivity.getRhythmLayer(this.this$0).dismiss();
            // Nulled so a later show skips this already dismissed layer.
            MainActivity.setRhythmLayer(this.this$0, (AnyLayer) null);
        }

    }

    /**
     * Nothing happens here or on error. Only the flag given to onCloseRewardVideo grants a reward.
     */
    @Override
    public void onGetReward(boolean verified, int amount, String name, int code, String message) {
    }

    @Override
    public void onErrorRewardVideo(boolean failed, String message, int code, boolean retry) {
    }

    @Override
    public void onCloseRewardVideo(boolean rewarded) {
        if (rewarded) {
            MainActivity.setAdRewarded(this.this$0, true);
            int times;
            if (this.type == 0) {
                // Only the first reward of the count stamps timesTime, in seconds: 12345678 ms
                // stores 12345.
                if (SpUtils.getInt("everyday_get_times", 0) == 0) {
                    SpUtils.putLong("timesTime", System.currentTimeMillis() / 1000L);
                }

                SpUtils.putInt("everyday_get_times", SpUtils.getInt("everyday_get_times", 0) + 1);
                times = MainActivity.invokeRandomTimes(this.this$0, false);
                // An unset playCount counts as 10, so a draw of 3 stores 7.
                SpUtils.putInt("playCount", SpUtils.getInt("playCount", 10) - times);
                SpUtils.putBoolean("needShowTimesDialog", true);
            } else if (this.type == 5) {
                if (MainActivity.isRewardPending(this.this$0)) {
                    this.this$0.youMAnalyze("009_.2.0.0_ad9");
                } else if (MainActivity.isSecondAd(this.this$0)) {
                    this.this$0.youMAnalyze("006_.2.0.0_ad6");
                } else {
                    this.this$0.youMAnalyze("003_.2.0.0_ad3");
                }

                times = MainActivity.invokeRandomTimes(this.this$0, true);
                SpUtils.putInt("playCount", SpUtils.getInt("playCount", 10) - times);
                SpUtils.putBoolean("needShowTimesErrorDialog", true);
            }

            if (MainActivity.isAdRewarded(this.this$0)) {
                SpUtils.putInt("home_pro", SpUtils.getInt("home_pro", 0) + 1);
                this.this$0.ban_click.setVisibility(View.VISIBLE);
                (new Handler()).postDelayed(new MainActivity$RewardVideoCallback$BanHideTask(this), 1000L);
            }
        } else {
            ConfigUtils.showMessage(MainActivity.getHostActivity2(this.this$0), "未看完，不能获得奖励！");
        }

    }
}
