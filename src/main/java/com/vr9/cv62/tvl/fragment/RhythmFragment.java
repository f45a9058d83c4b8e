/*
 * Runs a metronome screen. It binds MetronomeService in onStart, loads the saved tone pattern and
 * BPM into it, and starts, pauses or stops it from button taps, while free users under a play
 * limit are gated by a stored play count. Two handler loops run beside playback: timerRunnable
 * counts seconds for the timer text, and tickRunnable fires the host activity's rhythm animation
 * once per group. Service callbacks flash the torch and step the four-state ring icon. Settings
 * live in SpUtils keys such as "degree", "rhythm_mode", "rhythmMode", "playCount", "rhythmFlash"
 * and "rhythmShock". Each change is mirrored to the host, which is cast to MainActivity, for its
 * full-screen view and notification.
 */
package com.vr9.cv62.tvl.fragment;

import android.Manifest;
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
import android.view.View;
import android.widget.ImageView;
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
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.service.MetronomeService;

import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.PermissionDialogListener;
import metronome.app.core.shared.util.PermissionRequester;
import metronome.app.core.shared.util.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 节拍器Fragment，节拍、节奏、计时逻辑都在这里
 */
public class RhythmFragment extends BaseFragment implements ServiceConnection,
        MetronomeService.Callback{

    /**
     * Bound by ButterKnife like the views below. Tapping it steps the stored degree down by one
     * through onViewClicked, and finishCreateView gives it the press-scale effect.
     */
    @BindView(R.id.iv_bpm_down)
    public ImageView iv_bpm_down;
    /**
     * Counterpart of iv_bpm_down. It steps the stored degree up by one and then lets the seek bar
     * decide the final value.
     */
    @BindView(R.id.iv_bpm_up)
    public ImageView iv_bpm_up;
    /**
     * Play/pause button. Its image is swapped by onServicePlaybackStarted and
     * onServicePlaybackStopped, so it follows the service state rather than the tap itself.
     */
    @BindView(R.id.iv_rhythm_play)
    public ImageView iv_rhythm_play;

    /** 底部显示计时数字的 TextView */
    @BindView(R.id.tv_timer)
    public TextView tv_timer;

    /** 显示"次数提示"（如剩余免费次数）的 TextView */
    @BindView(R.id.tv_times_tips)
    public TextView tv_times_tips;

    /** 未播放时显示、播放时隐藏的提示文字 */
    @BindView(R.id.tv_click_change)
    public TextView tv_click_change;

    /** 节奏模式按钮图标 */
    @BindView(R.id.iv_rhythm_mode)
    public ImageView iv_rhythm_mode;

    /** 闪光灯开关图标 */
    @BindView(R.id.iv_flash)
    public ImageView iv_flash;

    /** 振动开关图标 */
    @BindView(R.id.iv_shock)
    public ImageView iv_shock;

    /** 免费受限模式下播放时显示的遮罩层 */
    @BindView(R.id.csl_seek_none)
    public ConstraintLayout csl_seek_none;

    /** BPM 数值滑块，拖动时触发 onProgressChanged 更新速度 */
    @BindView(R.id.seekbar)
    public IndicatorSeekBar seekbar;

    /** 节奏名称标签（Largo/Lento/Andante…） */
    @BindView(R.id.tv_profession_prestissimo)
    public TextView tv_profession_prestissimo;

    /** 节奏状态环图标：根据当前拍位切换 one/two/three/four */
    @BindView(R.id.iv_rhythm_top)
    public ImageView iv_rhythm_top;

    /** 获取播放次数按钮 */
    @BindView(R.id.iv_get_times)
    public ImageView iv_get_times;

    /** 模式一的音型（传给 setTones） */
    public List<Integer> patternOne = new ArrayList<>(Arrays.asList(0, 2, 2, 2));

    /** 模式二的音型 */
    public List<Integer> patternTwo = new ArrayList<>(Arrays.asList(0, 2, 1, 2));

    /** 模式三的音型 */
    public List<Integer> patternThree = new ArrayList<>(Arrays.asList(0, 1, 1, 1));

    /** 模式四的音型 */
    public List<Integer> patternFour = new ArrayList<>(Arrays.asList(0, 2, 2, 1));

    /** 模式五的音型 */
    public List<Integer> patternFive = new ArrayList<>(Arrays.asList(0, 1, 2, 2));

    /** 模式六的音型 */
    public List<Integer> patternSix = new ArrayList<>(Arrays.asList(0, 1, 2, 1));

    /** 模式七的音型 */
    public List<Integer> patternSeven = new ArrayList<>(Arrays.asList(0, 2, 1, 1));

    /** 模式八的音型 */
    public List<Integer> patternEight = new ArrayList<>(Arrays.asList(0, 1, 1, 2));

    /** 模式九的音型（3 拍） */
    public List<Integer> patternNine = new ArrayList<>(Arrays.asList(0, 1, 1));

    /** 模式十的音型（6 拍） */
    public List<Integer> patternTen = new ArrayList<>(Arrays.asList(0, 1, 1, 1, 1, 1));

    /** Service 是否已连接，onDestroy 时据此解绑 */
    public boolean serviceBound;

    /** 节拍循环 Handler：驱动 tickRunnable */
    public Handler tickHandler = new Handler();

    /** 当前拍位（0-3），用于 iv_rhythm_top 状态环的切换 */
    public int beatIndex = 0;

    /**
     * 节拍循环 Runnable：每隔 interval*(getBeatsPerGroup()+1) 毫秒触发一次，
     * 将 beatIndex 传入 Activity 的 startRhythmAnimation
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // requireContext throws IllegalStateException once the fragment is detached. Catching
            // it here returns before the repost below, so the loop ends quietly instead of
            // crashing.
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ((MainActivity) requireContext()).startRhythmAnimation(beatIndex);
            // getBeatsPerGroup returns one less than the number of beats in the chosen pattern, so
            // adding one gives the group length in intervals.
            int groupSize = (getBeatsPerGroup() + 1);
            // The delay is read fresh on every cycle, so a new interval or mode takes effect from
            // the next group. Example: the default interval of 250 ms with rhythmMode 4 gives
            // 3+1=4 and 1000 ms. Mode nine (rhythmMode 3) gives 750 ms, and mode ten (rhythmMode
            // 6) gives 1500 ms.
            long time = SpUtils.getLong("interval", 250L) * groupSize;
            // Reposting itself keeps the loop alive until stopMetronome, pauseMetronome or
            // onDestroy removes the callback from tickHandler.
            tickHandler.postDelayed(this, time);
        }
    };

    /** 计时循环 Handler：每秒循环一次，负责显示计时器 */
    public Handler timerHandler = new Handler();

    /** 已播放秒数 */
    public int elapsedSeconds;

    /** 为 true 时计时 Runnable 不再累加和继续 */
    public boolean timerPaused = false;

    /**
     * 计时循环 Runnable：每隔 1000 毫秒触发一次，
     * 从 elapsedSeconds 累加并更新底部计时数字和全屏计时显示
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Same detachment guard as in tickRunnable. Returning here ends the one-second chain
            // because the repost is never reached.
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // When timerPaused is true, the runnable neither counts nor reposts. The chain then
            // ends, and only a new post from startMetronome or togglePlayback restarts it.
            if (!timerPaused) {
                // The counter is incremented before it is shown. Starting from zero, the first
                // tick therefore displays one second, not zero.
                elapsedSeconds++;
                tv_timer.setText(ConfigUtils.formatTime(elapsedSeconds));
                // Once elapsedSeconds is above zero, this switches the bottom area from the
                // remaining-plays tip to the timer text.
                refreshTimerText();
                ((MainActivity) requireContext()).setFullTimerText(ConfigUtils.formatTime(elapsedSeconds));
                // Restores the normal colour that stopMetronome and pauseMetronome dim to
                // text_normal_30 when playback ends.
                tv_timer.setTextColor(getResources().getColor(R.color.text_normal2));
                //每隔1s执行
                timerHandler.postDelayed(this, 1000);
                ((MainActivity) requireContext()).updateNotification(0);
            }
        }
    };

    /** 上次点击闪光灯/振动按钮的时间戳，用于防抖（500ms 内重复点击忽略） */
    public long lastClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rhythm;
    }

    /** 节拍器服务引用，播放时通过它控制节拍器引擎 */
    public MetronomeService metronomeService;

    /** 为按钮添加按压缩小的触摸动画（按下缩小到 80%，松开恢复 100%） */
    public final void addPressScaleEffect(View view) {
        // The listener returns false, so the touch still reaches the view's own click handling and
        // the @OnClick handler below still fires.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    //ACTION_DOWN的时候
                    case MotionEvent.ACTION_DOWN:
                        // Shrinks the view to 80% over 50 ms. The ACTION_UP branch animates it
                        // back to full size with the same duration.
                        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
                        break;
                    //ACTION_UP的时候
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }

    /** Service 连接成功时回调：注册回调、拿实例引用、按保存的模式设置音型 */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to MetronomeService.LocalBinder, so this connection expects the
        // in-process service bound in onStart.
        final MetronomeService.LocalBinder binder = (MetronomeService.LocalBinder) iBinder;
        metronomeService = binder.getService();
        // Registering this fragment as the callback routes the service's beat, BPM and playback
        // start/stop events to the Callback methods below.
        metronomeService.setCallback(this);
        Log.e("1909", "isPlaying: " + metronomeService.isRunning());
        // When the "classic_play" flag is set and the service reports that it is not running, stop
        // is still called on it before binding is marked done.
        if (metronomeService != null && !metronomeService.isRunning() && SpUtils.getBoolean("classic_play", false)) {
            metronomeService.stop();
        }
        // serviceBound is set before the switch, so isServiceReady passes in every case below and
        // the saved pattern reaches the service.
        serviceBound = true;
        // rhythm_mode holds the dialog index 0-9 and picks the matching pattern list. Any other
        // stored value leaves the service's current tones unchanged. Example: a saved 8 sends
        // patternNine, the three-element group.
        switch (SpUtils.getInt("rhythm_mode", 0)) {
            case 0:
                if (isServiceReady()) {
                    metronomeService.setTones(patternOne);
                }
                break;
            case 1:
                if (isServiceReady()) {
                    metronomeService.setTones(patternTwo);
                }
                break;
            case 2:
                if (isServiceReady()) {
                    metronomeService.setTones(patternThree);
                }
                break;
            case 3:
                if (isServiceReady()) {
                    metronomeService.setTones(patternFour);
                }
                break;
            case 4:
                if (isServiceReady()) {
                    metronomeService.setTones(patternFive);
                }
                break;
            case 5:
                if (isServiceReady()) {
                    metronomeService.setTones(patternSix);
                }
                break;
            case 6:
                if (isServiceReady()) {
                    metronomeService.setTones(patternSeven);
                }
                break;
            case 7:
                if (isServiceReady()) {
                    metronomeService.setTones(patternEight);
                }
                break;
            case 8:
                if (isServiceReady()) {
                    metronomeService.setTones(patternNine);
                }
                break;
            case 9:
                if (isServiceReady()) {
                    metronomeService.setTones(patternTen);
                }
                break;
        }
    }

    /** Service 断开连接时回调：置 serviceBound = false */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // With serviceBound false, isServiceReady fails, so play, stop and mode changes do nothing
        // until a reconnect. metronomeService keeps its old reference, which is why isServiceReady
        // checks both fields.
        serviceBound = false;
    }

    /** onStart 中绑定节拍器 Service */
    @Override
    public void onStart() {
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected arrives later and
        // asynchronously, so isServiceReady stays false until then. Exceptions from requireContext
        // or bindService are only logged.
        try {
            Intent intent = new Intent(requireContext(), MetronomeService.class);
            requireContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /** 判断 metronomeService 是否已绑定并就绪 */
    public final boolean isServiceReady() {
        // Both conditions are required: serviceBound drops on disconnect, while metronomeService
        // still holds its last reference.
        return serviceBound && metronomeService != null;
    }

    /** 节拍回调：第二个参数为 0 时按设置闪光，并依次切换 icon_rhythm_state one→two→three→four 四个图标 */
    @Override
    public void onBeat(int group, int beat) {
        // Returns at once when the bound view is gone, so a beat delivered without a view changes
        // nothing, not even beatIndex.
        if (iv_rhythm_top == null) {
            return;
        }
        // Only the first beat of each group is acted on. The other beats return here, so the torch
        // pulses and the ring advances once per group.
        if (beat != 0) {
            return;
        }
        // The torch pulse runs on a new thread because it sleeps between turning on and off. With
        // rhythmFlash off, no thread is created at all.
        if (SpUtils.getBoolean("rhythmFlash", false)) {
            Log.e("aafsaf", "1");
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //这里写入子线程需要做的工作
                        try {
                            requireContext();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        ((MainActivity) requireContext()).turnFlashOn();
                        try {
                            // The pulse lasts 40 ms on Lollipop and later and 10 ms on older
                            // releases. An interrupt only ends the wait early, and turnFlashOff
                            // still runs afterwards.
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
        // 第四拍之后回到第一拍
        int nextIndex = 0;
        // beatIndex cycles 0→1→2→3→0. Cases 0-2 show their icon and advance, while case 3 shows
        // the fourth icon and leaves nextIndex at 0. Example: after a reset, four group starts
        // show one, two, three and four, and the fifth shows one again.
        switch (beatIndex) {
            case 0:
                iv_rhythm_top.setImageResource(R.mipmap.icon_rhythm_state_one);
                nextIndex = beatIndex + 1;
                break;
            case 1:
                iv_rhythm_top.setImageResource(R.mipmap.icon_rhythm_state_two);
                nextIndex = beatIndex + 1;
                break;
            case 2:
                iv_rhythm_top.setImageResource(R.mipmap.icon_rhythm_state_three);
                nextIndex = beatIndex + 1;
                break;
            case 3:
                iv_rhythm_top.setImageResource(R.mipmap.icon_rhythm_state_four);
                break;
            default:
                return;  // 超出范围，跳出方法
        }
        beatIndex = nextIndex;
    }

    /** 空实现 */
    @Override
    public void onBpmChanged(int bpm) {

    }

    /** 初始化界面：按压动画、模式图标、振动/闪光图标、BPM 滑块和计时文字 */
    @Override
    public void finishCreateView(Bundle state) {
        // The press animation goes on every click target except the mode row ll_change_rhythm and
        // the overlay csl_seek_none.
        addPressScaleEffect(iv_rhythm_play);
        addPressScaleEffect(iv_flash);
        addPressScaleEffect(iv_shock);
        addPressScaleEffect(iv_bpm_down);
        addPressScaleEffect(iv_bpm_up);
        addPressScaleEffect(iv_get_times);
        // When the times feature is hidden, the get-times button is removed from layout.
        // refreshTimerText then keeps the timer text visible instead of the tip.
        if (ConfigUtils.isTimesHidden()) {
            iv_get_times.setVisibility(View.GONE);
        }
        // Restores the mode icon on this screen and on the activity's full-screen view from the
        // saved index. Values outside 0-9 leave both icons as they were.
        switch (SpUtils.getInt("rhythm_mode", 0)) {
            case 0:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_one);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_one);
                break;
            case 1:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_two);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_two);
                break;
            case 2:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_three);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_three);
                break;
            case 3:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_four);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_four);
                break;
            case 4:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_five);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_five);
                break;
            case 5:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_six);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_six);
                break;
            case 6:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_seven);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_seven);
                break;
            case 7:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_eight);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_eight);
                break;
            case 8:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_nine);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_nine);
                break;
            case 9:
                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_ten);
                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_ten);
                break;
        }

        // The shock and flash icons are restored the same way from their saved flags, each
        // defaulting to off, on both this screen and the full-screen view.
        if (SpUtils.getBoolean("rhythmShock", false)) {
            iv_shock.setImageResource(R.mipmap.icon_shock_on);
            ((MainActivity) requireContext()).setFullShockVisibility(View.VISIBLE);
        } else {
            iv_shock.setImageResource(R.mipmap.icon_bg_shock);
            ((MainActivity) requireContext()).setFullShockVisibility(View.GONE);
        }
        if (SpUtils.getBoolean("rhythmFlash", false)) {
            iv_flash.setImageResource(R.mipmap.icon_flash_on);
            ((MainActivity) requireContext()).setFullFlashVisibility(View.VISIBLE);
        } else {
            iv_flash.setImageResource(R.mipmap.icon_bg_flash);
            ((MainActivity) requireContext()).setFullFlashVisibility(View.GONE);
        }

        // Example: with no saved degree, the default of 60 gives the label Adagio here and a
        // progress of 30 on the next line.
        tv_profession_prestissimo.setText(getTempoName(SpUtils.getInt("degree", 60)));
        // The progress is degree minus 30, since the *100/100 cancels out in integer arithmetic.
        // This is the inverse of bpm = progress + 30 in onProgressChanged.
        seekbar.setProgress(((SpUtils.getInt("degree", 60) - 30) * 100) / 100);
        // A SeekBar reports programmatic setProgress changes as well as drags. The BPM step
        // buttons in onViewClicked therefore also reach the service and the notification through
        // this listener.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips all work when the views are no longer bound, which avoids writing to
                // released views.
                if (tv_profession_prestissimo == null) return;
                // Example: progress 90 maps to 120 BPM. That value is saved as degree, shown as
                // BPM·120 on the full-screen view and named Animato.
                int bpm = progress + 30;
                SpUtils.putInt("degree", bpm);
                ((MainActivity) requireContext()).setFullBpmText("BPM·" + bpm);
                tv_profession_prestissimo.setText(getTempoName(bpm));
                // The service gets the new tempo only while a reference exists. Otherwise the
                // saved degree is applied later by startMetronome or a mode change.
                if (metronomeService != null) {
                    metronomeService.setBpm(bpm);
                }
                ((MainActivity) requireContext()).updateNotification(3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Sets the initial bottom text. With elapsedSeconds still 0, this shows the
        // remaining-plays tip unless the times feature is hidden.
        refreshTimerText();
    }

    /** 刷新底部计时文字：计时为 0 时显示"剩余次数：X"，否则显示时间 */
    public void refreshTimerText() {

        // Returns when the views are not bound, for example when called from the timer or from
        // stop paths without a layout.
        if (tv_times_tips == null) return;
        // The timer text shows once any second has been counted or when the play count is hidden.
        // Otherwise the remaining-plays tip takes its place.
        if (elapsedSeconds != 0 || ConfigUtils.isTimesHidden()) {
            tv_timer.setVisibility(View.VISIBLE);
            tv_times_tips.setVisibility(View.INVISIBLE);
        } else {
            tv_timer.setVisibility(View.INVISIBLE);
            tv_times_tips.setVisibility(View.VISIBLE);
            // Remaining plays are the "playCount" parameter from BFYConfig (default "10") minus
            // the locally stored playCount. Example: a limit of 10 and 3 counted plays shows 7.
            tv_times_tips.setText("剩余次数：" + (Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10")) - SpUtils.getInt("playCount", 0)));
        }
    }

    /**
     * 播放启动方法：先用 checkPlayAllowed 检查次数，允许时启动 Service、隐藏 tv_click_change、
     * 启动计时器和节拍循环；不允许时弹出获取次数的弹窗。
     *
     * @param isShow 不允许播放时写入 "fullDialog" 的值：true 为 1，false 为 22
     */
    public void togglePlayback(boolean isShow) {
        // checkPlayAllowed counts a play for limited free users as a side effect. When it returns
        // true, that play has already been recorded before the service is started.
        if (checkPlayAllowed()) {
            if (isServiceReady()) {
                // Start is skipped if the service already runs. This keeps a second call from
                // posting the timer and tick loops twice, which would double their speed.
                if (!metronomeService.isRunning()) {
                    metronomeService.start();
                    ((MainActivity) requireContext()).playBeat();
                    tv_click_change.setVisibility(View.GONE);
                    // Both loops are posted without delay, so the first timer tick and the first
                    // ring animation run on the next message cycle.
                    timerHandler.post(timerRunnable);
                    // Free users under the play limit get the overlay while playing.
                    // stopMetronome, pauseMetronome and hideSeekNone hide it again.
                    if (!SpUtils.getBoolean("isPro", false)) {
                        if (ConfigUtils.isPlayLimited()) {
                            csl_seek_none.setVisibility(View.VISIBLE);
                        }
                    }
                    tickHandler.post(tickRunnable);
                }
            }
        } else {
            // fullDialog records the value 1 when isShow is true and 22 otherwise before the
            // reward dialog opens. The get-times button also writes 22.
            if (isShow) {
                SpUtils.putInt("fullDialog", 1);
            } else {
                SpUtils.putInt("fullDialog", 22);
            }
            ((MainActivity) requireContext()).showTimesReward(true, true);  //这个是免费模式下播放次数用完时的弹窗
        }
    }

    /** 检查当前是否允许播放：服务已播放时跳过检查，免费受限模式下检查播放次数上限，允许时计一次播放 */
    public boolean checkPlayAllowed() {
        // A running service means the current play was already counted. Toggling while playing
        // therefore returns true here without counting again.
        if (isServiceReady() && metronomeService.isRunning()) {
            return true;
        }
        // Pro users skip every count and limit check.
        if (SpUtils.getBoolean("isPro", false)) {
            return true;
        }
        // Without the play limit, each request is allowed and the count stays unchanged.
        if (ConfigUtils.isPlayLimited()) {
            // getAd selects the ceiling. When it is true, the "playCount" parameter applies
            // (default 10); otherwise "firstCount" applies (default 0). Example: with getAd false,
            // firstCount 0 and a stored count of 0, the request is refused at once, since 0 >= 0.
            if (SpUtils.getBoolean("getAd", false)) {
                if (SpUtils.getInt("playCount", 0) >= Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10"))) {
                    return false;
                }
                // The count rises only after the ceiling check passes. The activity is then asked
                // to refresh its own display of the count.
                SpUtils.putInt("playCount", SpUtils.getInt("playCount", 0) + 1);
                ((MainActivity) requireContext()).refreshPlayCount();
            } else {
                if (SpUtils.getInt("playCount", 0) >= Integer.parseInt(BFYConfig.getOtherParamsForKey("firstCount", "0"))) {
                    return false;
                }
                SpUtils.putInt("playCount", SpUtils.getInt("playCount", 0) + 1);
                ((MainActivity) requireContext()).refreshPlayCount();
            }

        }

        return true;
    }

    /** 与 checkPlayAllowed 相同的检查，但不计播放次数 */
    public boolean hasPlaysLeft() {
        // Follows the same decision path as checkPlayAllowed, but leaves playCount untouched. It
        // can therefore be called repeatedly just to query the state.
        if (isServiceReady() && metronomeService.isRunning()) {
            return true;
        }
        if (SpUtils.getBoolean("isPro", false)) {
            return true;
        }
        if (ConfigUtils.isPlayLimited()) {
            if (SpUtils.getBoolean("getAd", false)) {
                // Example: a ceiling of 10 with 9 counted plays returns true, and with 10 counted
                // plays it returns false.
                return SpUtils.getInt("playCount", 0) < Integer.parseInt(BFYConfig.getOtherParamsForKey("playCount", "10"));
            }
            if (SpUtils.getInt("playCount", 0) >= Integer.parseInt(BFYConfig.getOtherParamsForKey("firstCount", "0"))) {
                return false;
            }
        }
        return true;
    }

    /** 不检查播放次数，按已保存的 BPM 直接开始播放 */
    public void startMetronome() {
        // Same detachment guard as in the loops, so a call on a detached fragment does nothing.
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isServiceReady()) {
            if (!metronomeService.isRunning()) {
                // The saved BPM is pushed before start, so the first beats use the stored degree
                // even if it changed while no service was connected.
                metronomeService.setBpm(SpUtils.getInt("degree", 60));  //这个是设置播放的新的bpm
                tv_click_change.setVisibility(View.GONE);
                metronomeService.start();
                ((MainActivity) requireContext()).playBeat();
                if (!SpUtils.getBoolean("isPro", false)) {
                    if (ConfigUtils.isPlayLimited()) {
                        csl_seek_none.setVisibility(View.VISIBLE);
                    }
                }
                // The loops are posted as in togglePlayback, but no play count check or increment
                // happens on this path.
                timerHandler.post(timerRunnable);
                tickHandler.post(tickRunnable);
                // timerPaused is cleared after posting. When this runs on the handlers' own
                // thread, the posted runnable executes later and already sees false.
                timerPaused = false;
            }
        }
    }

    /** 停止播放并重置计时：重置计时秒数 → 底部计时显示归零 */
    public void stopMetronome() {
        if (isServiceReady()) {
            if (metronomeService.isRunning()) {
                // The service is stopped first. The handler loops end only through the
                // removeCallbacks calls that follow.
                metronomeService.stop();
                tv_click_change.setVisibility(View.VISIBLE);
                csl_seek_none.setVisibility(View.GONE);
                timerHandler.removeCallbacks(timerRunnable);
                tickHandler.removeCallbacks(tickRunnable);
                // Zeroing elapsedSeconds lets refreshTimerText switch back to the remaining-plays
                // tip, and the next start counts from one again.
                elapsedSeconds = 0;
                tv_timer.setText(ConfigUtils.formatTime(elapsedSeconds));
                refreshTimerText();
                ((MainActivity) requireContext()).setFullTimerText(ConfigUtils.formatTime(elapsedSeconds));
                // The dimmed colour marks the idle timer. timerRunnable restores text_normal2 on
                // its next tick.
                tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));


            }
        }

    }

    /** 停止播放但保留已计秒数 */
    public void pauseMetronome() {
        if (isServiceReady()) {
            if (metronomeService.isRunning()) {
                metronomeService.stop();
                tv_click_change.setVisibility(View.VISIBLE);
                csl_seek_none.setVisibility(View.GONE);
                timerHandler.removeCallbacks(timerRunnable);
                tickHandler.removeCallbacks(tickRunnable);
                // The bottom text is set to zero while elapsedSeconds keeps its value, and the
                // full-screen timer receives the kept value. A later startMetronome continues
                // counting from it.
                tv_timer.setText(ConfigUtils.formatTime(0));
                tv_timer.setTextColor(getResources().getColor(R.color.text_normal_30));


                // With elapsedSeconds above zero, this keeps the timer text visible instead of the
                // remaining-plays tip.
                refreshTimerText();
                ((MainActivity) requireContext()).setFullTimerText(ConfigUtils.formatTime(elapsedSeconds));

            }
        }

    }

    /** 切换播放/暂停：isPlaying 则 stopMetronome，否则 togglePlayback(false) */
    public void toggleMetronome() {
        // Does nothing until the service is connected. The stop path resets the timer, and the
        // start path goes through togglePlayback, which may count a play.
        if (isServiceReady()) {
            if (metronomeService.isRunning()) {
                stopMetronome();
                ((MainActivity) requireContext()).updateNotification(1);
            } else {
                togglePlayback(false);
                ((MainActivity) requireContext()).updateNotification(2);
            }
        }
    }

    /** Fragment 销毁时：移除循环 Handler、停止 Service、解绑 Service */
    @Override
    public void onDestroy() {
        // Both callbacks are removed here. Without this, the loops would keep reposting themselves
        // after the screen is destroyed.
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);   //清除计时器
        }
        if (tickHandler != null) {
            tickHandler.removeCallbacks(tickRunnable);  //清除节拍循环
        }
        // Playback is stopped before unbinding, so leaving the screen also ends the metronome.
        if (isServiceReady()) {
            if (metronomeService.isRunning()) {
                metronomeService.stop();
            }
        }

        // Unbinding happens only while isServiceReady holds. After onServiceDisconnected has run,
        // this method makes no unbind call.
        if (isServiceReady()) {
            requireContext().unbindService(this);
        }
    }

    /** 播放停止回调：重置拍位和播放、状态环图标 */
    @Override
    public void onServicePlaybackStopped() {
        // Resetting beatIndex makes the first group after the next start show the first ring
        // state.
        beatIndex = 0;
        // Icons change only while the views are bound. The ring returns to its idle image and the
        // button to the play icon.
        if (iv_rhythm_play != null) {
            iv_rhythm_play.setImageResource(R.mipmap.icon_play);
            iv_rhythm_top.setImageResource(R.mipmap.iv_rhythm_top);

        }

    }

    /** 根据 BPM 数值返回对应的音乐术语名称（Largo/Lento/Andante/Allegro/Vivace/Presto/Prestissimo） */
    public final String getTempoName(int bpm) {
        // Ranges exclude their lower bound and include their upper bound, and they are tested in
        // order. Example: 60 falls in (55, 65] and gives Adagio, while 120 falls in (109, 132] and
        // gives Animato.
        if (bpm > 40 && bpm <= 45) {
            return "Largo";
        } else if (bpm > 45 && bpm <= 50) {
            return "Lento";
        } else if (bpm > 50 && bpm <= 55) {
            return "Larghetto";
        } else if (bpm > 55 && bpm <= 65) {
            return "Adagio";
        } else if (bpm > 65 && bpm <= 69) {
            return "Adagietto";
        } else if ((bpm > 69 && bpm <= 72) || (bpm > 72 && bpm <= 77)) {
            return "Andante";
        } else if (bpm > 77 && bpm <= 83) {
            return "Andantino";
        } else if (bpm > 83 && bpm <= 85) {
            return "Marcia moderato";
        } else if (bpm > 85 && bpm <= 97) {
            return "Moderato";
        } else if (bpm > 97 && bpm <= 109) {
            return "Allegretto";
        } else if (bpm > 109 && bpm <= 132) {
            return "Animato";
        } else if (bpm > 132 && bpm <= 140) {
            return "Allegro";
        } else if (bpm > 140 && bpm <= 150) {
            return "Allegro vivace";
        } else if (bpm > 150 && bpm <= 167) {
            return "Vivace";
        } else if (bpm > 167 && bpm <= 177) {
            return "Presto";
        } else {
            if (bpm > 177 && bpm <= 500) {
                return "Prestissimo";
            }
        }
        // Any BPM of 40 or less, or above 500, falls through to Grave. Example: 30, which progress
        // 0 maps to, returns Grave.
        return "Grave";
    }

    /** 播放开始回调：播放按钮切换为暂停图标 */
    @Override
    public void onServicePlaybackStarted() {
        // Shows the pause icon. onServicePlaybackStopped later restores the play icon.
        iv_rhythm_play.setImageResource(R.mipmap.icon_home_pause);
    }

    /** 切换闪光灯图标（传入对应的图标资源） */
    public void setFlashIcon(int imageId) {
        // Changes only the icon. The saved rhythmFlash flag and the full-screen indicator stay as
        // they are.
        iv_flash.setImageResource(imageId);
    }

    /**
     * ButterKnife routes taps on these eight views here. The press-scale touch listener returns
     * false, so it does not block them.
     */
    @OnClick({R.id.ll_change_rhythm, R.id.iv_bpm_down, R.id.iv_bpm_up, R.id.iv_shock,
            R.id.iv_rhythm_play, R.id.iv_flash, R.id.iv_get_times, R.id.csl_seek_none})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_rhythm_play:
                // count is a snapshot of the stored playCount taken before checkPlayAllowed, which
                // may add one to it.
                int count = SpUtils.getInt("playCount", 0);
                // If play is refused, the reward dialog opens without writing fullDialog, unlike
                // the refusal path in togglePlayback.
                if (checkPlayAllowed()) {
                    if (isServiceReady()) {
                        if (metronomeService.isRunning()) {
                            stopMetronome();
                            ((MainActivity) requireContext()).updateNotification(1);
                        } else {
                            // togglePlayback 会再计一次，这里先撤回刚才多计的一次
                            if (SpUtils.getInt("playCount", 0) == count + 1) {
                                // Example: the stored count is 2, checkPlayAllowed makes it 3,
                                // this puts it back to 2, and togglePlayback's own check makes it
                                // 3 again. One start therefore costs one play. While playing, no
                                // increment happens, so no undo is needed.
                                SpUtils.putInt("playCount", SpUtils.getInt("playCount", 0) - 1);
                            }
                            togglePlayback(false);
                            ((MainActivity) requireContext()).updateNotification(2);
                        }

                    }
                } else {
                    ((MainActivity) requireContext()).showTimesReward(true, true);
                }
                break;
            case R.id.iv_flash:
                // Flash and shock share lastClickTime. A tap on either within 500 ms of the last
                // accepted tap on either is ignored.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Flash needs the camera permission. Without it, the flag is not toggled on this
                // tap.
                int hasCameraPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    // camFirst2 defaults to true and is cleared before the explanation dialog
                    // opens. Only the first denied tap shows the dialog; later ones show just the
                    // toast.
                    if (SpUtils.getBoolean("camFirst2", true)) {
                        SpUtils.putBoolean("camFirst2", false);
                        PermissionRequester.request(requireActivity(), new PermissionDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The permission is checked again when the user confirms, and
                                // requested with code 103 only if it is still missing.
                                int hasCameraPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA);
                                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(requireActivity(), new String[] {
                                            Manifest.permission.CAMERA }, 103);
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
                    // With the permission granted, each accepted tap flips rhythmFlash and mirrors
                    // it to this icon and the full-screen view. onBeat reads the flag on every
                    // group. A tap that starts the permission request does not turn flash on, so
                    // another tap is needed after granting.
                    if (!SpUtils.getBoolean("rhythmFlash", false)) {
                        SpUtils.putBoolean("rhythmFlash", true);
                        iv_flash.setImageResource(R.mipmap.icon_flash_on);
                        ((MainActivity) requireActivity()).setFullFlashVisibility(View.VISIBLE);
                    } else {
                        SpUtils.putBoolean("rhythmFlash", false);
                        iv_flash.setImageResource(R.mipmap.icon_bg_flash);
                        ((MainActivity) requireActivity()).setFullFlashVisibility(View.GONE);
                    }
                }

                break;
            case R.id.iv_get_times:
                // Writes fullDialog 22 before opening the reward dialog, the same value
                // togglePlayback writes when isShow is false.
                SpUtils.putInt("fullDialog", 22);
                ((MainActivity) requireContext()).showTimesReward(true, false);
                break;
            case R.id.csl_seek_none:
                ((MainActivity) requireContext()).showClickPauseDialog(false);
                break;
            case R.id.ll_change_rhythm:
                // Free users under the play limit cannot change mode while playing: a running
                // service opens the pause dialog instead. A service that is not connected makes
                // the tap do nothing. Pro users and unlimited play open the mode dialog directly.
                if (!SpUtils.getBoolean("isPro", false)) {
                    if (ConfigUtils.isPlayLimited()) {
                        if (!isServiceReady()) return;
                        if (metronomeService.isRunning()) {
                            ((MainActivity) requireContext()).showClickPauseDialog(true);
                        } else {
                            showChangeRhythmDialog();
                        }
                    } else {
                        showChangeRhythmDialog();
                    }
                } else {
                    showChangeRhythmDialog();

                }
                break;
            case R.id.iv_bpm_down:
                // The degree is stepped, turned into progress (degree − 30), and then rewritten as
                // progress + 30. The saved value thus matches whatever progress the bar holds
                // after setProgress. Example: 60 becomes 59, progress 29, saved as 59.
                SpUtils.putInt("degree", SpUtils.getInt("degree", 60) - 1);
                seekbar.setProgress(((SpUtils.getInt("degree", 60) - 30) * 100) / 100);
                SpUtils.putInt("degree", seekbar.getProgress() + 30);
                break;
            case R.id.iv_bpm_up:
                // Same round trip upwards. Example: 60 becomes 61, progress 31, saved as 61, and
                // the listener pushes 61 to the service when the progress changes.
                SpUtils.putInt("degree", SpUtils.getInt("degree", 60) + 1);
                seekbar.setProgress(((SpUtils.getInt("degree", 60) - 30) * 100) / 100);
                SpUtils.putInt("degree", seekbar.getProgress() + 30);
                break;
            case R.id.iv_shock:
                // Shares the 500 ms debounce with the flash button through lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Toggles rhythmShock and mirrors it to this icon and the activity's full-screen
                // indicator. No permission is involved here.
                if (SpUtils.getBoolean("rhythmShock", false)) {
                    SpUtils.putBoolean("rhythmShock", false);
                    iv_shock.setImageResource(R.mipmap.icon_bg_shock);
                    ((MainActivity) requireContext()).setFullShockVisibility(View.GONE);

                } else {
                    SpUtils.putBoolean("rhythmShock", true);
                    iv_shock.setImageResource(R.mipmap.icon_shock_on);
                    ((MainActivity) requireContext()).setFullShockVisibility(View.VISIBLE);


                }

                break;
        }
    }

    /** 按 "rhythmMode" 返回节拍循环的拍数系数 */
    public final int getBeatsPerGroup() {
        // Reads "rhythmMode", not the "rhythm_mode" index. The dialog stores 3 for mode nine, 6
        // for mode ten and 4 for every other mode. The result is beats per group minus one: 3
        // gives 2, 6 gives 5, anything else gives 3, and tickRunnable adds one back. Example: the
        // default 4 yields 3, a four-beat group.
        if (SpUtils.getInt("rhythmMode", 4) == 3) {
            return 2;
        } else if (SpUtils.getInt("rhythmMode", 4) == 6) {
            return 5;
        } else {
            return 3;
        }
    }

    /**
     * 切换节奏模式的底部弹窗：per.goweii.anylayer 库实现的底部弹窗，
     * 包含 10 个节奏模式图标，点击后设置音型、更新图标并保存所选模式。
     */
    public void showChangeRhythmDialog() {

        // Bottom sheet built with AnyLayer. Touches outside do not cancel it, a click on
        // rl_beats_bg dismisses it, and it slides in and out from the bottom.
        AnyLayer.with(requireContext())
                .contentView(R.layout.dialog_change_rhythm)
                .backgroundColorInt(ContextCompat.getColor(requireContext(), R.color.color_dialog_beats))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.rl_beats_bg)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View v) {
                        return AnimHelper.createBottomInAnim(v);
                    }

                    @Override
                    public Animator outAnim(View v) {
                        return AnimHelper.createBottomOutAnim(v);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The ten views are looked up on each show and captured by the listeners
                        // below, which pass them to setDialogModeIcons.
                        ImageView iv_mode_one = (ImageView) anyLayer.getView(R.id.iv_mode_one);
                        ImageView iv_mode_two = (ImageView) anyLayer.getView(R.id.iv_mode_two);
                        ImageView iv_mode_three = (ImageView) anyLayer.getView(R.id.iv_mode_three);
                        ImageView iv_mode_four = (ImageView) anyLayer.getView(R.id.iv_mode_four);
                        ImageView iv_mode_five = (ImageView) anyLayer.getView(R.id.iv_mode_five);
                        ImageView iv_mode_six = (ImageView) anyLayer.getView(R.id.iv_mode_six);
                        ImageView iv_mode_seven = (ImageView) anyLayer.getView(R.id.iv_mode_seven);
                        ImageView iv_mode_eight = (ImageView) anyLayer.getView(R.id.iv_mode_eight);
                        ImageView iv_mode_nine = (ImageView) anyLayer.getView(R.id.iv_mode_nine);
                        ImageView iv_mode_ten = (ImageView) anyLayer.getView(R.id.iv_mode_ten);
                        //读取当前rhythm模式，按照数字对应模式，在页面对应的模式的icon显示为被选中状态icon
                        switch (SpUtils.getInt("rhythm_mode", 0)) {
                            case 0:
                                iv_mode_one.setImageResource(R.mipmap.icon_dialog_mode_one_s);
                                break;
                            case 1:
                                iv_mode_two.setImageResource(R.mipmap.icon_dialog_mode_two_s);
                                break;
                            case 2:
                                iv_mode_three.setImageResource(R.mipmap.icon_dialog_mode_three_s);
                                break;
                            case 3:
                                iv_mode_four.setImageResource(R.mipmap.icon_dialog_mode_four_s);
                                break;
                            case 4:
                                iv_mode_five.setImageResource(R.mipmap.icon_dialog_mode_five_s);
                                break;
                            case 5:
                                iv_mode_six.setImageResource(R.mipmap.icon_dialog_mode_six_s);
                                break;
                            case 6:
                                iv_mode_seven.setImageResource(R.mipmap.icon_dialog_mode_seven_s);
                                break;
                            case 7:
                                iv_mode_eight.setImageResource(R.mipmap.icon_dialog_mode_eight_s);
                                break;
                            case 8:
                                iv_mode_nine.setImageResource(R.mipmap.icon_dialog_mode_nine_s);
                                break;
                            case 9:
                                iv_mode_ten.setImageResource(R.mipmap.icon_dialog_mode_ten_s);
                                break;
                        }
                        // Every mode listener follows the same order. It sets rhythmMode for the
                        // tick delay, sends tones and the saved BPM to the service if ready,
                        // resets all icons and then highlights the chosen one. Finally it updates
                        // both mode icons, saves rhythm_mode, refreshes the notification and
                        // dismisses the dialog.
                        iv_mode_one.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                // Four-element patterns store 4, so getBeatsPerGroup gives a
                                // four-interval group, 1000 ms at the default 250 ms interval.
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternOne);
                                    // The saved degree is sent right after the new tones, so the
                                    // service runs the new pattern at the stored tempo.
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }


                                // The reset must come before the highlight on the next line. In
                                // the reverse order, the reset would wipe the highlight and leave
                                // no icon selected.
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_one.setImageResource(R.mipmap.icon_dialog_mode_one_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_one);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_one);
                                // Index 0 is the value that onServiceConnected and
                                // finishCreateView read to restore this choice later.
                                SpUtils.putInt("rhythm_mode", 0);
                                ((MainActivity) requireContext()).updateNotification(3);
                                // Dismissing here closes the dialog after a single choice.
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_two.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternTwo);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_two.setImageResource(R.mipmap.icon_dialog_mode_two_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_two);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_two);
                                // Index 1 makes onServiceConnected send patternTwo on the next
                                // connection.
                                SpUtils.putInt("rhythm_mode", 1);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();
                            }
                        });
                        iv_mode_three.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternThree);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_three.setImageResource(R.mipmap.icon_dialog_mode_three_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_three);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_three);
                                SpUtils.putInt("rhythm_mode", 2);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_four.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternFour);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_four.setImageResource(R.mipmap.icon_dialog_mode_four_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_four);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_four);
                                SpUtils.putInt("rhythm_mode", 3);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_five.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternFive);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_five.setImageResource(R.mipmap.icon_dialog_mode_five_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_five);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_five);
                                // The index saved here is 4, and rhythmMode above is also 4. The
                                // two keys are separate and only coincide for this mode.
                                SpUtils.putInt("rhythm_mode", 4);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_six.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternSix);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_six.setImageResource(R.mipmap.icon_dialog_mode_six_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_six);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_six);
                                SpUtils.putInt("rhythm_mode", 5);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_seven.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternSeven);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_seven.setImageResource(R.mipmap.icon_dialog_mode_seven_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_seven);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_seven);
                                SpUtils.putInt("rhythm_mode", 6);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();

                            }
                        });
                        iv_mode_eight.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                SpUtils.putInt("rhythmMode", 4);
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternEight);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_eight.setImageResource(R.mipmap.icon_dialog_mode_eight_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_eight);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_eight);
                                SpUtils.putInt("rhythm_mode", 7);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();
                            }
                        });
                        iv_mode_nine.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                // Mode nine stores 3, so the tick delay spans three intervals to
                                // match its three-element pattern.
                                SpUtils.putInt("rhythmMode", 3);
                                Log.e("mode2",""+ SpUtils.getInt("rhythmMode", 4));
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternNine);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_nine.setImageResource(R.mipmap.icon_dialog_mode_nine_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_nine);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_nine);
                                // Index 8 restores patternNine and the mode-nine icon on the next
                                // start of this screen.
                                SpUtils.putInt("rhythm_mode", 8);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();
                            }
                        });
                        iv_mode_ten.setOnClickListener(new View.OnClickListener() {   //设置mode icon被点击的方法
                            @Override
                            public void onClick(View view) {
                                // Mode ten stores 6, a six-interval group that matches
                                // patternTen's six elements.
                                SpUtils.putInt("rhythmMode", 6);
                                Log.e("mode3",""+ SpUtils.getInt("rhythmMode", 4));
                                if (isServiceReady()) {
                                    metronomeService.setTones(patternTen);
                                    metronomeService.setBpm(SpUtils.getInt("degree", 60));
                                }
                                setDialogModeIcons(iv_mode_one, iv_mode_two, iv_mode_three, iv_mode_four, iv_mode_five,
                                        iv_mode_six, iv_mode_seven, iv_mode_eight, iv_mode_nine, iv_mode_ten);
                                iv_mode_ten.setImageResource(R.mipmap.icon_dialog_mode_ten_s);
                                iv_rhythm_mode.setImageResource(R.mipmap.icon_mode_ten);
                                ((MainActivity) requireContext()).setFullRhythmModeIcon(R.mipmap.icon_mode_ten);
                                // Index 9 is the highest value that onServiceConnected and
                                // finishCreateView map.
                                SpUtils.putInt("rhythm_mode", 9);
                                ((MainActivity) requireContext()).updateNotification(3);
                                anyLayer.dismiss();
                            }
                        });
                    }
                }).show();

    }   //点击出现底部弹窗方法


    /**
     * 将 10 个节奏模式图标在弹窗内统一重置为未选中状态，
     * 然后由调用方设置选中项的高亮图标。
     */
    public final void setDialogModeIcons(ImageView iv_mode_one, ImageView iv_mode_two, ImageView iv_mode_three,
                                    ImageView iv_mode_four, ImageView iv_mode_five, ImageView iv_mode_six, ImageView iv_mode_seven, ImageView iv_mode_eight, ImageView iv_mode_nine, ImageView iv_mode_ten) {
        // Resets all ten images to the unselected set. Callers set one highlight afterwards, so
        // the call order matters.
        iv_mode_one.setImageResource(R.mipmap.icon_dialog_mode_one);
        iv_mode_two.setImageResource(R.mipmap.icon_dialog_mode_two);
        iv_mode_three.setImageResource(R.mipmap.icon_dialog_mode_three);
        iv_mode_four.setImageResource(R.mipmap.icon_dialog_mode_four);
        iv_mode_five.setImageResource(R.mipmap.icon_dialog_mode_five);
        iv_mode_six.setImageResource(R.mipmap.icon_dialog_mode_six);
        iv_mode_seven.setImageResource(R.mipmap.icon_dialog_mode_seven);
        iv_mode_eight.setImageResource(R.mipmap.icon_dialog_mode_eight);
        iv_mode_nine.setImageResource(R.mipmap.icon_dialog_mode_nine);
        iv_mode_ten.setImageResource(R.mipmap.icon_dialog_mode_ten);
    }

    /** 隐藏获取播放次数按钮 */
    public void hideGetTimesIcon() {
        // The null check lets this be called when the view is not bound.
        if (iv_get_times != null) {
            iv_get_times.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only while the service is connected and running. Before the connection
     * completes, it returns false.
     */
    public boolean isMetronomePlaying() {
        return isServiceReady() && metronomeService.isRunning();
    }

    /** 隐藏免费受限模式的遮罩层 */
    public void hideSeekNone() {
        // The null check guards calls made while the overlay view is not bound. stopMetronome and
        // pauseMetronome also hide this overlay.
        if (csl_seek_none != null) {
            csl_seek_none.setVisibility(View.GONE);
        }

    }
}
