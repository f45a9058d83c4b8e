/*
 * Robolectric tests of RhythmFragment and MetronomeService. The setup switches to the rhythm tab
 * before reading the fragment, and each test then clicks play, the tempo, pattern, flash and shock
 * controls. The checks cover SpUtils keys, the icons in the fragment and the full-screen panel,
 * and the service's bpm, interval and tones. buyPro lifts the quota before play, and later
 * advances the looper so ticks and the timer move.
 */
package com.vr9.cv62.tvl.fragment;

import static com.vr9.cv62.tvl.AppHost.buyPro;
import static com.vr9.cv62.tvl.AppHost.click;
import static com.vr9.cv62.tvl.AppHost.imageOf;
import static com.vr9.cv62.tvl.AppHost.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.vr9.cv62.tvl.AppHost;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.service.MetronomeService;

import metronome.app.core.shared.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RhythmFragmentTest {
    private MainActivity activity;
    private RhythmFragment rhythm;

    @Before
    public void start() throws Exception {
        activity = AppHost.start();
        click(activity.rbt_main_rhythm);
        rhythm = activity.rhythmFragment;
    }

    @Test
    public void playTicksThePatternAndStopResetsTheTimer() {
        buyPro(activity);
        click(rhythm.iv_rhythm_play);
        assertTrue(AppHost.metronomeService.isRunning());
        assertEquals(R.mipmap.icon_home_pause, imageOf(rhythm.iv_rhythm_play));
        // The change hint hides while playing and shows again after stop, when the timer also goes
        // back to 00:00.
        assertEquals(View.GONE, rhythm.tv_click_change.getVisibility());
        later(1000);
        assertEquals("00:02", rhythm.tv_timer.getText().toString());
        assertEquals("00:02", activity.tv_full_timer.getText().toString());
        // After one second of looper time the top image has moved to its second state and the
        // second sound has played.
        assertEquals(R.mipmap.icon_rhythm_state_two, imageOf(rhythm.iv_rhythm_top));
        assertTrue(shadowOf(AppHost.metronomeService.soundSP).wasResourcePlayed(R.raw.test_two));

        click(rhythm.iv_rhythm_play);
        assertFalse(AppHost.metronomeService.isRunning());
        assertEquals(R.mipmap.icon_play, imageOf(rhythm.iv_rhythm_play));
        assertEquals("00:00", rhythm.tv_timer.getText().toString());
        assertEquals(View.VISIBLE, rhythm.tv_click_change.getVisibility());
    }

    @Test
    public void tempoButtonsRetuneTheService() {
        click(rhythm.iv_bpm_up);
        assertEquals(61, SpUtils.getInt("degree", 0));
        assertEquals("Adagio", rhythm.tv_profession_prestissimo.getText().toString());
        assertEquals("BPM·61", activity.tv_full_bpm.getText().toString());
        assertEquals(61, AppHost.metronomeService.bpm);
        // The service ticks faster than the beat: at 61 BPM the interval is 60000 / 4 / 61 = 245
        // ms. From 60, thirty-one steps down stop at the floor of 30.
        assertEquals(60000 / 4 / 61, AppHost.metronomeService.intervalMillis);
        click(rhythm.iv_bpm_down);
        assertEquals(60, SpUtils.getInt("degree", 0));
        for (int i = 0; i < 31; i++) click(rhythm.iv_bpm_down);
        assertEquals(30, SpUtils.getInt("degree", 0));
    }

    @Test
    public void patternDialogSetsTonesModeAndIcons() {
        // Choosing the ninth pattern stores two keys, rhythmMode 3 and rhythm_mode 8, hands
        // patternNine to the service, updates both mode icons and closes the dialog.
        click(activity.findViewById(R.id.ll_change_rhythm));
        click(activity.findViewById(R.id.iv_mode_nine));
        assertEquals(3, SpUtils.getInt("rhythmMode", 0));
        assertEquals(8, SpUtils.getInt("rhythm_mode", 0));
        assertEquals(rhythm.patternNine, AppHost.metronomeService.tones);
        assertEquals(R.mipmap.icon_mode_nine, imageOf(rhythm.iv_rhythm_mode));
        assertEquals(R.mipmap.icon_mode_nine, imageOf(activity.iv_full_rhythm_mode));
        assertEquals(null, activity.findViewById(R.id.iv_mode_nine));
    }

    @Test
    public void flashAsksForTheCameraThenTogglesTheRhythmPanelIcon() {
        click(rhythm.iv_flash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The rhythm fragment requests the camera with code 103, where the beat fragment uses 102.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once the app holds the permission, a flash click toggles directly without the dialog.
        // Each lastClickTime reset lets the next click pass the click-interval check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        rhythm.lastClickTime = 0;
        click(rhythm.iv_flash);
        assertTrue(SpUtils.getBoolean("rhythmFlash", false));
        assertEquals(R.mipmap.icon_flash_on, imageOf(rhythm.iv_flash));
        assertEquals(View.VISIBLE, activity.iv_full_flash.getVisibility());
        rhythm.lastClickTime = 0;
        click(rhythm.iv_flash);
        // Turning the rhythm flash off hides the full-screen flash icons of both panels.
        assertEquals(View.GONE, activity.iv_full_flash.getVisibility());
        assertEquals(View.GONE, activity.iv_full_beat_flash.getVisibility());
    }

    @Test
    public void shockVibratesEachGroup() {
        buyPro(activity);
        click(rhythm.iv_shock);
        assertTrue(SpUtils.getBoolean("rhythmShock", false));
        assertEquals(View.VISIBLE, activity.iv_full_shock.getVisibility());
        click(rhythm.iv_rhythm_play);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void startedServiceStartsAndPauses() {
        Intent start = new Intent("sample.metronome.ACTION_START").putExtra("sample.metronome.EXTRA_BPM", 120);
        // The service is built with the start intent and then started, so it is already running at
        // 120 BPM with 125 ms ticks, a quarter of 500.
        MetronomeService service = Robolectric.buildService(MetronomeService.class, start).create().startCommand(0, 1).get();
        assertTrue(service.isRunning());
        assertEquals(125, service.intervalMillis);
        service.onStartCommand(new Intent("sample.metronome.ACTION_PAUSE"), 0, 2);
        assertFalse(service.isRunning());
    }

    @Test
    public void tempoNamesAndBeatTimingFollowRhythmMode() {
        // Names change at fixed bounds, 45 Largo and 46 Lento. Any value above 500 falls back to
        // Grave.
        assertEquals("Grave", rhythm.getTempoName(40));
        assertEquals("Largo", rhythm.getTempoName(45));
        assertEquals("Lento", rhythm.getTempoName(46));
        assertEquals("Prestissimo", rhythm.getTempoName(500));
        assertEquals("Grave", rhythm.getTempoName(501));
        // The default mode has 3 beats per group and gives 250 ms at 60 BPM. Mode 3 has 2 and
        // gives 333 ms, which converts back to 60. Mode 6 has 5.
        assertEquals(3, rhythm.getBeatsPerGroup());
        assertEquals(250, MetronomeService.intervalFromBpm(60));
        SpUtils.putInt("rhythmMode", 3);
        assertEquals(2, rhythm.getBeatsPerGroup());
        assertEquals(333, MetronomeService.intervalFromBpm(60));
        assertEquals(60, MetronomeService.bpmFromInterval(333));
        SpUtils.putInt("rhythmMode", 6);
        assertEquals(5, rhythm.getBeatsPerGroup());
    }
}
