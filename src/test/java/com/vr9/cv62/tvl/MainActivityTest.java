/*
 * These Robolectric tests drive MainActivity as a user would, with AppHost's help. Each test
 * begins from a fresh launch with both test hooks unpaid and unwatched. Tests tap tabs, guides,
 * play buttons, the sliding panel and dialogs, then check visibility, play state, stored
 * preferences, the notification and the torch mode. Most clicks go through performClick; one test
 * instead sends touches to the window where views are drawn, on a fixed screen size, so hit areas
 * are checked too.
 */
package com.vr9.cv62.tvl;

import static com.vr9.cv62.tvl.AppHost.buyPro;
import static com.vr9.cv62.tvl.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import metronome.app.core.shared.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced before each test by a new launch.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Starting again resets the library test hooks, so no paid or watched state carries over
        // from another test.
        activity = AppHost.start();
    }

    @Test
    public void eachTabShowsItsFragmentAndClosesTheSoundPicker() {
        assertTrue(activity.beatModeFragment.isVisible());
        click(activity.rbt_main_setting);
        assertTrue(activity.settingFragment.isVisible());
        // Opens the sound layer on Settings, so the next tab change can show that it gets closed.
        click(activity.settingFragment.getView().findViewById(R.id.rly_sound));
        assertTrue(activity.settingFragment.soundLayer.isShow());
        click(activity.rbt_main_rhythm);
        assertTrue(activity.rhythmFragment.isVisible());
        // Only one tab's fragment is expected to be visible at a time.
        assertFalse(activity.beatModeFragment.isVisible());
        assertFalse(activity.settingFragment.soundLayer.isShow());
    }

    /** A touch at the centre of the view's part on the screen, sent to the window as a finger would. */
    private void tap(View view) {
        Rect shown = new Rect();
        // Fails the test when no part of the view is on screen, since the tap would then land on
        // something else.
        assertTrue(view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one time and point, giving a zero-length press at the centre of
            // the visible part.
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            // Sending to the decor view runs the window's full dispatch, so a view drawn above the
            // target, or a parent that intercepts, gets the tap first, as it would a finger.
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // 100 ms on the clock lets work posted after the UP event, such as click handlers, run.
        AppHost.later(100);
    }

    /**
     * A fixed screen size makes layouts, and so the tap points, the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void tabsPanelAndPauseButtonsTakeTapsWhereTheyAreDrawn() {
        // The guide layers are dismissed first, so later taps reach the views beneath them.
        tap(activity.findViewById(R.id.btn_guide_one_sure));
        tap(activity.findViewById(R.id.btn_guide_two_sure));
        // Goes through the get-times flow with a video reported as watched before trying to play
        // on the free plan.
        AppHost.watchVideo(activity, activity.beatModeFragment.iv_get_times);
        // Three seconds more lets whatever that flow scheduled finish before the play tap.
        AppHost.later(3000);
        tap(activity.beatModeFragment.iv_profession_play);
        assertTrue(activity.beatModeFragment.isPlaying());
        assertEquals(View.VISIBLE, activity.beatModeFragment.csl_seek_none.getVisibility());
        // The same point is tapped again while playing, so the button must still take taps with
        // the seek overlay shown.
        tap(activity.beatModeFragment.iv_profession_play);
        assertFalse(activity.beatModeFragment.isPlaying());

        tap(activity.rbt_main_rhythm);
        assertTrue(activity.rhythmFragment.isVisible());
        // The rhythm tab's three guide steps are dismissed in order, each by its own button.
        for (int sure : new int[]{R.id.btn_rhythm_guide_one_sure, R.id.btn_rhythm_guide_two_sure, R.id.btn_rhythm_guide_three_sure}) {
            tap(activity.findViewById(sure));
        }
        tap(activity.rhythmFragment.iv_rhythm_play);
        assertTrue(activity.rhythmFragment.isMetronomePlaying());
        tap(activity.rhythmFragment.iv_rhythm_play);
        assertFalse(activity.rhythmFragment.isMetronomePlaying());
        // A single tap on the drag handle, not a drag, is expected to expand the panel.
        tap(activity.dragView);
        assertEquals(PanelState.EXPANDED, activity.mLayout.getPanelState());
        // The full view is expected to show the default tempo of 60 right after launch.
        assertEquals("BPM·60", ((TextView) activity.findViewById(R.id.tv_full_bpm)).getText().toString());
        tap(activity.iv_rhythm_full_close);
        assertEquals(PanelState.COLLAPSED, activity.mLayout.getPanelState());

        tap(activity.rbt_main_setting);
        assertTrue(activity.settingFragment.isVisible());
        tap(activity.rbt_main_beats);
        assertTrue(activity.beatModeFragment.isVisible());
    }

    @Test
    public void panelOpensOnTheModeInUseAndATapPlaysIt() {
        // Pro is bought first, so play here does not depend on the free-plan checks.
        buyPro(activity);
        // Nothing has played yet, and the panel is expected to open on the beat view.
        click(activity.dragView);
        assertEquals(PanelState.EXPANDED, activity.mLayout.getPanelState());
        assertEquals(View.VISIBLE, activity.csl_pannel_beat.getVisibility());
        assertEquals(View.GONE, activity.csl_pannel_rhythm.getVisibility());
        // A second tap on the handle while expanded is expected to start the mode shown rather
        // than collapse.
        click(activity.dragView);
        assertTrue(activity.beatModeFragment.isPlaying());
        click(activity.findViewById(R.id.iv_full_beat_close));
        assertEquals(PanelState.COLLAPSED, activity.mLayout.getPanelState());

        click(activity.rbt_main_rhythm);
        // Starting the rhythm metronome makes Rhythm the mode in use, and the beat mode must stay
        // stopped.
        click(activity.rhythmFragment.iv_rhythm_play);
        assertFalse(activity.beatModeFragment.isPlaying());
        click(activity.dragView);
        assertEquals(View.VISIBLE, activity.csl_pannel_rhythm.getVisibility());
        // Here the tap stops the rhythm metronome that was playing, so the panel's tap toggles
        // play.
        click(activity.dragView);
        assertFalse(activity.rhythmFragment.isMetronomePlaying());
        click(activity.iv_rhythm_full_close);
        assertEquals(PanelState.COLLAPSED, activity.mLayout.getPanelState());
    }

    @Test
    public void guidesStepOnAndShowOnce() throws Exception {
        assertEquals(View.VISIBLE, activity.csl_guide_click.getVisibility());
        // Step one's button is expected to hide its finger and show step two's.
        click(activity.findViewById(R.id.btn_guide_one_sure));
        assertEquals(View.VISIBLE, activity.iv_guide_two_finger.getVisibility());
        assertEquals(View.GONE, activity.iv_guide_one_finger.getVisibility());
        click(activity.findViewById(R.id.btn_guide_two_sure));
        assertEquals(View.GONE, activity.csl_guide_click.getVisibility());

        click(activity.rbt_main_rhythm);
        assertEquals(View.VISIBLE, activity.csl_guide_rhythm_one.getVisibility());
        click(activity.findViewById(R.id.btn_rhythm_guide_one_sure));
        assertEquals(View.VISIBLE, activity.csl_guide_rhythm_two.getVisibility());
        click(activity.findViewById(R.id.btn_rhythm_guide_two_sure));
        assertEquals(View.VISIBLE, activity.csl_guide_rhythm_three.getVisibility());
        click(activity.findViewById(R.id.btn_rhythm_guide_three_sure));
        assertEquals(View.GONE, activity.csl_guide_rhythm_three.getVisibility());

        // A second launch keeps the stored preferences, so neither guide is expected to appear
        // again.
        MainActivity again = AppHost.start();
        click(again.rbt_main_rhythm);
        assertEquals(View.GONE, again.csl_guide_click.getVisibility());
        assertEquals(View.GONE, again.csl_guide_rhythm_one.getVisibility());
    }

    @Test
    public void backgroundNotificationPlaysAndPausesTheModeAndLeavingStopsWithoutIt() {
        buyPro(activity);
        // sb_play is switched on here and off again below; while it is on, a notification is
        // expected and play must go on after stop.
        click(activity.settingFragment.sb_play);
        click(activity.beatModeFragment.iv_profession_play);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by MainActivity.NOTIFICATION_ID; its title is expected to hold the mode text
        // and the current tempo.
        Notification notification = shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID);
        assertEquals("节拍 BPM·60", notification.extras.getString(Notification.EXTRA_TITLE));
        // The first action's PendingIntent is unwrapped to its saved Intent and delivered through
        // onNewIntent, as tapping the action would do.
        Intent toggle = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        AppHost.controller.newIntent(toggle);
        assertFalse(activity.beatModeFragment.isPlaying());
        // The same intent sent again restarts play, so the action toggles.
        AppHost.controller.newIntent(toggle);
        assertTrue(activity.beatModeFragment.isPlaying());

        // With background play on, pausing and stopping the activity must leave playback running.
        AppHost.controller.pause().stop();
        assertTrue(activity.beatModeFragment.isPlaying());
        AppHost.controller.restart().resume();
        click(activity.settingFragment.sb_play);
        // Turning background play off is expected to remove the notification at once.
        assertEquals(0, shadowOf(manager).size());
        AppHost.controller.pause().stop();
        // With the switch off, leaving the activity now stops play.
        assertFalse(activity.beatModeFragment.isPlaying());
    }

    @Test
    public void torchFollowsTheFlashCallsAndPermissionResults() throws Exception {
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // A camera that reports a flash unit is registered under id "0", so the torch calls have a
        // device to switch.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        // The flash methods are called directly, and the test checks the torch mode recorded by
        // the camera manager.
        activity.turnFlashOn();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        activity.turnFlashOff();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // A granted camera result with code 103 is expected to store rhythmFlash and show
        // iv_full_flash.
        activity.onRequestPermissionsResult(103, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SpUtils.getBoolean("rhythmFlash", false));
        assertEquals(View.VISIBLE, activity.iv_full_flash.getVisibility());
        // A denied result with code 102 must leave professionFlash unset.
        activity.onRequestPermissionsResult(102, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(SpUtils.getBoolean("professionFlash", false));
    }
}
