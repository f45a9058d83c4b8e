/*
 * Hosts the three tabs as fragments that are added once and then switched by hiding. It mirrors
 * the mode that isRhythmShown picks onto the sliding panel and the background notification. The
 * fragments call back into its setters, pulse and vibrate helpers, torch switch and notification
 * updater while they play. The notification's action returns through onNewIntent to toggle that
 * same mode. Reward videos run from showRewardVideo through RewardVideoCallback: the video
 * appearing pauses playback and closes dialogs, a granted close writes counters to SpUtils and a
 * second later opens a tip or the next task dialog, and showTip resumes what was paused. The steps
 * share state through public fields such as adState, pausedMode, playAfterTip and the pending
 * flags, and through SpUtils keys.
 */
package com.vr9.cv62.tvl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vr9.cv62.tvl.fragment.BeatModeFragment;
import com.vr9.cv62.tvl.fragment.RhythmFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;

import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.SpUtils;

import java.util.Random;

import per.goweii.anylayer.AnyLayer;

/**
 * The app's screen: the Beats, Rhythm and Settings tabs, the full-screen panel of the mode in use,
 * the first-run guides, the background-play notification, torch and vibration, and the free
 * plan's reward videos and Pro.
 */
public class MainActivity extends BFYBaseActivity {
    /**
     * Action set on the notification's PendingIntent and checked in onNewIntent.
     */
    public static final String ACTION_TOGGLE = "com.vr9.cv62.tvl.TOGGLE";
    /**
     * Channel for the playback notification, created in onCreate and posted to by
     * updateNotification; from Android 8 a notification needs an existing channel.
     */
    public static final String CHANNEL_ID = "metronome";
    /**
     * A single id, so each updateNotification call replaces the previous notification and
     * cancelNotifications removes it.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Hidden in onResume once the stored privacy policy equals the remote one.
     */
    public TextView red_point;
    public SurfaceView surfaceview;
    public FrameLayout tb;
    public RadioButton rbt_main_beats;
    public RadioButton rbt_main_rhythm;
    public RadioButton rbt_main_setting;
    public SlidingUpPanelLayout mLayout;
    public ConstraintLayout dragView;
    public ConstraintLayout csl_pannel_beat;
    public ConstraintLayout csl_pannel_rhythm;
    public ImageView iv_rhythm_full_close;
    public ImageView iv_full_shock;
    public ImageView iv_full_flash;
    public TextView tv_full_timer;
    public ImageView iv_full_rhythm_mode;
    public TextView tv_full_bpm;
    public TextView tv_full_beat_bpm;
    public TextView tv_full_beats;
    public LinearLayout ll_full_point;
    public TextView tv_full_beat_timer;
    public ImageView iv_full_beats;
    public ImageView iv_full_beat_shock;
    public ImageView iv_full_beat_flash;
    public ConstraintLayout csl_pull_down;
    public ConstraintLayout csl_guide_click;
    public ImageView iv_guide_one_finger;
    public ImageView iv_guide_two_finger;
    public ImageView iv_banner_one;
    public ImageView iv_banner_two;
    public ImageView iv_banner_three;
    public ImageView iv_banner_four;
    public ConstraintLayout csl_guide_rhythm_one;
    public ImageView iv_rhythm_guide_one_finger;
    public ConstraintLayout csl_guide_rhythm_two;
    public ImageView iv_rhythm_guide_two_finger;
    public ConstraintLayout csl_guide_rhythm_three;
    public ConstraintLayout cl_show_ad_over_tips;
    public LinearLayout ll_tips;
    public ImageView iv_tips;
    public TextView tv_tips;
    public ConstraintLayout ban_click;
    public ImageView iv_new_update;
    public ProgressBar pb_loading;

    /**
     * Created with the activity and added once in onCreate; showTab only hides and shows them, so
     * each keeps its views and state across tab changes.
     */
    public BeatModeFragment beatModeFragment = new BeatModeFragment();
    public RhythmFragment rhythmFragment = new RhythmFragment();
    public SettingFragment settingFragment = new SettingFragment();

    /**
     * 1 when Pro was asked for from a pause dialog, so that the blocked editor opens once it is
     * bought; 0 otherwise.
     */
    public int pendingAction;
    /** The Beats pause dialog came from the beats editor. */
    public boolean beatAdPending;
    /** The Rhythm pause dialog came from the pattern button. */
    public boolean rhythmModePending;
    /** The last mode started or tab visited was Rhythm; the panel and notification follow it. */
    public boolean rhythmInUse;

    /** 1 while a reward video is awaited. */
    public int adState;
    /**
     * Cleared when a video is requested and set when a close reports the reward.
     */
    public boolean adRewarded;
    /** The reward dialog came from the full-screen panel ("fullDialog" 1). */
    public boolean rewardPending;
    /** The reward dialog, the Pro dialog and the unlock task dialog. */
    public AnyLayer rewardLayer;
    /**
     * Set by showProVipDialog; dismissed when Pro is paid for or when a reward video appears.
     */
    public AnyLayer proLayer;
    /**
     * The latest unlock task step dialog, dismissed when the next video appears.
     */
    public AnyLayer unlockLayer;
    /**
     * The last draw of randomTimes, from 3 to 5, quoted by showGetTimes and showTimesError.
     */
    public int grantedTimes;
    /** The plays were granted because none were left, so the mode in use starts after the tip. */
    public boolean playAfterTip;
    /** The mode a reward video paused: 0 none, 1 Beats, 2 Rhythm. */
    public int pausedMode;
    public final Random random = new Random();
    /**
     * Bound to the main looper so hideTips touches the view on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance, so showTip can remove a pending hide before posting a new one and restart the
     * two seconds.
     */
    public final Runnable hideTips = () -> cl_show_ad_over_tips.setVisibility(View.GONE);

    /**
     * Gives up on a reward video that has not appeared within ten seconds.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(10000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Clearing adState lets showRewardVideo accept a new request; DialogDismissTask
            // cancels this timer when the video appears in time, so this runs only when it does
            // not.
            adState = 0;
            dismissLoading();
            ConfigUtils.showMessage(MainActivity.this, "视频加载失败，请稍后再试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        pb_loading = findViewById(R.id.pb_loading);
        // Beats is visible at start, and all three share one container, so later transactions only
        // hide and show.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tb, beatModeFragment)
                .add(R.id.tb, rhythmFragment).hide(rhythmFragment)
                .add(R.id.tb, settingFragment).hide(settingFragment)
                .commit();
        // Low importance keeps the playback notification from making sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "后台播放", NotificationManager.IMPORTANCE_LOW));
        }
        // The Beats guide comes back until its second step is confirmed and guideBeats stored.
        if (!SpUtils.getBoolean("guideBeats", false)) {
            csl_guide_click.setVisibility(View.VISIBLE);
        }
        // The Rhythm tempo comes from "degree", 60 when unset, the key updateNotification also
        // uses for the Rhythm title.
        setFullBpmText("BPM·" + SpUtils.getInt("degree", 60));
        // Nothing plays yet and rhythmInUse is false, so the Beats half of the panel shows.
        showFullPart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so Pro or plays changed elsewhere show on every
        // tab.
        refreshPro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // allowPlay keeps playback through onStop only if it is set after this reset, so each
        // return starts from false.
        SpUtils.putBoolean("allowPlay", false);
        // The red point goes only once the stored policy equals the remote value.
        if (SpUtils.getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            red_point.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both modes stop when the screen is hidden unless background play is on or allowPlay was
        // set since the last resume.
        if (!SpUtils.getBoolean("isInvisiblePlay", false) && !SpUtils.getBoolean("allowPlay", false)) {
            beatModeFragment.stopPlayback();
            rhythmFragment.stopMetronome();
        }
    }

    @Override
    protected void onDestroy() {
        // The notification is cancelled and the ad timer stopped so neither outlives the activity.
        cancelNotifications();
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // It toggles the mode isRhythmShown picks, the same one the notification describes.
        if (ACTION_TOGGLE.equals(intent.getAction())) {
            if (isRhythmShown()) {
                rhythmFragment.toggleMetronome();
            } else {
                beatModeFragment.togglePlayback();
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rbt_main_beats:
                // Visiting a tab sets rhythmInUse so the panel follows it while nothing plays; the
                // Settings tab leaves it as it was.
                rhythmInUse = false;
                showTab(beatModeFragment);
                break;
            case R.id.rbt_main_rhythm:
                rhythmInUse = true;
                showTab(rhythmFragment);
                if (!SpUtils.getBoolean("guideRhythm", false)) {
                    csl_guide_rhythm_one.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbt_main_setting:
                showTab(settingFragment);
                break;
            case R.id.dragView:
                // The first tap expands the panel; once expanded, each tap toggles the mode shown.
                // Rhythm goes through togglePlayback(true) and marks the notification here as
                // stopped (1) or started (2).
                if (mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    showFullPart();
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else if (!isRhythmShown()) {
                    beatModeFragment.togglePlayback();
                } else if (rhythmFragment.isMetronomePlaying()) {
                    rhythmFragment.stopMetronome();
                    updateNotification(1);
                } else {
                    rhythmFragment.togglePlayback(true);
                    updateNotification(2);
                }
                break;
            case R.id.iv_rhythm_full_close:
            case R.id.iv_full_beat_close:
            case R.id.csl_pull_down:
                // All three close controls only collapse the panel and leave playback as it is.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case R.id.csl_guide_click:
            case R.id.btn_guide_one_sure:
            case R.id.btn_guide_two_sure:
                // A tap anywhere on the guide moves it on, as its sure buttons do.
                if (iv_guide_two_finger.getVisibility() == View.VISIBLE) {
                    csl_guide_click.setVisibility(View.GONE);
                    SpUtils.putBoolean("guideBeats", true);
                } else {
                    // Step one's views are hidden and step two's shown; the sure buttons have no
                    // field, so findViewById fetches them.
                    for (View step : new View[]{iv_guide_one_finger, iv_banner_one, iv_banner_two, findViewById(R.id.btn_guide_one_sure)}) {
                        step.setVisibility(View.GONE);
                    }
                    for (View step : new View[]{iv_guide_two_finger, iv_banner_three, iv_banner_four, findViewById(R.id.btn_guide_two_sure)}) {
                        step.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Each Rhythm guide sure button shows the next step, and only the third stores
            // guideRhythm.
            case R.id.btn_rhythm_guide_one_sure:
                csl_guide_rhythm_one.setVisibility(View.GONE);
                csl_guide_rhythm_two.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_rhythm_guide_two_sure:
                csl_guide_rhythm_two.setVisibility(View.GONE);
                csl_guide_rhythm_three.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_rhythm_guide_three_sure:
                csl_guide_rhythm_three.setVisibility(View.GONE);
                SpUtils.putBoolean("guideRhythm", true);
                break;
            case R.id.cl_show_ad_over_tips:
                hideTips.run();
                break;
            case R.id.ban_click:
                // Shown for a second after a reward, it only keeps taps from the screen below.
                break;
        }
    }

    public void showTab(Fragment fragment) {
        // The sound layer is dismissed first so it does not stay over the tab being shown.
        settingFragment.dismissSoundLayer();
        // Hiding all three and then showing one leaves exactly one visible, whichever was shown
        // before.
        getSupportFragmentManager().beginTransaction()
                .hide(beatModeFragment).hide(rhythmFragment).hide(settingFragment).show(fragment)
                .commit();
        // rhythmInUse may have just changed, so the panel half is chosen again.
        showFullPart();
    }

    /**
     * The playing mode, else the last one used, is the one the panel and notification show.
     */
    public boolean isRhythmShown() {
        // Example: with Beats playing and Rhythm stopped this gives false even when rhythmInUse is
        // true; with neither playing, rhythmInUse alone decides.
        return rhythmFragment.isMetronomePlaying() || (!beatModeFragment.isPlaying() && rhythmInUse);
    }

    public void showFullPart() {
        boolean rhythm = isRhythmShown();
        // Exactly one of the two panel halves is visible.
        csl_pannel_rhythm.setVisibility(rhythm ? View.VISIBLE : View.GONE);
        csl_pannel_beat.setVisibility(rhythm ? View.GONE : View.VISIBLE);
    }

    public void setFullTimerText(String text) {
        tv_full_timer.setText(text);
    }

    public void setFullRhythmModeIcon(int resId) {
        iv_full_rhythm_mode.setImageResource(resId);
    }

    public void setFullShockVisibility(int visibility) {
        iv_full_shock.setVisibility(visibility);
    }

    public void setFullFlashVisibility(int visibility) {
        iv_full_flash.setVisibility(visibility);
    }

    public void setFullBpmText(String text) {
        tv_full_bpm.setText(text);
    }

    /**
     * Called once a group by the Rhythm tab: pulses the panel's mode icon, most on the ring's
     * first state, and vibrates when asked to.
     */
    public void startRhythmAnimation(int beatIndex) {
        // beatIndex 0 scales to 1.3 and any other to 1.15, both easing back to 1.
        pulse(iv_full_rhythm_mode, beatIndex == 0 ? 1.3f : 1.15f);
        vibrateIfOn("rhythmShock");
    }

    public void setElapsedTime(String text) {
        tv_full_beat_timer.setText(text);
    }

    public void setBeatBpmText(String text) {
        tv_full_beat_bpm.setText(text);
    }

    public void setFullBeatsText(String text) {
        tv_full_beats.setText(text);
    }

    public void setFullBeatShockVisibility(int visibility) {
        iv_full_beat_shock.setVisibility(visibility);
    }

    public void setFullBeatFlashVisibility(int visibility) {
        iv_full_beat_flash.setVisibility(visibility);
    }

    public void addFullPoint(ImageView point) {
        ll_full_point.addView(point);
    }

    public void clearFullPoints() {
        ll_full_point.removeAllViews();
    }

    public void pulseFullBeats() {
        pulse(iv_full_beats, 1.2f);
    }

    /**
     * Called on each beat of the Beats tab with its stored tone: 2 stress, 1 bass, other none.
     */
    public void updateBeatIcon(int tone) {
        // Example: tone 2 shows the stress icon, 1 the bass icon, and 0 or any other value the
        // none icon.
        iv_full_beats.setImageResource(tone == 2 ? R.mipmap.icon_stress_highlight
                : tone == 1 ? R.mipmap.icon_bass_highlight : R.mipmap.icon_none_highlight);
        vibrateIfOn("shock");
    }

    public void pulse(View view, float scale) {
        // Cancelling the running animation lets each beat restart from the full scale instead of
        // from a half-finished one.
        view.animate().cancel();
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Returns to normal size over 200 ms.
        view.animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
    }

    /**
     * Vibrates when the mode's own toggle or the Settings switch is on.
     */
    public void vibrateIfOn(String modeKey) {
        // Either key on is enough; with both off it returns without touching the vibrator.
        if (!SpUtils.getBoolean(modeKey, false) && !SpUtils.getBoolean("vibrator_switch", false)) return;
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from Android 8; older versions take the duration directly. Both
        // vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50L);
        }
    }

    /**
     * Rhythm started: Beats stops.
     */
    public void playBeat() {
        // rhythmInUse is set before showFullPart so the panel switches to the Rhythm half even
        // before anything plays.
        rhythmInUse = true;
        beatModeFragment.stopPlayback();
        showFullPart();
    }

    /**
     * Beats started: Rhythm stops.
     */
    public void playRhythm() {
        // Cleared before showFullPart so the Beats half shows.
        rhythmInUse = false;
        rhythmFragment.stopMetronome();
        showFullPart();
    }

    public void turnFlashOn() {
        setTorch(true);
    }

    public void turnFlashOff() {
        setTorch(false);
    }

    public void setTorch(boolean on) {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Uses the first camera that reports a flash unit and stops there; with none, nothing
            // happens.
            for (String id : manager.getCameraIdList()) {
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    manager.setTorchMode(id, on);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // A camera access failure is only logged, and the torch stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result, as when the request is interrupted,
        // or a denial changes nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // 102 turns on the Beats flash and 103 the Rhythm flash: each stores its toggle, sets its
        // tab icon and shows the panel's flash mark.
        if (requestCode == 102) {
            SpUtils.putBoolean("professionFlash", true);
            beatModeFragment.setFlashImage(R.mipmap.icon_flash_on);
            setFullBeatFlashVisibility(View.VISIBLE);
        } else if (requestCode == 103) {
            SpUtils.putBoolean("rhythmFlash", true);
            rhythmFragment.setFlashIcon(R.mipmap.icon_flash_on);
            setFullFlashVisibility(View.VISIBLE);
        }
    }

    /**
     * While "isInvisiblePlay" is on, posts the notification of the mode shown, with its tempo, time
     * and a play or pause action. state says why (0 tick, 1 stopped, 2 started, 3 settings
     * changed); the notification is built from the mode's own state either way.
     */
    public void updateNotification(int state) {
        if (!SpUtils.getBoolean("isInvisiblePlay", false)) return;
        boolean rhythm = isRhythmShown();
        // Example: with Rhythm shown but stopped, playing is false, so the notification can be
        // swiped away and offers play.
        boolean playing = rhythm ? rhythmFragment.isMetronomePlaying() : beatModeFragment.isPlaying();
        // Rhythm reads "degree" and Beats "professionDegree", each 60 when unset.
        String title = rhythm ? "节奏 BPM·" + SpUtils.getInt("degree", 60) : "节拍 BPM·" + SpUtils.getInt("professionDegree", 60);
        // Rhythm passes its elapsedSeconds and Beats its tickCount to the same formatter.
        String time = ConfigUtils.formatSeconds(rhythm ? rhythmFragment.elapsedSeconds : beatModeFragment.tickCount);
        // The same request code and action make each call reuse one PendingIntent, updated in
        // place; a mutability flag is required from Android 12.
        PendingIntent toggle = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).setAction(ACTION_TOGGLE),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing follows playing, and setOnlyAlertOnce keeps repeated tick updates from
        // alerting again.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_play)
                .setContentTitle(title)
                .setContentText(time)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(playing ? R.mipmap.icon_home_pause : R.mipmap.icon_play, playing ? "暂停" : "播放", toggle)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public void notifyIfIdle() {
        // Only when neither mode plays; the notification then offers play.
        if (!rhythmFragment.isMetronomePlaying() && !beatModeFragment.isPlaying()) {
            updateNotification(1);
        }
    }

    /**
     * Shows the state of Pro and of the quota on every tab.
     */
    public void refreshPro() {
        // Only a stored isPro hides the seek-none controls.
        if (SpUtils.getBoolean("isPro", false)) {
            beatModeFragment.hideSeekNone();
            rhythmFragment.hideSeekNone();
        }
        // shouldHideTimes decides apart from Pro whether the get-plays controls go.
        if (ConfigUtils.shouldHideTimes()) {
            beatModeFragment.hideGetTimes();
            rhythmFragment.hideGetTimesIcon();
        }
        settingFragment.refreshProVisibility();
        refreshPlayCount();
    }

    public void refreshPlayCount() {
        beatModeFragment.refreshTimesTips();
        rhythmFragment.refreshTimerText();
    }

    public void onPlayCountChanged() {
        refreshPlayCount();
    }

    public AnyLayer showOfferDialog(String text, String ok, Runnable onOk, String other, Runnable onOther, boolean cancelable) {
        // The ok button does not dismiss the layer; callers keep the returned layer and dismiss it
        // later, as the reward callback does when a video appears.
        AnyLayer layer = AnyLayer.with(this)
                .contentView(R.layout.dialog_offer)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(cancelable)
                .onClickToDismiss(R.id.iv_dialog_close)
                .bindData(dialog -> {
                    ((TextView) dialog.getView(R.id.tv_dialog_text)).setText(text);
                    ((Button) dialog.getView(R.id.btn_dialog_ok)).setText(ok);
                    // With other null the second button is not made visible here.
                    if (other != null) {
                        ((Button) dialog.getView(R.id.btn_dialog_other)).setText(other);
                        dialog.getView(R.id.btn_dialog_other).setVisibility(View.VISIBLE);
                    }
                })
                .onClick(R.id.btn_dialog_ok, (dialog, v) -> onOk.run())
                .onClick(R.id.btn_dialog_other, (dialog, v) -> {
                    // The other button dismisses this dialog before running its action, so a
                    // dialog that the action opens is not closed with it.
                    dialog.dismiss();
                    onOther.run();
                });
        layer.show();
        return layer;
    }

    /**
     * The reward dialog: a video of type 5 when out of plays, else of type 0, gives plays.
     */
    public void showTimesReward(boolean cancelable, boolean outOfPlays) {
        // Read at each show; both video callbacks use it to choose the type 5 analytics events.
        rewardPending = SpUtils.getInt("fullDialog", 0) == 1;
        // An earlier reward dialog is dismissed so only one is open.
        if (rewardLayer != null) rewardLayer.dismiss();
        String text = outOfPlays ? "免费播放次数已用完，观看视频获得播放次数" : "观看视频获得播放次数";
        // Example: outOfPlays true requests type 5, whose granted close sets
        // needShowTimesErrorDialog; false requests type 0, which sets needShowTimesDialog.
        rewardLayer = showOfferDialog(text, "观看视频", () -> showRewardVideo(outOfPlays ? 5 : 0),
                ConfigUtils.isProAvailable() ? "升级专业版" : null, this::showProVipDialog, cancelable);
    }

    public void showRewardVideo(int type) {
        // A request while one is awaited is ignored; adState returns to 0 when the video shows or
        // the timer finishes.
        if (adState == 1) return;
        adState = 1;
        adRewarded = false;
        pb_loading.setVisibility(View.VISIBLE);
        countDownTimer.start();
        // A new callback per request carries the type, so its handlers know which request they
        // answer.
        BFYAdMethod.showRewardVideoAd(this, new RewardVideoCallback(type));
    }

    public void dismissLoading() {
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * A reward video appeared: the playing mode pauses, keeping its time.
     */
    public void pausePlayback() {
        // Reset first so a video that paused nothing leaves 0, and showTip then resumes only when
        // playAfterTip is set.
        pausedMode = 0;
        if (beatModeFragment.isPlaying()) {
            pausedMode = 1;
            beatModeFragment.stopAndShowElapsed();
        } else if (rhythmFragment.isMetronomePlaying()) {
            pausedMode = 2;
            rhythmFragment.pauseMetronome();
        }
    }

    /**
     * Draws the plays a watched video gives; from then on the quota is the remote "playCount".
     */
    public int randomTimes(boolean outOfPlays) {
        // nextInt(3) gives 0 to 2, so 3 to 5 plays; a draw of 1 grants 4.
        grantedTimes = 3 + random.nextInt(3);
        playAfterTip = outOfPlays;
        // From here isSecondAd returns true, which selects the second-ad analytics events.
        SpUtils.putBoolean("getAd", true);
        return grantedTimes;
    }

    public void showGetTimes() {
        if (!SpUtils.getBoolean("needShowTimesDialog", false)) return;
        // Cleared before showing so the tip appears once per granted video, even if this is called
        // again.
        SpUtils.putBoolean("needShowTimesDialog", false);
        showTip("获得" + grantedTimes + "次播放次数");
    }

    public void showTimesError() {
        if (!SpUtils.getBoolean("needShowTimesErrorDialog", false)) return;
        SpUtils.putBoolean("needShowTimesErrorDialog", false);
        showTip("播放次数已用完，已为你增加" + grantedTimes + "次");
    }

    /**
     * Shows what was granted for two seconds, then plays the mode that the video paused, or the
     * mode in use when the plays had run out.
     */
    public void showTip(String text) {
        tv_tips.setText(text);
        cl_show_ad_over_tips.setVisibility(View.VISIBLE);
        // Removing the pending hide restarts the two seconds for a new tip.
        handler.removeCallbacks(hideTips);
        handler.postDelayed(hideTips, 2000L);
        refreshPlayCount();
        // Example: pausedMode 2 resumes Rhythm; pausedMode 0 with playAfterTip true and
        // rhythmInUse false starts Beats; pausedMode 0 with playAfterTip false starts nothing.
        boolean rhythm = pausedMode == 2 || (pausedMode == 0 && playAfterTip && rhythmInUse);
        boolean beats = pausedMode == 1 || (pausedMode == 0 && playAfterTip && !rhythmInUse);
        // Each mode restarts only if its fragment still reports plays left.
        if (rhythm && rhythmFragment.hasPlaysLeft()) rhythmFragment.startMetronome();
        if (beats && beatModeFragment.hasPlayQuota()) beatModeFragment.resumePlayback();
        // Both are reset so a later tip does not restart playback again.
        pausedMode = 0;
        playAfterTip = false;
    }

    /**
     * Steps two to four of the unlock task, each watching the video of its own type.
     */
    public void showTaskStartDialog(int step) {
        // Cannot be cancelled by a touch outside and has no second button, so only the video or
        // the close icon leaves it; the video type equals the step number.
        unlockLayer = showOfferDialog("任务 " + step + "/4：已看完" + SpUtils.getInt("home_pro", 0) + "个视频，继续观看下一个",
                "观看视频", () -> showRewardVideo(step), null, null, false);
    }

    public void showTaskStartDialogTwo() {
        showTaskStartDialog(2);
    }

    public void showTaskStartDialogThree() {
        showTaskStartDialog(3);
    }

    public void showTaskStartDialogFour() {
        showTaskStartDialog(4);
    }

    /**
     * Pro: bought through the store, or the unlock task's first video (type 1).
     */
    public void showProVipDialog() {
        // Buying goes through BFYMethod.pay with onProPaid as its result; the task button starts
        // the type 1 video, whose granted close opens step two a second later.
        proLayer = showOfferDialog("专业版：不限播放次数，播放中也能修改节拍和节奏", "购买",
                () -> BFYMethod.pay(this, this::onProPaid), "观看视频任务", () -> showRewardVideo(1), true);
    }

    public void onProPaid(boolean paid) {
        // An unfinished payment shows a message and keeps pendingAction, so a later purchase can
        // still open the editor.
        if (!paid) {
            ConfigUtils.showMessage(this, "未完成支付");
            return;
        }
        // isPro is stored before refreshPro so the tabs read the new state.
        SpUtils.putBoolean("isPro", true);
        if (proLayer != null) proLayer.dismiss();
        refreshPro();
        // Example: Pro asked from the Rhythm pattern button leaves pendingAction 1 and
        // rhythmModePending true, so the pattern dialog opens after payment.
        if (pendingAction == 1 && beatAdPending) beatModeFragment.showBeatsNotesDialog();
        if (pendingAction == 1 && rhythmModePending) rhythmFragment.showChangeRhythmDialog();
        // Cleared so a later purchase opens nothing.
        pendingAction = 0;
    }

    /**
     * The Rhythm pause dialog: get Pro, or stop.
     */
    public void showClickPauseDialog(boolean fromModeButton) {
        // beatAdPending is cleared so only the Rhythm editor can reopen after payment.
        rhythmModePending = fromModeButton;
        beatAdPending = false;
        AnyLayer.with(this)
                .contentView(R.layout.dialog_click_pause)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick(R.id.btn_get_pro, (layer, v) -> {
                    layer.dismiss();
                    // Set before the Pro dialog opens so onProPaid knows to reopen the editor.
                    pendingAction = 1;
                    showProVipDialog();
                })
                .onClick(R.id.btn_unlimited_time, (layer, v) -> {
                    layer.dismiss();
                    // The other choice stops Rhythm outright and marks the notification stopped.
                    rhythmFragment.stopMetronome();
                    updateNotification(1);
                })
                .show();
    }

    public void setBeatAdPending(boolean pending) {
        // Clears the Rhythm flag so at most one editor reopens after Pro.
        beatAdPending = pending;
        rhythmModePending = false;
    }

    public void youMAnalyze(String event) {
        // Analytics events are only written to the log here.
        Log.i("youMAnalyze", event);
    }

    /**
     * A video was granted before this one.
     */
    public boolean isSecondAd() {
        return SpUtils.getBoolean("getAd", false);
    }

    /**
     * type selects the analytics events, the counters written and the follow-up dialog.
     */
    public class RewardVideoCallback implements RewardVideoAdCallBack {
        public final int type;

        public RewardVideoCallback(int type) {
            this.type = type;
        }

        @Override
        public void onShowRewardVideo(boolean shown) {
            // The video appeared, so new requests may go through.
            adState = 0;
            // Posted to the UI thread because the task touches views.
            runOnUiThread(new DialogDismissTask());
            // Only type 5 logs a show event, and a pending reward wins over the second-ad case.
            if (this.type != 0) {
                if (this.type == 5) {
                    if (rewardPending) {
                        youMAnalyze("008_.2.0.0_ad8");
                    } else if (isSecondAd()) {
                        youMAnalyze("005_.2.0.0_ad5");
                    } else {
                        youMAnalyze("002_.2.0.0_ad2");
                    }
                }
            }

            if (rewardLayer != null) {
                rewardLayer.dismiss();
                // Nulled so a later show skips this already dismissed layer.
                rewardLayer = null;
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
            // Types 1 to 4 add no plays; they only count toward home_pro and lead to the next task
            // step.
            if (rewarded) {
                adRewarded = true;
                int times;
                if (this.type == 0) {
                    // Only the first reward of the count stamps timesTime, in seconds: 12345678 ms
                    // stores 12345.
                    if (SpUtils.getInt("everyday_get_times", 0) == 0) {
                        SpUtils.putLong("timesTime", System.currentTimeMillis() / 1000L);
                    }

                    // Counts type 0 videos; the stamp above is written only while this count is
                    // still 0.
                    SpUtils.putInt("everyday_get_times", SpUtils.getInt("everyday_get_times", 0) + 1);
                    times = randomTimes(false);
                    // An unset playCount counts as 10, so a draw of 3 stores 7.
                    SpUtils.putInt("playCount", SpUtils.getInt("playCount", 10) - times);
                    SpUtils.putBoolean("needShowTimesDialog", true);
                } else if (this.type == 5) {
                    // The close events follow the same priority as the show events.
                    if (rewardPending) {
                        youMAnalyze("009_.2.0.0_ad9");
                    } else if (isSecondAd()) {
                        youMAnalyze("006_.2.0.0_ad6");
                    } else {
                        youMAnalyze("003_.2.0.0_ad3");
                    }

                    // randomTimes(true) sets playAfterTip, so showTip later starts the mode in use
                    // even if nothing was paused.
                    times = randomTimes(true);
                    SpUtils.putInt("playCount", SpUtils.getInt("playCount", 10) - times);
                    SpUtils.putBoolean("needShowTimesErrorDialog", true);
                }

                if (adRewarded) {
                    // home_pro counts every granted video and is the number the unlock task
                    // dialogs show.
                    SpUtils.putInt("home_pro", SpUtils.getInt("home_pro", 0) + 1);
                    ban_click.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new BanHideTask(), 1000L);
                }
            } else {
                // An unrewarded close changes no counter and opens no follow-up.
                ConfigUtils.showMessage(MainActivity.this, "未看完，不能获得奖励！");
            }

        }

        /**
         * Runs on the main thread through runOnUiThread once the reward ad appears.
         */
        public class DialogDismissTask implements Runnable {
            @Override
            public void run() {
                // Pausing first records pausedMode while a mode is still playing.
                pausePlayback();
                dismissLoading();
                // Cancelling stops onFinish from reporting a load failure for a video that did
                // show.
                countDownTimer.cancel();
                // A layer may be null if it was never created, and it is dismissed only while showing.
                if (unlockLayer != null && unlockLayer.isShow()) {
                    unlockLayer.dismiss();
                }

                if (proLayer != null && proLayer.isShow()) {
                    proLayer.dismiss();
                }

            }
        }

        /**
         * Runs 1000 ms after a granted reward. It hides ban_click, then opens the follow-up dialog for the
         * callback's type.
         */
        public class BanHideTask implements Runnable {
            @Override
            public void run() {
                if (ban_click != null) {
                    ban_click.setVisibility(View.INVISIBLE);
                }

                // Any other type, such as 4, only hides ban_click.
                if (type == 0) {
                    // showGetTimes and showTimesError show only if the granted close set their
                    // flag.
                    showGetTimes();
                } else if (type == 1) {
                    showTaskStartDialogTwo();
                } else if (type == 2) {
                    showTaskStartDialogThree();
                } else if (type == 3) {
                    showTaskStartDialogFour();
                } else if (type == 5) {
                    showTimesError();
                }

            }
        }
    }
}
