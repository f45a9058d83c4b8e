/*
 * Runs the metronome screen: a strip of beat icons built from HistoryInfo rows stored with
 * LitePal, a tempo slider with step buttons, and a play button that drives a bound
 * ProfessionService. Each row holds a beat's position as text plus a tone code. Taps on a beat
 * cycle its tone and rewrite that row, while the wheel dialog deletes every row and rebuilds the
 * strip for a new beat count. After each change the fresh rows are pushed to the service, which
 * calls back onBeat to highlight the matching icon. Two main-thread Handler loops run while
 * playing: a one-second elapsed timer and a periodic pulse to the activity. Free users with ads
 * enabled are gated by a play counter kept in SpUtils.
 */
package com.vr9.cv62.tvl.fragment;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.IndicatorSeekBar;
import com.vr9.cv62.tvl.View.WheelPicker;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.service.ProfessionService;

import metronome.app.core.shared.listener.HistoryBeatListener;
import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.DensityUtils;
import metronome.app.core.shared.util.PermissionDialogListener;
import metronome.app.core.shared.util.PermissionRequester;
import metronome.app.core.shared.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

// Metronome screen: beat strip editor, BPM controls and playback through ProfessionService.
public class BeatModeFragment extends BaseFragment implements ServiceConnection, ProfessionService.Callback {
    /**
     * Slider progress is the tempo minus 30, so progress 30 means 60 BPM. The change listener set
     * in finishCreateView stores progress + 30. The step buttons also rely on that listener,
     * because they only move the progress.
     */
    @BindView(R.id.seekbar)
    public IndicatorSeekBar seekbar; // BPM slider
    @BindView(R.id.iv_bpm_down)
    public ImageView iv_bpm_down;
    @BindView(R.id.iv_bpm_up)
    public ImageView iv_bpm_up;
    @BindView(R.id.ll_profession_beat)
    public LinearLayout ll_profession_beat;
    @BindView(R.id.tv_beats)
    public TextView tv_beats;
    @BindView(R.id.tv_profession_prestissimo)
    public TextView tv_profession_prestissimo;
    @BindView(R.id.iv_home_play)
    public ImageView iv_profession_play;
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    @BindView(R.id.surfaceview)
    public SurfaceView surfaceview;
    @BindView(R.id.iv_shock)
    public ImageView iv_shock; // vibration toggle
    @BindView(R.id.iv_flash)
    public ImageView iv_flash; // camera-flash toggle
    @BindView(R.id.iv_get_times)
    public ImageView iv_get_times;
    @BindView(R.id.iv_home_pull_down)
    public ImageView iv_home_pull_down;
    @BindView(R.id.csl_beats)
    public ConstraintLayout csl_beats; // tap target for the beat editor
    @BindView(R.id.csl_seek_none)
    public ConstraintLayout csl_seek_none; // shown while playing on the free plan
    @BindView(R.id.tv_times_tips)
    public TextView tv_times_tips; // "remaining plays" label when the timer is hidden

    /**
     * Shared by the flash and vibration toggles. A tap on either button within 500 ms of the last
     * accepted tap on either one is ignored.
     */
    public long lastClickTime = 0L;

    /**
     * Kept parallel to beatBackgrounds and to the stored rows: entry i of each list is beat i.
     * onBeat indexes both lists with the beat index reported by the service.
     */
    public List<ImageView> beatIcons = new ArrayList<>(); // one icon per beat in the editor strip
    /**
     * These views are not added to ll_profession_beat; each one is handed to the activity through
     * addFullPoint. The icons in beatIcons are the views placed in the strip.
     */
    public List<ImageView> beatBackgrounds = new ArrayList<>(); // per-beat background tiles
    /**
     * Zero-based wheel position, so the chosen beat count is selectedIndex + 1. For example,
     * position 5 means 6 beats.
     */
    public int selectedIndex;
    /**
     * In-memory copy of the stored rows. Its size is the beat count that onBeat uses to pick the
     * 1-4, 5-8, 9-12 or larger icon set. Stored tones are 2 for stress, 1 for bass and 3 for
     * silent.
     */
    public List<HistoryInfo> history;
    /**
     * Set in onServiceConnected. Test it with isServiceReady(), which also requires serviceBound.
     */
    public ProfessionService professionService;
    public boolean serviceBound;

    /**
     * Constructed on the thread that creates the fragment, so its callbacks run on that thread's
     * Looper.
     */
    public Handler beatHandler = new Handler();
    /**
     * Asks the activity to pulse its full-screen beat view, then posts itself again. The loop ends
     * only when removeCallbacks is called (on stop and in onDestroy) or when the fragment is
     * detached.
     */
    public Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // requireContext() throws IllegalStateException once the fragment is detached.
                // Returning here skips the repost, which ends the loop.
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ((MainActivity) requireContext()).pulseFullBeats();
            // The interval is read from preferences on every pass, so a new value takes effect
            // from the next pulse. The default is 1000 ms.
            beatHandler.postDelayed(this, SpUtils.get("professionInterval", 1000L));
        }
    };

    /**
     * Reset to 0 by the stop paths. refreshTimesTips treats 0 as "not started" and shows the
     * remaining-plays label instead of the timer.
     */
    public int tickCount; // seconds elapsed this session

    /**
     * While true, the timer runnable returns without posting itself again, so a fresh post is
     * needed to restart counting. Each start path sets it back to false.
     */
    public boolean paused = false;

    public Handler timerHandler = new Handler();

    /**
     * Adds one second per run and shows it both here and on the activity. The timer text switches
     * to its active color on each tick.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // This returns before the postDelayed at the end, so a paused timer stops looping
            // instead of idling.
            if (paused) return;
            tickCount++;
            tv_timer.setText(ConfigUtils.formatSeconds(tickCount));
            // After the first increment tickCount is at least 1, so this swaps the remaining-plays
            // label back to the timer.
            refreshTimesTips();
            ((MainActivity) requireContext()).setElapsedTime(ConfigUtils.formatSeconds(tickCount));
            tv_timer.setTextColor(getResources().getColor(R.color.text_normal2));
            ((MainActivity) requireContext()).updateNotification(0);
            // Handler delays are minimums, so the count can lag wall time when the main thread is
            // busy.
            timerHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * ButterKnife routes clicks from each listed view id here, and the switch dispatches on that
     * id.
     */
    @OnClick({R.id.iv_home_play, R.id.csl_beats, R.id.iv_flash, R.id.iv_shock, R.id.csl_seek_none, R.id.iv_bpm_down, R.id.iv_bpm_up, R.id.iv_get_times})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.csl_beats:
                // For free users with ads, the meter cannot be edited while playing. The pause
                // dialog opens instead, with the editor flag set to true.
                if (!SpUtils.get("isPro", false) && ConfigUtils.isAdEnabled()) {
                    if (isServiceReady() && professionService.isRunning()) {
                        showPauseDialog(true);
                        return;
                    }
                }
                showBeatsNotesDialog();
                break;
            case R.id.csl_seek_none:
                showPauseDialog(false);
                break;
            // Steps the stored tempo down by one and moves the slider to match. For example,
            // stored 60 becomes 59, and the progress is (59 - 30) * 100 / 100 = 29.
            case R.id.iv_bpm_down: {
                int degree = SpUtils.get("professionDegree", 60);
                degree--;
                SpUtils.put("professionDegree", degree);
                // The key was written just above, so the default of 30 in this read is not used.
                int i = (SpUtils.get("professionDegree", 30) - 30) * 100 / 100;
                seekbar.setProgress(i);
                // SeekBar clamps progress to its range, so writing progress + 30 back keeps the
                // stored tempo inside the slider range. For example, stored 30 goes to 29,
                // progress -1 clamps to 0, and 30 is stored again.
                SpUtils.put("professionDegree", seekbar.getProgress() + 30);
                break;
            }
            // Mirror of the down button. Stored 60 becomes 61, giving progress 31, and the clamped
            // value is written back at the top of the range.
            case R.id.iv_bpm_up: {
                int degree = SpUtils.get("professionDegree", 60);
                degree++;
                SpUtils.put("professionDegree", degree);
                int i = (SpUtils.get("professionDegree", 30) - 30) * 100 / 100;
                seekbar.setProgress(i);
                SpUtils.put("professionDegree", seekbar.getProgress() + 30);
                break;
            }
            // Sets "fullDialog" to 22 and asks the activity for its reward dialog. The first flag
            // is true here and the second is false, whereas the play button's quota path passes
            // true and true.
            case R.id.iv_get_times: {
                SpUtils.put("fullDialog", 22);
                ((MainActivity) requireContext()).showTimesReward(true, false);
                break;
            }
            case R.id.iv_flash: {
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                // The flash toggle works only once CAMERA is granted. Without it, the preference
                // is left unchanged.
                if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    // "camFirst" is persisted, so the explanation dialog and system request are
                    // offered once. Later taps without permission only show the toast.
                    if (SpUtils.get("camFirst", true)) {
                        // First request for CAMERA: use the explanation dialog
                        SpUtils.put("camFirst", false);
                        PermissionRequester.request(requireActivity(), new PermissionDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Permission is checked again at confirm time, because it may have
                                // been granted while the dialog was open. The request uses code
                                // 102.
                                if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(requireActivity(), new String[]{"android.permission.CAMERA"}, 102);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(getActivity(), "需要相机权限才能开启闪光灯", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "需要相机权限才能开启闪光灯", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Flips "professionFlash" and updates both the icon here and the activity's
                    // flash indicator. onBeat reads this preference on every stress beat to decide
                    // whether to fire the flash.
                    if (!SpUtils.get("professionFlash", false)) {
                        SpUtils.put("professionFlash", true);
                        iv_flash.setImageResource(R.mipmap.icon_flash_on);
                        ((MainActivity) requireActivity()).setFullBeatFlashVisibility(View.VISIBLE);
                    } else {
                        SpUtils.put("professionFlash", false);
                        iv_flash.setImageResource(R.mipmap.icon_bg_flash);
                        ((MainActivity) requireActivity()).setFullBeatFlashVisibility(View.GONE);
                    }
                }
                break;
            }
            case R.id.iv_shock: {
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                // Flips the "shock" preference and mirrors it to this icon and to the activity's
                // vibration indicator.
                if (!SpUtils.get("shock", false)) {
                    SpUtils.put("shock", true);
                    iv_shock.setImageResource(R.mipmap.icon_shock_on);
                    ((MainActivity) requireContext()).setFullBeatShockVisibility(View.VISIBLE);
                } else {
                    SpUtils.put("shock", false);
                    iv_shock.setImageResource(R.mipmap.icon_bg_shock);
                    ((MainActivity) requireContext()).setFullBeatShockVisibility(View.GONE);
                }
                break;
            }
            case R.id.iv_home_play:
                // canPlay() returns true without counting when the service is already running. A
                // tap that stops playback therefore never costs a play.
                if (canPlay()) {
                    if (professionService != null) {
                        // The rows are reloaded and pushed before either branch runs, so the
                        // service plays the tones as they are currently stored.
                        history = LitePal.findAll(HistoryInfo.class);
                        if (isServiceReady()) professionService.setHistory(history);
                    }
                    if (isServiceReady()) {
                        // Stop branch: halts the service, hides the overlay, cancels both loops
                        // and resets the timer display to zero.
                        if (professionService.isRunning()) {
                            professionService.stop();
                            csl_seek_none.setVisibility(View.GONE);
                            timerHandler.removeCallbacks(timerRunnable);
                            beatHandler.removeCallbacks(beatRunnable);
                            tickCount = 0;
                            tv_timer.setText(ConfigUtils.formatSeconds(tickCount));
                            refreshTimesTips();
                            tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));
                            ((MainActivity) requireContext()).setElapsedTime(ConfigUtils.formatSeconds(tickCount));
                            ((MainActivity) requireContext()).updateNotification(1);
                        } else {
                            // The tempo is pushed from preferences just before start(), so the
                            // service uses the slider's latest value.
                            if (professionService != null)
                                professionService.setBpm(SpUtils.get("professionDegree", 60));
                            professionService.start();
                            ((MainActivity) requireContext()).playRhythm();
                            // The overlay appears only for free users with ads. Tapping it opens
                            // the pause dialog with the editor flag set to false.
                            if (!SpUtils.get("isPro", false) && ConfigUtils.isAdEnabled()) {
                                csl_seek_none.setVisibility(View.VISIBLE);
                            }
                            // post() with no delay runs the first tick on the next loop pass. The
                            // display therefore reads one second right after start, and two about
                            // a second later.
                            timerHandler.post(timerRunnable);
                            beatHandler.post(beatRunnable);
                            paused = false;
                            ((MainActivity) requireContext()).updateNotification(2);
                        }
                    }
                } else {
                    // No plays are left, so the reward dialog is offered in place of playback.
                    SpUtils.put("fullDialog", 22);
                    ((MainActivity) requireContext()).showTimesReward(true, true);
                }
                break;
        }
    }

    /**
     * fromEditor is handed to the activity before the dialog opens. Beat-editor taps pass true;
     * the overlay and beat-icon taps pass false.
     */
    public final void showPauseDialog(boolean fromEditor) {
        ((MainActivity) requireContext()).setBeatAdPending(fromEditor);
        // Blurred dialog with two action buttons, plus a close button that only dismisses. Both
        // dismiss listeners are empty.
        AnyLayer.with(requireContext())
                .contentView(R.layout.dialog_click_pause)
                .backgroundBlurPercent(0.05f)
                .backgroundColorInt(ContextCompat.getColor(requireContext(),R.color.update_bg))
                .onClickToDismiss(R.id.iv_data_error_close)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {

                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {

                    }
                })
                .onClick(R.id.btn_get_pro, (anyLayer, view1) -> {
                    // Sets pendingAction to 1 on the activity before the pro dialog opens.
                    anyLayer.dismiss();
                    ((MainActivity)requireActivity()).pendingAction = 1;
                    ((MainActivity) requireContext()).showProVipDialog();
                })
                .onClick(R.id.btn_unlimited_time, (anyLayer, view1) -> {
                    // Dismisses the dialog and, if the service is playing, runs the same
                    // stop-and-reset as the play button's stop branch.
                    anyLayer.dismiss();
                    if (isServiceReady() && professionService.isRunning()) {
                        professionService.stop();
                        csl_seek_none.setVisibility(View.GONE);
                        timerHandler.removeCallbacks(timerRunnable);
                        beatHandler.removeCallbacks(beatRunnable);
                        tickCount = 0;
                        tv_timer.setText(ConfigUtils.formatSeconds(tickCount));
                        refreshTimesTips();
                        tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));
                        ((MainActivity) requireContext()).setElapsedTime(ConfigUtils.formatSeconds(tickCount));
                        ((MainActivity) requireContext()).updateNotification(1);
                    }
                })
                .show();
    }

    /**
     * Null-checked, so it can be called before views are bound or after they are released without
     * throwing.
     */
    public void hideSeekNone() {
        if (csl_seek_none != null) {
            csl_seek_none.setVisibility(View.GONE);
        }
    }

    /**
     * Same null guard as hideSeekNone, for the get-more-plays button.
     */
    public void hideGetTimes() {
        if (iv_get_times != null) {
            iv_get_times.setVisibility(View.GONE);
        }
    }

    /**
     * No null check: call this only while the views are bound.
     */
    public void setFlashImage(int resId) {
        iv_flash.setImageResource(resId);
    }

    // Before the first tick (and unless times are hidden) the remaining plays replace the timer.
    public void refreshTimesTips() {
        // The label view is null until views are bound, and the early return covers that case.
        if (tv_times_tips == null) return;
        boolean shouldHideTimes = ConfigUtils.shouldHideTimes();
        // INVISIBLE is used so each view keeps its layout space when swapped, and the row does not
        // shift.
        if (tickCount == 0 && !shouldHideTimes) {
            tv_timer.setVisibility(View.INVISIBLE);
            tv_times_tips.setVisibility(View.VISIBLE);
            // The remaining count is the remote "playCount" limit (default "10") minus the plays
            // used. For example, a limit of 10 with 3 used shows 7. Integer.parseInt throws
            // NumberFormatException if the config value is not numeric.
            int remaining = Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10")) - SpUtils.get("playCount", 0);
            tv_times_tips.setText("剩余次数：" + remaining);
        } else {
            tv_timer.setVisibility(View.VISIBLE);
            tv_times_tips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bottom sheet with a 1-16 wheel. Confirming deletes all stored beats and rebuilds the strip
     * and rows for the chosen count.
     */
    public void showBeatsNotesDialog() {
        AnyLayer.with(requireContext())
                .contentView(R.layout.layout_beats_notes)
                .backgroundColorInt(ContextCompat.getColor(requireContext(),R.color.color_dialog_beats))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.rl_beats_bg)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The lists are cleared and refilled on every bind, so reopening the
                        // dialog does not duplicate the wheel items.
                        resetBeatLists();
                        ImageView selectButton = (ImageView) anyLayer.getView(R.id.iv_dialog_select);
                        WheelPicker wheelPicker = (WheelPicker) anyLayer.getView(R.id.wheelpicker);
                        wheelPicker.setData(beatNumbers);
                        // Preselects the current count. For example, 4 stored beats selects
                        // position 3, and selectedIndex is set to match in case the user confirms
                        // without scrolling.
                        wheelPicker.setSelectedItemPosition(history.size() - 1);
                        selectedIndex = history.size() - 1;
                        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(WheelPicker picker, Object data, int position) {
                                Log.e("1909", "wheelpicker: " + position);
                                // Updated only when the wheel settles on an item. The confirm
                                // button is disabled during scrolling, so it reads a settled
                                // value.
                                selectedIndex = position;
                            }
                        });

                        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                            @Override
                            public void onWheelScrolled(int offset) {

                            }

                            @Override
                            public void onWheelScrollStateChanged(int state) {
                                Log.e("1909", "onWheelScrollStateChanged: " + state);
                                // Confirming is only allowed while the wheel is idle
                                selectButton.setEnabled(state == 0);
                            }

                            @Override
                            public void onWheelSelected(int position) {

                            }
                        });
                    }
                })
                .onClick(R.id.iv_dialog_select, (anyLayer, view1) -> {
                    // Clears every place the old beats live: strip views, the activity's points,
                    // both view lists and the in-memory rows. The rebuild below then refills them
                    // in the same order.
                    ll_profession_beat.removeAllViews();
                    ((MainActivity) requireContext()).clearFullPoints();
                    beatIcons.clear();
                    beatBackgrounds.clear();
                    history.clear();
                    // The old rows are read before deleteAll, so their count can choose between
                    // growing and shrinking.
                    List<HistoryInfo> historyInfos = LitePal.findAll(HistoryInfo.class);
                    LitePal.deleteAll(HistoryInfo.class);
                    // True when the new count (selectedIndex + 1) is larger than the old count.
                    // For example, 4 old beats and position 5 rebuild 4 beats, then append 6 - 4 =
                    // 2.
                    if (selectedIndex >= historyInfos.size()) {
                        // Growing the meter: rebuild the existing beats, then append new bass beats.
                        for (int i = 0; i < historyInfos.size(); i++) {
                            ImageView bg = new ImageView(requireContext());
                            ImageView doodle = new ImageView(requireContext());
                            HistoryInfo historyInfo = new HistoryInfo();
                            // In every rebuilt beat the first one is stressed and the rest are
                            // bass. Tones the user set by tapping are not carried over.
                            if (i == 0) {
                                historyInfo.setTone(2);
                                // selectedIndex is passed as the ordinal, so the icon size band
                                // matches the new count. Ordinal bands 0-3, 4-7 and 8-11
                                // correspond to counts 1-4, 5-8 and 9-12, as in onBeat.
                                setBeatIconsForTone(selectedIndex, 2, doodle, bg);
                            } else {
                                historyInfo.setTone(1);
                                setBeatIconsForTone(selectedIndex, 1, doodle, bg);
                            }
                            // num holds the zero-based position as text. The tap listeners find a
                            // beat's row with num=?.
                            historyInfo.setNum(i + "");
                            historyInfo.save();
                            setBeatLayout(selectedIndex + 1, doodle, bg);
                            beatIcons.add(doodle);
                            beatBackgrounds.add(bg);
                            ll_profession_beat.addView(doodle);
                            ((MainActivity) requireContext()).addFullPoint(bg);
                            history.add(historyInfo);
                            // Taps on rebuilt beats are handled by HistoryBeatListener, which
                            // receives this fragment, the beat index and both views.
                            doodle.setOnClickListener(new HistoryBeatListener(
                                    BeatModeFragment.this, i, doodle, bg
                            ));
                        }
                        // Appends new bass beats. The count is selectedIndex + 1 - old size; for
                        // example, position 5 with 4 old beats adds 2.
                        for (int i = 0; i < selectedIndex + 1 - historyInfos.size(); i++) {
                            ImageView bg = new ImageView(requireContext());
                            bg.setImageResource(R.mipmap.bg_bass_normal);
                            ImageView doodle = new ImageView(requireContext());
                            // Picks the bass icon for the new count's size band, the same choice
                            // setBeatIconsForTone makes for tone 1.
                            int resId = selectedIndex >= 0 && selectedIndex <= 3
                                    ? R.mipmap.icon_bass_normal
                                    : selectedIndex >= 4 && selectedIndex <= 7
                                    ? R.mipmap.icon_bass_normal_two
                                    : selectedIndex >= 8 && selectedIndex <= 11
                                    ? R.mipmap.icon_bass_normal_three
                                    : R.mipmap.icon_bass_normal_four;
                            doodle.setImageResource(resId);
                            setBeatLayout(selectedIndex + 1, doodle, bg);
                            beatIcons.add(doodle);
                            beatBackgrounds.add(bg);
                            ((MainActivity) requireContext()).addFullPoint(bg);
                            ll_profession_beat.addView(doodle);
                            HistoryInfo historyInfo = new HistoryInfo();
                            historyInfo.setTone(1);
                            // Positions continue after the old rows. With 4 old rows, the appended
                            // beats get num "4" and "5".
                            historyInfo.setNum((historyInfos.size() + i) + "");
                            historyInfo.save();
                            history.add(historyInfo);

                            doodle.setOnClickListener(new HistoryBeatListener(BeatModeFragment.this, historyInfos.size() + i, doodle, bg));
                        }
                    } else {
                        // Shrinking the meter: rebuild selectedIndex + 1 beats.
                        for (int i = 0; i < selectedIndex + 1; i++) {
                            ImageView bg = new ImageView(requireContext());
                            ImageView doodle = new ImageView(requireContext());
                            HistoryInfo historyInfo = new HistoryInfo();
                            // A single-beat meter gets a bass beat rather than a stress beat. For
                            // example, position 0 gives one row with tone 1.
                            if (i == 0 && selectedIndex + 1 != 1) {
                                historyInfo.setTone(2);
                                setBeatIconsForTone(selectedIndex, 2, doodle, bg);
                            } else {
                                historyInfo.setTone(1);
                                setBeatIconsForTone(selectedIndex, 1, doodle, bg);
                            }
                            setBeatLayout(selectedIndex + 1, doodle, bg);
                            beatIcons.add(doodle);
                            beatBackgrounds.add(bg);
                            ((MainActivity) requireContext()).addFullPoint(bg);
                            ll_profession_beat.addView(doodle);
                            historyInfo.setNum(i + "");
                            historyInfo.save();
                            history.add(historyInfo);
                            doodle.setOnClickListener(new HistoryBeatListener(BeatModeFragment.this, i, doodle, bg));
                        }
                    }
                    // The label shows the count, not the wheel position.
                    tv_beats.setText("beats-" + (selectedIndex + 1));
                    ((MainActivity) requireContext()).setFullBeatsText("beats-" + (selectedIndex + 1));
                    // Rows are read back from storage so the service gets the saved records rather
                    // than this fragment's list.
                    if (isServiceReady()) {
                        List<HistoryInfo> nHistory = LitePal.findAll(HistoryInfo.class);
                        professionService.setHistory(nHistory);
                    }
                    ((MainActivity) requireContext()).updateNotification(3);
                    anyLayer.dismiss();
                })
                .show();
    }

    /**
     * Maps a tempo to an Italian term using ranges that exclude the lower bound and include the
     * upper one. For example, 60 falls in (55,65] and gives "Adagio", while both 70 and 75 give
     * "Andante". Values at or below 40, or above 500, fall through to "Grave".
     */
    public final String getTempoName(int degree) {
        if (degree > 40 && degree <= 45) return "Largo";
        else if (degree > 45 && degree <= 50) return "Lento";
        else if (degree > 50 && degree <= 55) return "Larghetto";
        else if (degree > 55 && degree <= 65) return "Adagio";
        else if (degree > 65 && degree <= 69) return "Adagietto";
        else if (degree > 69 && degree <= 72) return "Andante";
        else if (degree > 72 && degree <= 77) return "Andante";
        else if (degree > 77 && degree <= 83) return "Andantino";
        else if (degree > 83 && degree <= 85) return "Marcia moderato";
        else if (degree > 85 && degree <= 97) return "Moderato";
        else if (degree > 97 && degree <= 109) return "Allegretto";
        else if (degree > 109 && degree <= 132) return "Animato";
        else if (degree > 132 && degree <= 140) return "Allegro";
        else if (degree > 140 && degree <= 150) return "Allegro vivace";
        else if (degree > 150 && degree <= 167) return "Vivace";
        else if (degree > 167 && degree <= 177) return "Presto";
        else if (degree > 177 && degree <= 500) return "Prestissimo";

        return "Grave";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beat_mode;
    }

    /**
     * True only when the service is bound and reports running.
     */
    public boolean isPlaying() {
        return isServiceReady() && professionService.isRunning();
    }

    // Checks the play quota; on the free plan a successful check uses up one play.
    public boolean canPlay() {
        // Checks in order: not attached, already running, pro, ads disabled. Each of those except
        // "not attached" returns true without counting a play.
        if (!isAdded()) {
            return false;
        }
        if (isServiceReady() && professionService.isRunning()) {
            return true;
        }
        if (SpUtils.get("isPro", false)) {
            return true;
        }
        // With ads enabled, the limit depends on "getAd". When it is true, the remote "playCount"
        // (default 10) applies; when false, "firstCount" (default 0) applies. For example, with
        // getAd false and the default firstCount, 0 >= 0 refuses the first play.
        if (ConfigUtils.isAdEnabled()) {
            if (SpUtils.get("getAd", false)) {
                if (SpUtils.get("playCount", 0) >= Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10"))) {
                    return false;
                }
            } else if (SpUtils.get("playCount", 0) >= Integer.parseInt(BFYConfig.getOtherParamsForKey("firstCount", "0"))) {
                return false;
            }
            // The play is counted before playback starts, and the activity is told the count
            // changed.
            SpUtils.put("playCount", SpUtils.get("playCount", 0) + 1);
            ((MainActivity) requireContext()).onPlayCountChanged();
            return true;
        }
        return true;
    }

    // Like canPlay(), but without using up a play.
    public boolean hasPlayQuota() {
        // Same decision as canPlay() except there is no isAdded() check and nothing is counted, so
        // it can be called repeatedly to query the state.
        if (isServiceReady() && professionService.isRunning()) {
            return true;
        } else if (SpUtils.get("isPro", false)) {
            return true;
        } else if (ConfigUtils.isAdEnabled()) {
            if (SpUtils.get("getAd", false)) {
                int playCount = Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10"));
                if (SpUtils.get("playCount", 0) < playCount) {
                    return true;
                } else {
                    return false;
                }
            } else {
                int firstCount = Integer.parseInt(BFYConfig.getOtherParamsForKey("firstCount", "0"));
                if (SpUtils.get("playCount", 0) < firstCount) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    public void resumePlayback() {
        // Starts playback without any quota check and without updating the notification. It does
        // nothing if the fragment is detached, the service is unbound, or the service is already
        // running.
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isServiceReady()) {
            history = LitePal.findAll(HistoryInfo.class);
            if (isServiceReady()) professionService.setHistory(history);
            if (professionService != null && !professionService.isRunning()) {
                professionService.setBpm(SpUtils.get("professionDegree", 60));
                professionService.start();
                ((MainActivity) requireContext()).playRhythm();
                if (!SpUtils.get("isPro", false) && ConfigUtils.isAdEnabled()) {
                    csl_seek_none.setVisibility(View.VISIBLE);
                }
                timerHandler.post(timerRunnable);
                beatHandler.post(beatRunnable);
                paused = false;
            }
        }
    }

    public void stopPlayback() {
        // Has no notification update. togglePlayback calls it and then updates the notification
        // itself.
        if (!isAdded()) return;
        // Reset order matches the play button's stop branch: service first, then both loops, the
        // overlay and the timer display.
        if (isServiceReady() && professionService.isRunning()) {
            professionService.stop();
            timerHandler.removeCallbacks(timerRunnable);
            beatHandler.removeCallbacks(beatRunnable);
            csl_seek_none.setVisibility(View.GONE);
            tickCount = 0;
            tv_timer.setText(ConfigUtils.formatSeconds(tickCount));
            refreshTimesTips();
            ((MainActivity) requireActivity()).setElapsedTime(ConfigUtils.formatSeconds(tickCount));
            tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));
        }
    }

    /**
     * Unlike stopPlayback(), this keeps tickCount. The activity receives the session's elapsed
     * time while the local timer reads zero.
     */
    public void stopAndShowElapsed() {
        if (!isAdded()) return;
        if (isServiceReady() && professionService.isRunning()) {
            professionService.stop();
            timerHandler.removeCallbacks(timerRunnable);
            beatHandler.removeCallbacks(beatRunnable);
            csl_seek_none.setVisibility(View.GONE);

            // The display is zeroed while tickCount keeps its value. refreshTimesTips therefore
            // sees a nonzero count and keeps the timer visible rather than the remaining-plays
            // label. A later start continues counting from the kept value.
            tv_timer.setText(ConfigUtils.formatSeconds(0));
            refreshTimesTips();
            tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));
            ((MainActivity) requireActivity()).setElapsedTime(ConfigUtils.formatSeconds(tickCount));
            tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));
        }
    }

    public void togglePlayback() {
        // Returns early when unbound, so unlike the play button, no play can be counted before the
        // service is reachable.
        if (!isAdded()) return;
        if (!isServiceReady()) return;
        // The stop path updates the notification here. The start path leaves that to
        // startPlaybackGated.
        if (isServiceReady() && professionService.isRunning()) {
            stopPlayback();
            ((MainActivity) requireContext()).updateNotification(1);
        } else {
            startPlaybackGated();
        }
    }

    public void startPlaybackGated() {
        if (!isAdded()) return;
        // The quota is checked and counted first. When it is refused, the reward dialog opens
        // without writing "fullDialog".
        if (canPlay()) {
            if (isServiceReady()) {
                history = LitePal.findAll(HistoryInfo.class);
                if (isServiceReady()) professionService.setHistory(history);
                if (professionService != null && !professionService.isRunning()) {
                    professionService.setBpm(SpUtils.get("professionDegree", 60));
                    professionService.start();
                    ((MainActivity) requireContext()).playRhythm();
                    if (!SpUtils.get("isPro", false) && ConfigUtils.isAdEnabled()) {
                        csl_seek_none.setVisibility(View.VISIBLE);
                    }
                    timerHandler.post(timerRunnable);
                    beatHandler.post(beatRunnable);
                    paused = false;
                    ((MainActivity) requireContext()).updateNotification(2);
                }
            }
        } else {
            ((MainActivity) requireContext()).showTimesReward(true, true);
        }
    }

    /**
     * Builds the strip from stored rows, then restores the play state, labels, tempo, and the
     * vibration and flash toggles from preferences. Finally it attaches the slider listener.
     */
    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Press animations (scale down 0.8x on touch-down, back to 1.0x on touch-up) for the main buttons.
        setPressScaleListener(iv_profession_play);
        setPressScaleListener(iv_flash);
        setPressScaleListener(iv_shock);
        setPressScaleListener(csl_beats);
        setPressScaleListener(iv_bpm_down);
        setPressScaleListener(iv_bpm_up);
        setPressScaleListener(iv_get_times);
        // This is the same hide that hideGetTimes performs, applied at creation.
        if (ConfigUtils.shouldHideTimes()) {
            iv_get_times.setVisibility(View.GONE);
        }
        // An empty table means first use, so a default meter is created and saved.
        history = LitePal.findAll(HistoryInfo.class);
        if (history.size() == 0) {
            // No saved beats yet: create a 4-beat meter with a stressed first beat.
            for (int i = 0; i < 4; i++) {
                ImageView bg = new ImageView(requireContext());
                // Only the first background gets the stress look, matching the tone 2 saved for
                // index 0 below.
                bg.setImageResource(i == 0 ? R.mipmap.bg_stress_normal : R.mipmap.bg_bass_normal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so these gaps are 20 px, not dp. The same values appear
                // in setBeatLayout's 4-or-fewer band.
                params.setMargins(20, 0, 20, 0);
                params.weight = 1;
                bg.setLayoutParams(params);
                beatBackgrounds.add(bg);
                ((MainActivity) requireContext()).addFullPoint(bg);
                ImageView doodle = new ImageView(requireContext());
                doodle.setImageResource(i == 0 ? R.mipmap.icon_stress_normal : R.mipmap.icon_bass_normal);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(20, 0, 20, 0);
                // The icon height is fixed at 162 dp, converted to pixels.
                params.height = (int) DensityUtils.dpToPx(162);
                params.weight = 1;
                doodle.setLayoutParams(params);
                beatIcons.add(doodle);
                ll_profession_beat.addView(doodle);
                final ImageView icon = doodle;
                // Captured by the listener below so each icon knows its own position.
                final int imageViewIndex = i;


                HistoryInfo historyInfo = new HistoryInfo();
                if (imageViewIndex == 0) {
                    historyInfo.setTone(2);
                } else {
                    historyInfo.setTone(1);
                }
                historyInfo.setNum(imageViewIndex + "");
                historyInfo.save();

                history.add(historyInfo);

                // Cycles this beat's tone on each tap: stress (2), then bass (1), then silent (3),
                // then back to stress.
                doodle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SpUtils.get("isPro", false)) {
                            if (ConfigUtils.isAdEnabled()) {
                                if (isServiceReady() && professionService.isRunning()) {
                                    // Free users cannot edit during playback. pendingTone is set
                                    // to 2, and the pause dialog opens with the editor flag set to
                                    // false.
                                    pendingTone = 2;
                                    showPauseDialog(false);
                                    return;
                                }
                            }
                        }
                        // The rows are re-queried so the tone read below includes earlier taps.
                        // This also replaces the history field.
                        history = LitePal.findAll(HistoryInfo.class);

                        Log.e("1909", "imageViewIndex: " + imageViewIndex);
                        // setBeatIcons is given the old tone and shows the next one. For example,
                        // stored 2 (stress) is drawn as bass.
                        setBeatIcons(history.size() - 1, history.get(imageViewIndex).getTone(), icon, bg);
                        HistoryInfo historyInfo_ = new HistoryInfo();
                        historyInfo_.setNum(imageViewIndex + "");
                        // Next-tone rule: 1 goes to 3, and otherwise the tone drops by one. So 2
                        // gives 1, 1 gives 3, and 3 gives 2.
                        if (history.get(imageViewIndex).getTone() == 1) {

                            historyInfo_.setTone(3);
                        } else {
                            historyInfo_.setTone(history.get(imageViewIndex).getTone() - 1);
                        }
                        try {
                            // Rewrites the tone of the row whose num matches this beat's index. A
                            // failure is only logged, which would leave the icon ahead of the
                            // stored tone.
                            historyInfo_.updateAll("num=?", "" + imageViewIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The service receives the freshly stored rows, so the next cycle plays
                        // the new tone.
                        if (isServiceReady()) {
                            List<HistoryInfo> nHistory = LitePal.findAll(HistoryInfo.class);
                            professionService.setHistory(nHistory);
                        }
                    }
                });
            }
        } else {
            // Saved rows exist, so each one is drawn with its stored tone, using history.size() -
            // 1 as the size-band ordinal.
            for (int i = 0; i < history.size(); i++) {
                ImageView bg = new ImageView(requireContext());
                ImageView doodle = new ImageView(requireContext());
                setBeatIconsForTone(history.size() - 1, history.get(i).getTone(), doodle, bg);
                final ImageView icon = doodle;
                final int imageViewIndex = i;
                // The layout band is chosen by the total beat count, the same value the dialog
                // passes when rebuilding.
                setBeatLayout(history.size(), icon, bg);
                beatIcons.add(doodle);
                beatBackgrounds.add(bg);
                ((MainActivity) requireContext()).addFullPoint(bg);
                ll_profession_beat.addView(doodle);

                doodle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SpUtils.get("isPro", false)) {
                            if (ConfigUtils.isAdEnabled()) {
                                if (isServiceReady() && professionService.isRunning()) {
                                    pendingTone = 2;
                                    showPauseDialog(false);
                                    return;
                                }
                            }
                        }
                        Log.e("1909", "imageViewIndex: " + imageViewIndex);
                        history = LitePal.findAll(HistoryInfo.class);

                        setBeatIcons(history.size() - 1, history.get(imageViewIndex).getTone(), icon, bg);
                        HistoryInfo historyInfo = new HistoryInfo();
                        historyInfo.setNum(imageViewIndex + "");
                        if (history.get(imageViewIndex).getTone() == 1) {
                            historyInfo.setTone(3);
                        } else {
                            historyInfo.setTone(history.get(imageViewIndex).getTone() - 1);
                        }
                        try {
                            historyInfo.updateAll("num=?", "" + imageViewIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isServiceReady()) {
                            List<HistoryInfo> nHistory = LitePal.findAll(HistoryInfo.class);
                            professionService.setHistory(nHistory);
                        }
                    }
                });
            }
        }
        // profession_play is written by onPlayStarted() and onPlayStopped(). It restores the pause
        // icon and the free-plan overlay when the view is recreated during playback.
        if (SpUtils.get("profession_play", false)) {
            // Only the icon and overlay are restored here. The timer and pulse loops are started
            // only by the start paths.
            iv_profession_play.setImageResource(R.mipmap.icon_home_pause);
            if (!SpUtils.get("isPro", false)) {
                if (ConfigUtils.isAdEnabled()) {
                    csl_seek_none.setVisibility(View.VISIBLE);
                }
            }
        }
        tv_beats.setText("beats-" + history.size());
        tv_beats.setText("beats-" + history.size());
        ((MainActivity) requireContext()).setFullBeatsText(("beats-" + history.size()));
        ((MainActivity) requireContext()).setBeatBpmText("BPM·" + SpUtils.get("professionDegree", 60));
        tv_profession_prestissimo.setText(getTempoName(SpUtils.get("professionDegree", 60)));
        // The progress is set before the listener is attached, so restoring the slider does not
        // write the tempo back or notify the service.
        int i = SpUtils.get("professionDegree", 60) - 30;
        seekbar.setProgress(i * 100 / 100);
        // The vibration and flash toggles are redrawn from their preferences, and the same state
        // is mirrored to the activity.
        if (SpUtils.get("shock", false)) {
            iv_shock.setImageResource(R.mipmap.icon_shock_on);
            ((MainActivity) requireContext()).setFullBeatShockVisibility(View.VISIBLE);
        } else {
            iv_shock.setImageResource(R.mipmap.icon_bg_shock);
            ((MainActivity) requireContext()).setFullBeatShockVisibility(View.GONE);
        }
        if (SpUtils.get("professionFlash", false)) {
            iv_flash.setImageResource(R.mipmap.icon_flash_on);
            ((MainActivity) requireContext()).setFullBeatFlashVisibility(View.VISIBLE);
        } else {
            iv_flash.setImageResource(R.mipmap.icon_bg_flash);
            ((MainActivity) requireContext()).setFullBeatFlashVisibility(View.GONE);
        }
        // Fires for user drags and for programmatic setProgress calls, such as from the step
        // buttons.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                Log.e("2002", "i: " + progress);
                // The slider starts at 30 BPM
                int bpm = progress + 30;
                ((MainActivity) requireContext()).setBeatBpmText("BPM·" + bpm);
                // Stored on every change, so start paths and the step buttons read the latest
                // tempo.
                SpUtils.put("professionDegree", bpm);
                tv_profession_prestissimo.setText(getTempoName(bpm));
                // The tempo is pushed whether or not playback is running.
                if (professionService != null) professionService.setBpm(bpm);
                ((MainActivity) requireContext()).updateNotification(3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });
        // Runs after tickCount is set up: at creation it is 0, so the remaining-plays label shows
        // unless times are hidden.
        refreshTimesTips();
    }

    /**
     * Binding is asynchronous: professionService stays unset and isServiceReady() false until
     * onServiceConnected runs. BIND_AUTO_CREATE creates the service if needed.
     */
    @Override
    public void onStart() {
        Intent intent = new Intent(requireContext(), ProfessionService.class);
        requireContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    /**
     * Persists the playing flag so a recreated view can restore the pause icon and overlay in
     * finishCreateView.
     */
    @Override
    public void onPlayStarted() {
        SpUtils.put("profession_play", true);
        iv_profession_play.setImageResource(R.mipmap.icon_home_pause);
    }

    /**
     * The icon is null-checked because the service may report a stop when views are not bound.
     */
    @Override
    public void onPlayStopped() {
        SpUtils.put("profession_play", false);
        if (iv_profession_play != null) iv_profession_play.setImageResource(R.mipmap.icon_play);
    }

    /**
     * Cancels both loops, stops playback if running, and then unbinds. Without the removals, the
     * loops would keep posting after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) timerHandler.removeCallbacks(timerRunnable);
        if (beatHandler != null) beatHandler.removeCallbacks(beatRunnable);
        if (isServiceReady() && professionService.isRunning())
            professionService.stop();
        if (isServiceReady()) requireContext().unbindService(this);
    }

    // Margins and icon height shrink as the number of beats grows.
    public final void setBeatLayout(int size, ImageView doodle, ImageView bg) {
        // Size bands: up to 4, then 5-8, 9-12 and 13 or more. Margins shrink across the bands. For
        // example, 6 beats gives background margins of 15 px and icon margins of 10 px.
        LinearLayout.LayoutParams params;
        if (size <= 4) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 0, 20, 0);
            params.weight = 1;
            bg.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 0, 20, 0);
            params.height = (int) DensityUtils.dpToPx(162);
        } else if (size > 4 && size <= 8) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(15, 0, 15, 0);
            params.weight = 1;
            bg.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 10, 0);
            params.height = (int) DensityUtils.dpToPx(162);
        } else if (size > 8 && size <= 12) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 10, 0);
            params.weight = 1;
            bg.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(5, 0, 5, 0);
            params.height = (int) DensityUtils.dpToPx(162);
            // Only the 9-12 band sets a fixed base width of 10 px for the icon. Weight 1 then adds
            // a share of the parent's leftover space.
            params.width = 10;
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(5, 0, 5, 0);
            params.weight = 1;
            bg.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(3, 0, 3, 0);
            params.height = (int) DensityUtils.dpToPx(162);
        }

        // Weight 1 is applied in every band, so icons share the strip's space evenly.
        params.weight = 1;
        doodle.setLayoutParams(params);
    }

    // Shows the tone that a tap moves to from the stored tone (3 -> stress, 2 -> bass, else none).
    public final void setBeatIcons(int ordinal, int tone, ImageView img, ImageView bg) {
        // Uses the old stored tone to show the next one in the cycle: 3 draws stress, 2 draws
        // bass, and 1 draws silent.
        if (tone == 3) {
            bg.setImageResource(R.mipmap.bg_stress_normal);
        } else if (tone == 2) {
            bg.setImageResource(R.mipmap.bg_bass_normal);
        } else {
            bg.setImageResource(R.mipmap.bg_none_normal);
        }

        // The ordinal is beat count minus one. Bands 0-3, 4-7 and 8-11 select the base, _two and
        // _three icon sets, and anything else selects _four. For example, ordinal 5 gives _two.
        int resId = ordinal >= 0 && ordinal <= 3
                ? (tone == 3 ? R.mipmap.icon_stress_normal : tone == 2 ? R.mipmap.icon_bass_normal : R.mipmap.icon_none_normal)
                : ordinal >= 4 && ordinal <= 7
                ? (tone == 3 ? R.mipmap.icon_stress_normal_two : tone == 2 ? R.mipmap.icon_bass_normal_two : R.mipmap.icon_none_normal_two)
                : ordinal >= 8 && ordinal <= 11
                ? (tone == 3 ? R.mipmap.icon_stress_normal_three : tone == 2 ? R.mipmap.icon_bass_normal_three : R.mipmap.icon_none_normal_three)
                : (tone == 3 ? R.mipmap.icon_stress_normal_four : tone == 2 ? R.mipmap.icon_bass_normal_four : R.mipmap.icon_none_normal_four);

        img.setImageResource(resId);
    }

    // Shows a stored tone: 2 -> stress, 1 -> bass, else none.
    public final void setBeatIconsForTone(int ordinal, int tone, ImageView img, ImageView bg) {
        // Same background and icon choice as setBeatIcons, but keyed by the stored tone directly:
        // 2 is stress, 1 is bass, and anything else, such as 3, is silent.
        if (tone == 2) {
            bg.setImageResource(R.mipmap.bg_stress_normal);
        } else if (tone == 1) {
            bg.setImageResource(R.mipmap.bg_bass_normal);
        } else {
            bg.setImageResource(R.mipmap.bg_none_normal);
        }

        // Uses the same ordinal bands as setBeatIcons, so both methods draw the same size set for
        // a given beat count.
        int resId = ordinal >= 0 && ordinal <= 3
                ? (tone == 2 ? R.mipmap.icon_stress_normal : tone == 1 ? R.mipmap.icon_bass_normal : R.mipmap.icon_none_normal)
                : ordinal >= 4 && ordinal <= 7
                ? (tone == 2 ? R.mipmap.icon_stress_normal_two : tone == 1 ? R.mipmap.icon_bass_normal_two : R.mipmap.icon_none_normal_two)
                : ordinal >= 8 && ordinal <= 11
                ? (tone == 2 ? R.mipmap.icon_stress_normal_three : tone == 1 ? R.mipmap.icon_bass_normal_three : R.mipmap.icon_none_normal_three)
                : (tone == 2 ? R.mipmap.icon_stress_normal_four : tone == 1 ? R.mipmap.icon_bass_normal_four : R.mipmap.icon_none_normal_four);

        img.setImageResource(resId);
    }

    /**
     * Set to 2 by the beat taps just before they open the pause dialog.
     */
    public int pendingTone;

    /**
     * Wheel items "1" to "16". Position p on the wheel stands for p + 1 beats.
     */
    public ArrayList<String> beatNumbers = new ArrayList<>();
    /**
     * Filled with the same 16 values as beatNumbers each time the lists are reset.
     */
    public ArrayList<String> beatLabels = new ArrayList<>();

    /**
     * Clears before adding, so each call leaves exactly 16 entries in each list.
     */
    public final void resetBeatLists() {
        beatNumbers.clear();
        beatLabels.clear();
        beatNumbers.add("1");
        beatNumbers.add("2");
        beatNumbers.add("3");
        beatNumbers.add("4");
        beatNumbers.add("5");
        beatNumbers.add("6");
        beatNumbers.add("7");
        beatNumbers.add("8");
        beatNumbers.add("9");
        beatNumbers.add("10");
        beatNumbers.add("11");
        beatNumbers.add("12");
        beatNumbers.add("13");
        beatNumbers.add("14");
        beatNumbers.add("15");
        beatNumbers.add("16");

        beatLabels.add("1");
        beatLabels.add("2");
        beatLabels.add("3");
        beatLabels.add("4");
        beatLabels.add("5");
        beatLabels.add("6");
        beatLabels.add("7");
        beatLabels.add("8");
        beatLabels.add("9");
        beatLabels.add("10");
        beatLabels.add("11");
        beatLabels.add("12");
        beatLabels.add("13");
        beatLabels.add("14");
        beatLabels.add("15");
        beatLabels.add("16");
    }

    /**
     * Both checks are needed: after a disconnect professionService still holds its reference, but
     * serviceBound is false.
     */
    public final boolean isServiceReady() {
        return serviceBound && professionService != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder is the service's LocalBinder, which holds for an in-process
        // bind.
        ProfessionService.LocalBinder binder = (ProfessionService.LocalBinder) service;
        professionService = binder.getService();
        // Registers this fragment to receive onBeat, onPlayStarted, onPlayStopped and
        // onBpmChanged.
        professionService.setCallback(this);
        serviceBound = true;

        // If preferences say playing but the freshly bound service is idle, stop() is called on
        // the service to reconcile the two states.
        if (professionService != null && !professionService.isRunning()) {
            if (SpUtils.get("profession_play", false)) {
                professionService.stop();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The reference is kept, but isServiceReady() now returns false, so every guarded path
        // skips the service.
        serviceBound = false;
    }

    // Highlights the beat at index, then restores its normal look after a delay.
    @Override
    public void onBeat(int tone, int index) {
        // Service callbacks can arrive after detach. Returning here avoids touching the activity
        // or the views.
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((MainActivity) requireContext()).updateBeatIcon(tone);

        // Uses the same tone codes as the stored rows: 2 is stress, 1 is bass, and anything else
        // is silent.
        if (tone == 2) {
            // Stress beat, with the optional camera flash
            if (index >= beatIcons.size()) return;
            // Both lists are checked, because the beat dialog clears and refills them while the
            // service may still report old indexes.
            if (beatIcons.get(index) == null) return;

            if (index >= beatBackgrounds.size()) return;
            if (beatBackgrounds.get(index) == null) return;

            // The flash runs on its own thread, on for 40 ms (10 ms below API 21) and then off, so
            // the sleep never blocks the main thread.
            if (SpUtils.get("professionFlash", false)) {
                Log.e("aafsaf", "2");
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) requireContext()).turnFlashOn();
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Thread.sleep(40);
                                } else {
                                    Thread.sleep(10);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) requireContext()).turnFlashOff();
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Draws the highlighted look now, and a delayed task below restores the normal look.
            beatBackgrounds.get(index).setImageResource(R.mipmap.bg_stress_select);
            // The icon set is chosen by beat count: 1-4 base, 5-8 _two, 9-12 _three, and anything
            // else, including 0, _four.
            beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                    ? R.mipmap.icon_stress_highlight
                    : (history.size() > 4 && history.size() <= 8)
                    ? R.mipmap.icon_stress_highlight_two
                    : (history.size() > 8 && history.size() <= 12)
                    ? R.mipmap.icon_stress_highlight_three
                    : R.mipmap.icon_stress_highlight_four);
            // The restore delay is 300 ms for a single-beat meter, otherwise the stored interval.
            // For example, with 4 beats and the default interval, the highlight lasts 1000 ms.
            long timeInterval = history.size() == 1 ? 300L : SpUtils.get("professionInterval", 1000L);
            if (history.size() == 1) {
                // new Handler() binds to the calling thread's Looper, so onBeat must be called on
                // a thread that has one. Otherwise the constructor throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        // Checked again when the delay ends, because the strip may have been
                        // rebuilt with fewer beats in the meantime.
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;

                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_stress_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_stress_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_stress_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_stress_normal_three
                                : R.mipmap.icon_stress_normal_four);
                    }
                }, timeInterval);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;

                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_stress_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_stress_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_stress_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_stress_normal_three
                                : R.mipmap.icon_stress_normal_four);
                    }
                }, timeInterval);
            }
        } else if (tone == 1) {
            // Bass beat
            if (index >= beatIcons.size()) return;
            if (index >= beatBackgrounds.size()) return;
            // Bass highlight. It follows the same pattern as the stress branch, but with no flash.
            beatBackgrounds.get(index).setImageResource(R.mipmap.bg_bass_select);
            beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                    ? R.mipmap.icon_bass_highlight
                    : (history.size() > 4 && history.size() <= 8)
                    ? R.mipmap.icon_bass_highlight_two
                    : (history.size() > 8 && history.size() <= 12)
                    ? R.mipmap.icon_bass_highlight_three
                    : R.mipmap.icon_bass_highlight_four);
            // Same delay rule as the stress branch: 300 ms for one beat, otherwise the stored
            // interval.
            long timeInterval = history.size() == 1 ? 300L : SpUtils.get("professionInterval", 1000L);
            if (history.size() == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;
                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_bass_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_bass_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_bass_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_bass_normal_three
                                : R.mipmap.icon_bass_normal_four);
                    }
                }, timeInterval);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;
                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_bass_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_bass_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_bass_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_bass_normal_three
                                : R.mipmap.icon_bass_normal_four);
                    }
                }, timeInterval);
            }
        } else {
            // Silent beat
            if (index >= beatIcons.size()) return;
            if (index >= beatBackgrounds.size()) return;
            // Silent beats still get a visible highlight, so the current position shows even with
            // no sound.
            beatBackgrounds.get(index).setImageResource(R.mipmap.bg_none_select);
            beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                    ? R.mipmap.icon_none_highlight
                    : (history.size() > 4 && history.size() <= 8)
                    ? R.mipmap.icon_none_highlight_two
                    : (history.size() > 8 && history.size() <= 12)
                    ? R.mipmap.icon_none_highlight_three
                    : R.mipmap.icon_none_highlight_four);
            // Same delay rule as the other tones.
            long timeInterval = history.size() == 1 ? 300L : SpUtils.get("professionInterval", 1000L);
            if (history.size() == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;

                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_none_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_none_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_none_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_none_normal_three
                                : R.mipmap.icon_none_normal_four);
                    }
                }, timeInterval);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore Normal state
                        if (index >= beatIcons.size()) return;
                        if (beatIcons.get(index) == null) return;

                        if (index >= beatBackgrounds.size()) return;
                        if (beatBackgrounds.get(index) == null) return;

                        beatBackgrounds.get(index).setImageResource(R.mipmap.bg_none_normal);
                        beatIcons.get(index).setImageResource((history.size() > 0 && history.size() <= 4)
                                ? R.mipmap.icon_none_normal
                                : (history.size() > 4 && history.size() <= 8)
                                ? R.mipmap.icon_none_normal_two
                                : (history.size() > 8 && history.size() <= 12)
                                ? R.mipmap.icon_none_normal_three
                                : R.mipmap.icon_none_normal_four);
                    }
                }, timeInterval);
            }
        }
    }

    /**
     * No-op: the tempo label and stored value are updated by the slider listener.
     */
    @Override
    public void onBpmChanged(int newBpm) {
    }

    /**
     * Shrinks the touched view to 0.8x over 50 ms on press and restores it on release. Returning
     * false lets the normal click handling run.
     */
    private class PressScaleListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
                    break;
                case MotionEvent.ACTION_UP:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                    break;
            }
            return false;
        }
    }

    /**
     * setOnTouchListener replaces any touch listener the view already had.
     */
    public final void setPressScaleListener(View view) {
        view.setOnTouchListener(new PressScaleListener());
    }
}
