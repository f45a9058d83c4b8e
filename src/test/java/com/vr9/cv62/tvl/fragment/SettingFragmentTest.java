/*
 * Robolectric tests of SettingFragment. The setup starts MainActivity through AppHost and opens
 * the settings tab. The tests click the sound picker, the background-play and vibration switches,
 * the Pro, about, feedback, share and score rows, the more-apps pager and the banner close button.
 * They check SpUtils keys, posted notifications, started intents and visibility, including after a
 * fresh start. Several tests clear lastClickTime because the fragment ignores a click that follows
 * the previous one too closely.
 */
package com.vr9.cv62.tvl.fragment;

import static com.vr9.cv62.tvl.AppHost.buyPro;
import static com.vr9.cv62.tvl.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.AboutActivity;
import com.vr9.cv62.tvl.AppHost;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;

import metronome.app.core.shared.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private MainActivity activity;
    private SettingFragment setting;

    @Before
    public void start() throws Exception {
        activity = AppHost.start();
        click(activity.rbt_main_setting);
        setting = activity.settingFragment;
    }

    /**
     * Searches only the settings fragment's own view, not the whole activity.
     */
    private View row(int id) {
        return setting.getView().findViewById(id);
    }

    private View soundRow(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_sound);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so only positions
        // already on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void soundPickerSavesTheMarkedSoundAndCloseDiscardsIt() {
        click(row(R.id.rly_sound));
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.rv_sound)).getAdapter().getItemCount());
        assertTrue(soundRow(0).isSelected());
        click(soundRow(3));
        assertTrue(soundRow(3).isSelected());
        assertFalse(soundRow(0).isSelected());
        click(activity.findViewById(R.id.iv_sound_save));
        assertEquals(3, SpUtils.getInt("professionMusic", 0));
        assertEquals("架子鼓", setting.tv_sound_name.getText().toString());

        setting.lastClickTime = 0;
        click(row(R.id.rly_sound));
        click(soundRow(5));
        // Closing after marking 5 keeps the saved 3.
        click(activity.findViewById(R.id.iv_sound_close));
        assertEquals(3, SpUtils.getInt("professionMusic", 0));

        buyPro(activity);
        click(activity.beatModeFragment.iv_profession_play);
        // The saved sound choice reaches the beat service, which then plays the kit stress sound.
        assertTrue(shadowOf(AppHost.professionService.soundSP).wasResourcePlayed(R.raw.kit_stress));
    }

    @Test
    public void backgroundPlaySwitchPostsAndCancelsTheNotification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning background play on stores the flag and posts one notification, and turning it
        // off cancels it.
        click(setting.sb_play);
        assertTrue(SpUtils.getBoolean("isInvisiblePlay", false));
        assertEquals(1, shadowOf(manager).size());
        click(setting.sb_play);
        assertFalse(SpUtils.getBoolean("isInvisiblePlay", true));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void vibrationSwitchIsStored() {
        click(setting.sb_shock);
        assertTrue(SpUtils.getBoolean("vibrator_switch", false));
    }

    @Test
    public void proEntryOpensTheProDialogAndGoesOnceBought() {
        click(setting.csl_setting_pro);
        assertTrue(activity.proLayer.isShow());
        activity.proLayer.dismiss();
        buyPro(activity);
        assertEquals(View.GONE, setting.csl_setting_pro.getVisibility());
    }

    @Test
    public void aboutStoresThePrivacyPolicyAndOpensItsPages() {
        // Opening about sets allowPlay and starts AboutActivity. Setting that activity up hides
        // both red dots, and its privacy row starts a view intent.
        click(row(R.id.rly_l_about));
        assertTrue(SpUtils.getBoolean("allowPlay", false));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("", SpUtils.getString("PrivacyPolicy", null));
        assertEquals(View.GONE, setting.red_point.getVisibility());
        assertEquals(View.GONE, activity.red_point.getVisibility());
        click(about.findViewById(R.id.tv_privacy));
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackShareScoreAndMoreAppsStartTheirIntentsOncePerHalfSecond() {
        click(row(R.id.rly_feedback));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        setting.lastClickTime = 0;
        click(row(R.id.rly_share));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // This click follows the share click with no reset, so it starts nothing. After the reset
        // it opens a market: link.
        click(row(R.id.rly_score));
        assertNull(nextStarted());
        setting.lastClickTime = 0;
        click(row(R.id.rly_score));
        assertEquals("market", nextStarted().getData().getScheme());

        setting.lastClickTime = 0;
        // A down, move, up sequence on the more-apps pager is not taken as a tap, while down then
        // up opens a view intent.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertNull(nextStarted());
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    private void touch(int... actions) {
        // All events share one down and event time at point (1, 1), so they form one gesture with
        // no time between steps.
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            setting.vp_more_app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }

    @Test
    public void closedBannerStaysHidden() throws Exception {
        // Closing the banner hides the more-apps block, and it stays hidden after a fresh start.
        click(setting.banner_ad_close);
        assertEquals(View.GONE, setting.cl_more.getVisibility());
        MainActivity again = AppHost.start();
        assertEquals(View.GONE, again.settingFragment.cl_more.getVisibility());
    }
}
