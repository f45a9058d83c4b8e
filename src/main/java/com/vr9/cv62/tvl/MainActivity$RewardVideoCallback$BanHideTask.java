package com.vr9.cv62.tvl;

import android.view.View;

/**
 * Runs 1000 ms after a granted reward. It hides ban_click, then opens the follow-up dialog for the
 * callback's type.
 */
public class MainActivity$RewardVideoCallback$BanHideTask implements Runnable {
    public final MainActivity$RewardVideoCallback this$1;

    public MainActivity$RewardVideoCallback$BanHideTask(MainActivity$RewardVideoCallback callback) {
        this.this$1 = callback;
    }

    @Override
    public void run() {
        if (this.this$1.this$0.ban_click != null) {
            this.this$1.this$0.ban_click.setVisibility(View.INVISIBLE);
        }

        // Any other type, such as 4, only hides ban_click.
        if (this.this$1.type == 0) {
            MainActivity.invokeShowGetTimes(this.this$1.this$0);
        } else if (this.this$1.type == 1) {
            this.this$1.this$0.showTaskStartDialogTwo();
        } else if (this.this$1.type == 2) {
            this.this$1.this$0.showTaskStartDialogThree();
        } else if (this.this$1.type == 3) {
            MainActivity.invokeShowTaskStartFour(this.this$1.this$0);
        } else if (this.this$1.type == 5) {
            MainActivity.invokeShowTimesError(this.this$1.this$0);
        }

    }
}
