/*
 * Robolectric tests of BeatModeFragment and ProfessionService. Each test starts MainActivity
 * through AppHost and clicks the beat strip, the beat-count wheel, the tempo, flash and shock
 * buttons, and play. It then checks the HistoryInfo rows saved with LitePal, the image resources
 * shown in the strip and the full-screen panel, SpUtils keys and the service's fields. buyPro is
 * called before play so the quota does not stop the start, and later advances the looper to the
 * next beats.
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

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.vr9.cv62.tvl.AppHost;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.WheelPicker;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.service.ProfessionService;

import metronome.app.core.shared.util.SpUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BeatModeFragmentTest {
    private MainActivity activity;
    private BeatModeFragment beats;

    @Before
    public void start() throws Exception {
        activity = AppHost.start();
        beats = activity.beatModeFragment;
    }

    /**
     * Returns the tone of every saved HistoryInfo row, in the order findAll gives them, one value
     * per beat in the strip.
     */
    private int[] tones() {
        List<HistoryInfo> rows = LitePal.findAll(HistoryInfo.class);
        int[] tones = new int[rows.size()];
        for (int i = 0; i < tones.length; i++) tones[i] = rows.get(i).getTone();
        return tones;
    }

    /** Picks a beat count on the wheel, as a user's scroll would, and confirms it. */
    private void pickBeats(int count) throws Exception {
        click(beats.csl_beats);
        WheelPicker wheel = activity.findViewById(R.id.wheelpicker);
        // setValueInternal is private in NumberPicker, and passing true for notifyChange runs the
        // value-change listener as a user scroll does. The wheel value is one less than the beat
        // count, so 6 beats is value 5.
        Method userPick = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        userPick.setAccessible(true);
        userPick.invoke(wheel, count - 1, true);
        click(activity.findViewById(R.id.iv_dialog_select));
    }

    @Test
    public void firstStartSavesFourBeatsAndTapsCycleTheirTone() throws Exception {
        // The first start saves four beats, the first with tone 2 and the rest with tone 1. Taps
        // on a beat cycle its tone 2 → 1 → 3 → 2, and the icon goes stress → bass → none → stress.
        assertEquals("[2, 1, 1, 1]", java.util.Arrays.toString(tones()));
        assertEquals(4, beats.ll_profession_beat.getChildCount());
        assertEquals(4, activity.ll_full_point.getChildCount());
        ImageView first = (ImageView) beats.ll_profession_beat.getChildAt(0);
        click(first);
        assertEquals(1, tones()[0]);
        assertEquals(R.mipmap.icon_bass_normal, imageOf(first));
        click(first);
        assertEquals(3, tones()[0]);
        assertEquals(R.mipmap.icon_none_normal, imageOf(first));
        click(first);
        assertEquals(2, tones()[0]);
        assertEquals(R.mipmap.icon_stress_normal, imageOf(first));

        // The second beat goes from 1 to 3 and is stored, so a fresh start draws it with the none
        // icon.
        click(beats.ll_profession_beat.getChildAt(1));
        MainActivity again = AppHost.start();
        assertEquals(R.mipmap.icon_none_normal, imageOf((ImageView) again.beatModeFragment.ll_profession_beat.getChildAt(1)));
    }

    @Test
    public void beatsCountGrowsAndShrinksTheStrip() throws Exception {
        // Growing to 6 appends tone-1 rows and gives the service six history entries. Shrinking to
        // 3 keeps the first three rows. A single beat stores tone 1, not 2.
        pickBeats(6);
        assertEquals("[2, 1, 1, 1, 1, 1]", java.util.Arrays.toString(tones()));
        assertEquals(6, beats.ll_profession_beat.getChildCount());
        assertEquals(6, activity.ll_full_point.getChildCount());
        assertEquals("beats-6", beats.tv_beats.getText().toString());
        assertEquals("beats-6", activity.tv_full_beats.getText().toString());
        assertEquals(6, AppHost.professionService.history.size());
        click(beats.ll_profession_beat.getChildAt(5));
        assertEquals(3, tones()[5]);

        pickBeats(3);
        assertEquals("[2, 1, 1]", java.util.Arrays.toString(tones()));
        assertEquals(3, beats.ll_profession_beat.getChildCount());
        click(beats.ll_profession_beat.getChildAt(2));
        assertEquals(3, tones()[2]);

        pickBeats(1);
        assertEquals("[1]", java.util.Arrays.toString(tones()));
    }

    @Test
    public void playHighlightsEachBeatAndStopResetsTheTimer() {
        buyPro(activity);
        click(beats.iv_profession_play);
        assertTrue(AppHost.professionService.isRunning());
        assertEquals(R.mipmap.icon_home_pause, imageOf(beats.iv_profession_play));
        ImageView firstBg = (ImageView) activity.ll_full_point.getChildAt(0);
        assertEquals(R.mipmap.bg_stress_select, imageOf(firstBg));
        assertEquals(R.mipmap.icon_stress_highlight, imageOf(activity.iv_full_beats));
        assertTrue(shadowOf(AppHost.professionService.soundSP).wasResourcePlayed(R.raw.test_one));
        // One second of looper time at the default tempo moves the highlight from the first beat
        // to the second, and the timer reads 00:02.
        later(1000);
        assertEquals(R.mipmap.bg_stress_normal, imageOf(firstBg));
        assertEquals(R.mipmap.bg_bass_select, imageOf((ImageView) activity.ll_full_point.getChildAt(1)));
        assertEquals("00:02", beats.tv_timer.getText().toString());
        assertEquals("00:02", activity.tv_full_beat_timer.getText().toString());

        click(beats.iv_profession_play);
        assertFalse(AppHost.professionService.isRunning());
        assertEquals(R.mipmap.icon_play, imageOf(beats.iv_profession_play));
        assertEquals("00:00", beats.tv_timer.getText().toString());
    }

    @Test
    public void tempoButtonsRetuneTheService() {
        // The default tempo is 60 BPM, named Adagio. One step up gives 61 and an interval of 60000
        // / 61 = 983 ms. From 59, thirty steps down stop at 30 instead of reaching 29.
        assertEquals("BPM·60", activity.tv_full_beat_bpm.getText().toString());
        assertEquals("Adagio", beats.tv_profession_prestissimo.getText().toString());
        click(beats.iv_bpm_up);
        assertEquals(61, SpUtils.get("professionDegree", 0));
        assertEquals("BPM·61", activity.tv_full_beat_bpm.getText().toString());
        assertEquals(60000 / 61, AppHost.professionService.intervalMillis);
        click(beats.iv_bpm_down);
        click(beats.iv_bpm_down);
        assertEquals(59, SpUtils.get("professionDegree", 0));
        for (int i = 0; i < 30; i++) click(beats.iv_bpm_down);
        assertEquals(30, SpUtils.get("professionDegree", 0));
    }

    @Test
    public void flashAsksForTheCameraAndShockVibratesEachBeat() {
        // The first flash click shows an explanation dialog, whose positive button requests the
        // camera with code 102. Feeding a granted result back turns the flash on in both panels.
        click(beats.iv_flash);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(102, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SpUtils.get("professionFlash", false));
        assertEquals(R.mipmap.icon_flash_on, imageOf(beats.iv_flash));
        assertEquals(View.VISIBLE, activity.iv_full_beat_flash.getVisibility());

        buyPro(activity);
        // Clearing lastClickTime lets the shock click count straight after the previous one, since
        // the fragment ignores clicks that follow too closely.
        beats.lastClickTime = 0;
        click(beats.iv_shock);
        assertEquals(View.VISIBLE, activity.iv_full_beat_shock.getVisibility());
        click(beats.iv_profession_play);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void startedServiceStartsAndPauses() {
        // The service is driven without the fragment, so its beat list is set from the saved rows
        // first. At 120 BPM the interval is 500 ms.
        Intent start = new Intent("sample.metronome.ACTION_START").putExtra("sample.metronome.EXTRA_BPM", 120);
        ProfessionService service = Robolectric.buildService(ProfessionService.class).create().get();
        service.setHistory(LitePal.findAll(HistoryInfo.class));
        service.onStartCommand(start, 0, 1);
        assertTrue(service.isRunning());
        assertEquals(500, service.intervalMillis);
        service.onStartCommand(new Intent("sample.metronome.ACTION_PAUSE"), 0, 2);
        assertFalse(service.isRunning());
        // The two conversions are not inverses: 60000 / 290 truncates to 206, and 60000 / 206
        // truncates to 291.
        assertEquals(206, ProfessionService.intervalFromBpm(290));
        assertEquals(291, ProfessionService.bpmFromInterval(206));
    }
}
