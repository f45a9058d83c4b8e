/*
 * Runs a metronome as a bound Android service: the service is itself a Runnable that reposts
 * itself on a Handler. Each tick reads the next entry of a tone list and plays one of twenty
 * preloaded SoundPool clips, chosen by the stored "professionMusic" setting. onCreate must run
 * first, since it builds the pool, loads the clips, restores the saved interval and creates the
 * handler. start and stop switch the running flag and the queued tick, and setBpm changes the
 * period that every later tick reads. A bound client reaches the instance through LocalBinder and
 * hears about starts, stops, tempo changes and beats through Callback.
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

import metronome.app.core.shared.util.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MetronomeService extends Service implements Runnable {
    //音效ID
    public int testOneSoundId = -1, testTwoSoundId = -1, twoZeroOneSoundId = -1, twoZeroThreeSoundId = -1, marbarinNormalSoundId = -1, marbarinStressSoundId = -1, xylophoneNormalOneSoundId = -1,
            xylophoneStressOneSoundId = -1, kitNormalSoundId = -1, kitStressSoundId = -1
            , db1SoundId = -1, db3SoundId = -1,piano1SoundId = -1,piano3SoundId = -1,bass1SoundId = -1,bass3SoundId = -1,qkb1SoundId = -1,qkb3SoundId = -1,zkb1SoundId = -1,zkb3SoundId = -1;
    /**
     * Tick period in milliseconds. run also uses it as the clock grid it aligns to, so it must
     * stay above zero or the modulus there throws.
     */
    public long intervalMillis;
    /**
     * Phase offset captured by the first tick after start. Zero means it is not yet captured, and
     * start resets it to zero.
     */
    public long startTime;
    public int bpm;
    public Handler handler;
    public SoundPool soundSP;
    /**
     * One tone per beat of the repeating pattern. Only tones 1 and 0 have sounds, so with this
     * default the first tick of each four plays and the other three only reach the callback.
     */
    public List<Integer> tones = new ArrayList<>(Arrays.asList(0, 2, 2, 2));
    /**
     * Position in tones for the next tick. It is incremented after each tick and wrapped back to
     * zero at the start of the next one.
     */
    public int beatIndex;
    public final IBinder binder = new LocalBinder();
    /**
     * Checked first by run, so clearing it ends the tick chain even if a tick is still queued.
     */
    public boolean running;
    public Callback callback;

    /**
     * Raw resource ids for the two clips of sound set 0, which onCreate passes to SoundPool.load.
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



    public MetronomeService() {
    }

    //根据毫秒时长获取速度
    public static int bpmFromInterval(long interval) {
        // Inverse of intervalFromBpm, dividing by the stored "rhythmMode" subdivision (default 4).
        // With interval 250, 60000 / 4 = 15000, then 15000 / 250 = 60 bpm. Integer division
        // truncates, and an interval or rhythmMode of zero throws ArithmeticException.
        return (int) (60 * 1000 / SpUtils.getInt("rhythmMode",4) / interval);
    }

    /**
     * 根据速度获得毫秒时长
     */
    public static long intervalFromBpm(int bpm) {
        // Splits one minute by the subdivision and then by the tempo: bpm 120 with rhythmMode 4
        // gives 60000 / 4 / 120 = 125 ms. The result truncates, so bpm 190 gives 78 ms, which
        // bpmFromInterval maps back to 192. bpm zero throws.
        return 60 * 1000 / SpUtils.getInt("rhythmMode",4) / bpm;
    }

    /**
     * Stores the tempo, derives the period and saves it under "interval" so onCreate can restore
     * it. A queued tick is not rescheduled, but every tick after it reads the new period.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
        intervalMillis = intervalFromBpm(bpm);
        SpUtils.putLong("interval", intervalMillis);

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
        // SoundPool.Builder exists from API 21, and older releases use the legacy constructor.
        // Either way only one stream is allowed, so a new click takes over the stream of a click
        // that is still sounding.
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
        // load returns each id at once while decoding continues in the background, so a tick
        // played before its clip has loaded can be silent.
        testOneSoundId =  soundSP.load(this, getTestOneRes(), 1);
        testTwoSoundId =  soundSP.load(this, getTestTwoRes(), 1);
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





        // Restores the saved period, defaulting to 250 ms, which with the default rhythmMode of 4
        // gives 60 bpm.
        intervalMillis = SpUtils.getLong("interval", 250L);
        bpm = bpmFromInterval(intervalMillis);

        // Created on the thread running onCreate, so every tick runs on that thread's looper.
        handler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Removes the queued tick before releasing the pool, so no pending run plays on a released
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
                    // The extra defaults to the current bpm. Stopping before starting clears any
                    // queued tick, so a restart never leaves two chains running.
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
        // Dropping the callback keeps ticks from reaching a client that has unbound.
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        Log.e("1908","========");
        long now = SystemClock.uptimeMillis();
        // Rounds up to the next multiple of the period on the uptime clock: with now 1030 and
        // period 250, next is 1030 + 220 = 1250.
        long next = now + (intervalMillis - now % intervalMillis);
        if (startTime == 0) {
            // Equals now % intervalMillis, the phase of the first tick within the grid. In the
            // example above it is 30.
            startTime = now + intervalMillis - next;
        }
        // Shifts every later tick by the captured phase, so ticks keep the first tick's offset:
        // 1250 becomes 1280, and the tick at 1280 then schedules 1530. If the first tick lands
        // exactly on the grid, startTime stays zero and is captured again on the next tick.
        if (startTime != 0 && startTime < intervalMillis) {
            next += startTime;
        }
        // The next tick is queued before any sound plays, so time spent in the callback and in
        // SoundPool does not push it later.
        handler.postAtTime(this, next);
        // Wrapping before the read also covers a shorter list set since the last tick. An empty
        // list still throws at get.
        if (beatIndex >= tones.size()) {
            beatIndex = 0;
        }
        int tone = tones.get(beatIndex);

        if (callback != null) {
            callback.onBeat(tone, beatIndex);
        }

        Log.e("zv13z1v", "zcaa" + SpUtils.getInt("professionMusic",0));


        // testOneSoundId stays -1 until onCreate loads it, so ticks make no sound before then.
        if(testOneSoundId != -1){
            // The stored "professionMusic" value picks the clip pair and is read again on every
            // tick, so a change takes effect at the next beat. Values outside 0 to 9 play nothing.
            // In each pair, tone 1 plays the first clip and tone 0 the second.
            if (SpUtils.getInt("professionMusic",0) == 0) {
                switch (tone) {
                    case 1:
                        soundSP.play(testOneSoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(testTwoSoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 1) {
                switch (tone) {
                    case 1:
                        soundSP.play(twoZeroOneSoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(twoZeroThreeSoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 2) {
                Log.e("zv13z1v", "zcaa.........");
                switch (tone) {
                    case 1:
                        soundSP.play(db1SoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(db3SoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 3) {
                switch (tone) {
                    case 1:
                        soundSP.play(kitNormalSoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(kitStressSoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 4) {
                switch (tone) {
                    case 1:
                        soundSP.play(piano1SoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(piano3SoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 5) {
                switch (tone) {
                    case 1:
                        soundSP.play(marbarinNormalSoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(marbarinStressSoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }
            else if (SpUtils.getInt("professionMusic",0) == 6) {
                switch (tone) {
                    case 1:
                        soundSP.play(xylophoneNormalOneSoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(xylophoneStressOneSoundId, 1, 1, 0, 0, 1);
                        break;
                }
            } else if (SpUtils.getInt("professionMusic",0) == 7) {
                switch (tone) {
                    case 1:
                        soundSP.play(bass1SoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(bass3SoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 8) {
                switch (tone) {
                    case 1:
                        soundSP.play(qkb1SoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(qkb3SoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }else if (SpUtils.getInt("professionMusic",0) == 9) {
                switch (tone) {
                    case 1:
                        soundSP.play(zkb1SoundId, 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        soundSP.play(zkb3SoundId, 1, 1, 0, 0, 1);
                        break;
                }
            }

        }
        beatIndex++;
    }

    /**
     * Keeps the given list itself and restarts the pattern at its first beat.
     */
    public void setTones(List<Integer> tones) {
        this.tones = tones;
        beatIndex = 0;
    }

    /**
     * Resets the phase and the pattern and queues an immediate first tick.
     */
    public void start() {
        startTime = 0;
        // When start is called on the handler's thread, the posted tick runs only after this
        // method returns, so setting running and beatIndex after the post still takes effect for
        // the first tick.
        handler.post(this);
        running = true;
        beatIndex = 0;
        if (callback != null) {
            callback.onServicePlaybackStarted();
        }
        Intent intent = new Intent(this, MetronomeService.class);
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
            callback.onServicePlaybackStopped();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returned from onBind so a client in the same process can call the service directly.
     */
    public class LocalBinder extends Binder {
        public MetronomeService getService() {
            return MetronomeService.this;
        }
    }

    /**
     * Implemented by the bound client. onBeat receives the tone and its index in tones before the
     * clip plays.
     */
    public interface Callback {
        void onServicePlaybackStarted();
        void onServicePlaybackStopped();

        void onBpmChanged(int bpm);

        void onBeat(int tone, int beatIndex);
    }
}
