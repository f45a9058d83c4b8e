/*
 * Plays a stored beat pattern as a bound Android service that reposts itself on a Handler as a
 * Runnable. Each tick takes its tone from the next HistoryInfo entry in the history list and plays
 * a clip from a single-stream SoundPool, chosen by the stored "professionMusic" setting. onCreate
 * must run first, since it builds the pool, loads twenty clips, restores the period saved under
 * "professionInterval" and creates the handler. start and stop switch the running flag and the
 * queued tick, setBpm changes the period that later ticks read, and setHistory swaps the pattern.
 * Clients bind through LocalBinder and receive start, stop, tempo and beat events through
 * Callback.
 */
package com.vr9.cv62.tvl.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.HistoryInfo;

import metronome.app.core.shared.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfessionService extends Service implements Runnable {

    /**
     * Beat pattern played in order and repeated, where each entry's getTone selects the clip. It
     * must not be empty while running, since run reads an entry on every tick.
     */
    public List<HistoryInfo> history = new ArrayList<>();
    /**
     * Index of the entry for the next tick. It is advanced after each tick and wrapped to zero
     * once it reaches the list size.
     */
    public int beatIndex;
    /**
     * Phase of the first tick within the period grid. Zero means it is not captured yet.
     */
    public long startTime;
    public int bpm;
    /**
     * Tick period in milliseconds. It is also the modulus in run, so it must stay above zero.
     */
    public long intervalMillis;
    public boolean running;

    public final IBinder binder = new LocalBinder();

    /**
     * Returned by onBind so an in-process client gets this instance directly.
     */
    public class LocalBinder extends Binder {
        public ProfessionService getService() {
            return ProfessionService.this;
        }
    }

    /**
     * Implemented by the bound client. onBeat gets the entry's tone and index before the clip
     * plays.
     */
    public interface Callback {
        void onPlayStarted();

        void onPlayStopped();

        void onBpmChanged(int bpm);

        void onBeat(int tone, int beatIndex);

    }

    public Callback callback;

    public Handler handler;
    public SoundPool soundSP;


    public int testOneSoundId = -1, testTwoSoundId = -1, twoZeroOneSoundId = -1, twoZeroThreeSoundId = -1,marbarinNormalSoundId = -1,   marbarinStressSoundId = -1,xylophoneNormalOneSoundId = -1,
            xylophoneStressOneSoundId = -1,kitNormalSoundId = -1,  kitStressSoundId = -1 , db1SoundId = -1 ,db3SoundId = -1,piano1SoundId = -1 ,piano3SoundId = -1,bass1SoundId = -1 ,bass3SoundId = -1
            ,qkb1SoundId = -1 ,qkb3SoundId = -1,zkb1SoundId = -1 ,zkb3SoundId = -1;



    /**
     * Resource ids for the clips of sound set 0, passed to SoundPool.load in onCreate.
     */
    public final int getTestOneRes() {
        return R.raw.test_one;
    }

    public final int getTestTwoRes() {
        return R.raw.test_two;
    }

    public final int getTwoZeroOneRes() {
        return R.raw.two_zero_one;
    }


    public final int getTwoZeroThreeRes() {
        return R.raw.two_zero_three;
    }
    /**
     * 根据毫秒时长获取速度
     * interval	节拍间隔（ms）
     * 返回	对应速度（bpm）
     */
    public static int bpmFromInterval(long interval) {
        // Plain beats per minute with no subdivision: an interval of 1000 gives 60 bpm and 500
        // gives 120. Integer division truncates, and zero throws ArithmeticException.
        return (int) (1000 * 60 / interval);
    }

    /**
     * 根据速度获得毫秒时长
     */
    public static long intervalFromBpm(int bpm) {
        // One minute divided by the tempo: bpm 90 gives 666 ms, which bpmFromInterval maps back to
        // 90. bpm zero throws ArithmeticException.
        return 1000 * 60 / bpm;
    }

    /**
     * Saves the period under "professionInterval" so onCreate restores it. A queued tick keeps its
     * time, and the ticks after it use the new period.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
        intervalMillis = intervalFromBpm(bpm);
        SpUtils.putLong("professionInterval", intervalMillis);

        if (callback != null) {
            callback.onBpmChanged(bpm);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SoundPool.Builder needs API 21, and older releases use the legacy constructor. Either
        // way only one stream is allowed, so a new click takes over the stream of one that is
        // still sounding.
        if(Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适属性
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundSP = builder.build();
        } else {
            soundSP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // Each load returns its id at once while decoding continues in the background, so early
        // ticks may be silent until the clip is ready.
        testTwoSoundId =  soundSP.load(this, getTestTwoRes(), 1);
        testOneSoundId =  soundSP.load(this, getTestOneRes(), 1);
        twoZeroOneSoundId =  soundSP.load(this, getTwoZeroOneRes(), 1);
        twoZeroThreeSoundId =  soundSP.load(this, getTwoZeroThreeRes(), 1);
        marbarinNormalSoundId = soundSP.load(this, R.raw.marbarin_normal, 1);
        marbarinStressSoundId = soundSP.load(this, R.raw.marbarin_stress, 1);


        xylophoneNormalOneSoundId = soundSP.load(this, R.raw.xylophone_normal_one, 1);
        xylophoneStressOneSoundId = soundSP.load(this, R.raw.xylophone_stress_one, 1);

        kitNormalSoundId = soundSP.load(this, R.raw.kit_normal, 1);
        kitStressSoundId = soundSP.load(this, R.raw.kit_stress, 1);


        db1SoundId = soundSP.load(this, R.raw.db1, 1);
        db3SoundId = soundSP.load(this, R.raw.db3, 1);



        piano1SoundId = soundSP.load(this, R.raw.piano1, 1);
        piano3SoundId = soundSP.load(this, R.raw.piano3, 1);

        bass1SoundId = soundSP.load(this, R.raw.bass1, 1);
        bass3SoundId = soundSP.load(this, R.raw.bass3, 1);

        qkb1SoundId = soundSP.load(this, R.raw.qkb1, 1);
        qkb3SoundId = soundSP.load(this, R.raw.qkb3, 1);


        zkb1SoundId = soundSP.load(this, R.raw.zkb1, 1);
        zkb3SoundId = soundSP.load(this, R.raw.zkb3, 1);



        // Restores the saved period, defaulting to 1000 ms, which is 60 bpm.
        intervalMillis = SpUtils.getLong("professionInterval", 1000L);
        bpm = bpmFromInterval(intervalMillis);
        // Bound to the looper of the thread running onCreate, so every tick runs there.
        handler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Drops the queued tick before releasing the pool, so no run plays on a released
        // SoundPool.
        handler.removeCallbacks(this);
        soundSP.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action, and the null intent of a sticky restart, change nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "sample.metronome.ACTION_START":
                    // The extra defaults to the current tempo. Stopping before starting clears the
                    // queued tick, so a restart never leaves two tick chains.
                    setBpm(intent.getIntExtra("sample.metronome.EXTRA_BPM", bpm));
                    stop();
                    start();
                    break;
                case "sample.metronome.ACTION_PAUSE":
                    stop();
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the callback so ticks no longer call into a client that has unbound.
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }

        Log.e("1908", "========: " + beatIndex);
        long now = SystemClock.uptimeMillis();
        // Rounds up to the next multiple of the period on the uptime clock: now 2300 with period
        // 1000 gives next 3000.
        long next = now + (intervalMillis - now % intervalMillis);
        if (startTime == 0) {
            // Equals now % intervalMillis, which is 300 in the example above.
            startTime = now + intervalMillis - next;
        }
        // Adding the phase keeps later ticks on the first tick's offset: 3000 becomes 3300, and
        // the tick at 3300 then schedules 4300.
        if (startTime != 0 && startTime < intervalMillis) {
            next += startTime;
        }
        // Queued before the callback and playback, so the time they take does not delay the next
        // tick.
        handler.postAtTime(this, next);
        // Wrapping before the read covers both the end of the pattern and a shorter list set by
        // setHistory. An empty list throws at get.
        if (beatIndex >= history.size()) {
            beatIndex = 0;
        }
        //事件回调。
        if (callback != null) {
            callback.onBeat(history.get(beatIndex).getTone(), beatIndex);
        }
        // testTwoSoundId is the first id loaded in onCreate and stays -1 until then, so no clip
        // plays before loading.
        if(testTwoSoundId != -1){
            // The stored "professionMusic" value is read on each tick and picks the clip pair.
            // Tones 2 and 1 each map to one clip of that pair (for set 0, test_one and test_two),
            // while other tones, and values outside 0 to 9, stay silent.
            if (SpUtils.getInt("professionMusic",0) == 0){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(testOneSoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(testTwoSoundId, 1, 1, 0, 0, 1);
                }
            }else if(SpUtils.getInt("professionMusic",0) == 1){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(twoZeroThreeSoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(twoZeroOneSoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 2){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(db3SoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(db1SoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 3){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(kitStressSoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(kitNormalSoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 4){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(piano3SoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(piano1SoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 5){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(marbarinStressSoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(marbarinNormalSoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 6){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(xylophoneStressOneSoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(xylophoneNormalOneSoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 7){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(bass3SoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(bass1SoundId, 1, 1, 0, 0, 1);
                }
            }else if (SpUtils.getInt("professionMusic",0) == 8){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(qkb3SoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(qkb1SoundId, 1, 1, 0, 0, 1);
                }
            }  else if (SpUtils.getInt("professionMusic",0) == 9){
                if (history.get(beatIndex).getTone() == 2) {
                    soundSP.play(zkb3SoundId, 1, 1, 0, 0, 1);
                }else if (history.get(beatIndex).getTone() == 1){
                    soundSP.play(zkb1SoundId, 1, 1, 0, 0, 1);
                }
            }
        }
        beatIndex++;
    }

    /**
     * Keeps the given list itself without resetting beatIndex, so the next tick continues at the
     * same index, or wraps to zero if the new list is shorter.
     */
    public void setHistory(List<HistoryInfo> history) {
        this.history = history;
    }

    /**
     * Resets the phase and index and queues an immediate first tick. When called on the handler's
     * thread, that tick runs after this method returns, so running is already true by then.
     */
    public void start() {
        startTime = 0;
        handler.post(this);
        running = true;
        beatIndex = 0;
        if (callback != null) {
            callback.onPlayStarted();
        }
        Intent intent = new Intent(this, ProfessionService.class);
        intent.setAction("sample.metronome.ACTION_PAUSE");

    }

    /**
     * Removing the queued tick and clearing running ends the chain. stopForeground(true) also
     * removes any foreground notification.
     */
    public void stop() {
        handler.removeCallbacks(this);
        stopForeground(true);
        running = false;
        if (callback != null) {
            callback.onPlayStopped();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
