package com.vr9.cv62.tvl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndEachTabShowsItsFragment() throws Exception {
        MainActivity activity = AppHost.start();
        assertTrue(activity.beatModeFragment.isVisible());
        activity.rbt_main_rhythm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.rhythmFragment.isVisible());
        assertFalse(activity.beatModeFragment.isVisible());
        activity.rbt_main_setting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.settingFragment.isVisible());
        assertFalse(activity.rhythmFragment.isVisible());
    }
}
