package com.vr9.cv62.tvl;

/**
 * Runs on the main thread through runOnUiThread once the reward ad appears.
 */
public class MainActivity$RewardVideoCallback$DialogDismissTask implements Runnable {
    public final MainActivity$RewardVideoCallback this$1;

    public MainActivity$RewardVideoCallback$DialogDismissTask(MainActivity$RewardVideoCallback callback) {
        this.this$1 = callback;
    }

    @Override
    public void run() {
        MainActivity.invokePausePlayback(this.this$1.this$0);
        MainActivity.invokeDismissLoading(this.this$1.this$0);
        MainActivity.getCountDownTimer(this.this$1.this$0).cancel();
        // A layer may be null if it was never created, and it is dismissed only while showing.
        if (MainActivity.getUnlockLayer(this.this$1.this$0) != null && MainActivity.getUnlockLayer(this.this$1.this$0).isShow()) {
            MainActivity.getUnlockLayer(this.this$1.this$0).dismiss();
        }

        if (MainActivity.getModeLayer(this.this$1.this$0) != null && MainActivity.getModeLayer(this.this$1.this$0).isShow()) {
            MainActivity.getModeLayer(this.this$1.this$0).dismiss();
        }

    }
}
