/*
 * Robolectric tests of the play quota and the reward, unlock and Pro dialogs. Each test starts
 * MainActivity through AppHost.start, clicks the beat and rhythm fragments' controls, and checks
 * SpUtils keys, view visibility and toasts. AppHost.idle and AppHost.later run the main looper, so
 * delayed results such as grants, tips and resumed playback appear only after those calls.
 * BFYAdMethod.setWatchedForTest decides whether a video counts as watched.
 * BFYMethod.setPaidForTest decides whether a purchase succeeds, and BFYMethod.pay posts its answer
 * to the main looper, so it arrives only after the click returns.
 */
package com.vr9.cv62.tvl;

import static com.vr9.cv62.tvl.AppHost.click;
import static com.vr9.cv62.tvl.AppHost.idle;
import static com.vr9.cv62.tvl.AppHost.later;
import static com.vr9.cv62.tvl.AppHost.watchVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bfy.adlibrary.BFYAdMethod;
import com.vr9.cv62.tvl.fragment.BeatModeFragment;
import com.vr9.cv62.tvl.fragment.RhythmFragment;

import metronome.app.core.shared.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotaTest {
    private MainActivity activity;
    private BeatModeFragment beats;
    private RhythmFragment rhythm;

    @Before
    public void start() throws Exception {
        activity = AppHost.start();
        beats = activity.beatModeFragment;
        rhythm = activity.rhythmFragment;
    }

    /**
     * Reads the text of the dialog now on screen. findViewById gives null when no view with that
     * id is attached, so call this only while a dialog is showing.
     */
    private String dialogText() {
        return ((TextView) activity.findViewById(R.id.tv_dialog_text)).getText().toString();
    }

    @Test
    public void withoutPlaysPlayOpensTheRewardDialogInstead() {
        // On a fresh start the tips line is visible and no plays are left, so a play click opens
        // the reward dialog instead of starting, and the refused start leaves playCount at its
        // default.
        assertEquals(View.VISIBLE, beats.tv_times_tips.getVisibility());
        click(beats.iv_profession_play);
        assertFalse(beats.isPlaying());
        assertTrue(activity.rewardLayer.isShow());
        assertTrue(dialogText().contains("已用完"));
        assertEquals(0, SpUtils.getInt("playCount", 0));
    }

    @Test
    public void aVideoClosedBeforeItsEndGrantsNothing() {
        // No watched flag is set here, so the video counts as closed early. The loading bar shows
        // until idle() lets the ad finish, then the reward layer is dropped without setting getAd
        // or adding quota.
        click(beats.iv_get_times);
        activity.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(View.VISIBLE, activity.pb_loading.getVisibility());
        idle();
        assertEquals(View.GONE, activity.pb_loading.getVisibility());
        assertNull(activity.rewardLayer);
        assertEquals("未看完，不能获得奖励！", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.getBoolean("getAd", false));
        assertFalse(beats.hasPlayQuota());
    }

    @Test
    public void aWatchedVideoOutOfPlaysGrantsPlaysAndStartsTheMode() {
        // With the watched flag set, the reward dialog's OK runs a video. ban_click blocks the
        // screen until later(1000) delivers the grant. playCount then equals 10 minus
        // grantedTimes, so a grant of 3 would leave 7, and the mode starts playing.
        BFYAdMethod.setWatchedForTest(true);
        click(beats.iv_profession_play);
        click(activity.findViewById(R.id.btn_dialog_ok));
        assertEquals(View.VISIBLE, activity.ban_click.getVisibility());
        later(1000);
        assertEquals(View.INVISIBLE, activity.ban_click.getVisibility());
        int granted = activity.grantedTimes;
        assertEquals("播放次数已用完，已为你增加" + granted + "次", activity.tv_tips.getText().toString());
        assertEquals(10 - granted, SpUtils.getInt("playCount", 0));
        assertTrue(SpUtils.getBoolean("getAd", false));
        // This out-of-plays path leaves the daily counter at 0, while the iv_get_times path in the
        // next test raises it to 1 and sets timesTime.
        assertEquals(0, SpUtils.getInt("everyday_get_times", 0));
        assertTrue(beats.isPlaying());
        assertEquals(View.VISIBLE, beats.csl_seek_none.getVisibility());
        later(2000);
        assertEquals(View.GONE, activity.cl_show_ad_over_tips.getVisibility());
    }

    @Test
    public void aVideoPausesPlaybackThenItResumesAfterTheTip() {
        watchVideo(activity, beats.iv_get_times);
        assertEquals(1, SpUtils.getInt("everyday_get_times", 0));
        assertTrue(SpUtils.getLong("timesTime", 0) > 0);
        int playCount = SpUtils.getInt("playCount", 0);
        click(activity.rbt_main_rhythm);
        click(rhythm.iv_rhythm_play);
        assertTrue(rhythm.isMetronomePlaying());
        assertEquals(playCount + 1, SpUtils.getInt("playCount", 0));

        // A second video while the rhythm metronome runs stops it during the video. One second
        // later the tip names the grant, playCount drops by grantedTimes from its value after the
        // start, and playback resumes.
        click(rhythm.iv_get_times);
        activity.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        assertFalse(rhythm.isMetronomePlaying());
        later(1000);
        assertEquals("获得" + activity.grantedTimes + "次播放次数", activity.tv_tips.getText().toString());
        assertEquals(playCount + 1 - activity.grantedTimes, SpUtils.getInt("playCount", 0));
        assertTrue(rhythm.isMetronomePlaying());
    }

    @Test
    public void aVideoStopsTheBeatsPulseUntilPlaybackResumes() {
        watchVideo(activity, beats.iv_get_times);
        click(beats.iv_profession_play);
        // The beat pulse is scheduled on beatHandler. The video removes it, and the resume after
        // later(1000) posts it again.
        assertTrue(beats.beatHandler.hasCallbacks(beats.beatRunnable));
        click(beats.iv_get_times);
        activity.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        assertFalse(beats.isPlaying());
        assertFalse(beats.beatHandler.hasCallbacks(beats.beatRunnable));
        later(1000);
        assertTrue(beats.isPlaying());
        assertTrue(beats.beatHandler.hasCallbacks(beats.beatRunnable));
    }

    @Test
    public void quotaRulesCountOnlyAllowedStarts() {
        // Trace: with no getAd flag both fragments refuse, and the refusal leaves playCount unset
        // (the -1 default comes back). With getAd true and playCount 9, canPlay allows and stores
        // 10, after which the rhythm fragment refuses because none are left.
        assertFalse(beats.canPlay());
        assertFalse(rhythm.checkPlayAllowed());
        assertEquals(-1, SpUtils.getInt("playCount", -1));
        SpUtils.putBoolean("getAd", true);
        SpUtils.putInt("playCount", 9);
        assertTrue(beats.hasPlayQuota());
        assertTrue(beats.canPlay());
        assertEquals(10, SpUtils.getInt("playCount", 0));
        assertFalse(rhythm.checkPlayAllowed());
        assertFalse(rhythm.hasPlaysLeft());
    }

    @Test
    public void pauseDialogsStopOrLeadToPro() {
        watchVideo(activity, beats.iv_get_times);
        click(beats.iv_profession_play);
        // Clicking the limit bar during play opens a dialog whose unlimited-time button stops
        // playback.
        click(beats.csl_seek_none);
        click(activity.findViewById(R.id.btn_unlimited_time));
        assertFalse(beats.isPlaying());

        click(activity.rbt_main_rhythm);
        click(rhythm.iv_rhythm_play);
        // Without Pro the pattern row does not open the pattern dialog. After a paid purchase
        // through btn_get_pro, isPro is stored and the pattern dialog's view appears.
        click(activity.findViewById(R.id.ll_change_rhythm));
        assertNull(activity.findViewById(R.id.iv_mode_one));
        BFYMethod.setPaidForTest(true);
        click(activity.findViewById(R.id.btn_get_pro));
        assertTrue(activity.proLayer.isShow());
        click(activity.findViewById(R.id.btn_dialog_ok));
        assertTrue(SpUtils.getBoolean("isPro", false));
        assertTrue(activity.findViewById(R.id.iv_mode_one) != null);
    }

    @Test
    public void proIsBoughtOnlyWhenPaidAndHidesTheQuota() {
        click(activity.settingFragment.csl_setting_pro);
        // The unpaid answer only toasts and leaves the Pro layer open, so the second OK, after
        // setPaidForTest, buys from the same dialog.
        click(activity.findViewById(R.id.btn_dialog_ok));
        assertEquals("未完成支付", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.getBoolean("isPro", false));

        BFYMethod.setPaidForTest(true);
        click(activity.findViewById(R.id.btn_dialog_ok));
        assertTrue(SpUtils.getBoolean("isPro", false));
        assertFalse(activity.proLayer.isShow());
        // Buying Pro hides the get-times buttons, the tips line and the settings Pro entry, and
        // play then starts without showing the limit bar.
        assertEquals(View.GONE, beats.iv_get_times.getVisibility());
        assertEquals(View.GONE, rhythm.iv_get_times.getVisibility());
        assertEquals(View.INVISIBLE, beats.tv_times_tips.getVisibility());
        assertEquals(View.GONE, activity.settingFragment.csl_setting_pro.getVisibility());
        click(beats.iv_profession_play);
        assertTrue(beats.isPlaying());
        assertEquals(View.GONE, beats.csl_seek_none.getVisibility());
    }

    @Test
    public void unlockTaskWatchesFourVideosInTurn() {
        BFYAdMethod.setWatchedForTest(true);
        click(activity.settingFragment.csl_setting_pro);
        // The other button starts the unlock task. Each later(1000) completes a watched video and
        // reopens the layer at the next step, so three more OK clicks reach step 4. The count
        // lands in home_pro while getAd stays false.
        click(activity.findViewById(R.id.btn_dialog_other));
        later(1000);
        for (int step = 2; step <= 4; step++) {
            assertTrue(activity.unlockLayer.isShow());
            assertTrue(dialogText().startsWith("任务 " + step + "/4"));
            click(activity.findViewById(R.id.btn_dialog_ok));
            later(1000);
        }
        assertFalse(activity.unlockLayer.isShow());
        assertEquals(4, SpUtils.getInt("home_pro", 0));
        assertFalse(SpUtils.getBoolean("getAd", false));
    }
}
