/*
 * start sets both library test hooks back to unpaid and unwatched, registers each started
 * service's binder for intents naming its class, finds the launcher activity through the package
 * manager, runs it through setup and drains the main looper. Static fields keep the services and
 * controller for later lifecycle calls, and a second start replaces them. The other helpers drive
 * the UI: click and idle run queued work, and later advances the clock. buyPro and watchVideo set
 * a test hook, then tap through the matching dialog.
 */
package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bfy.adlibrary.BFYAdMethod;
import com.vr9.cv62.tvl.service.MetronomeService;
import com.vr9.cv62.tvl.service.ProfessionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The host's part that Robolectric leaves to the test: it makes the two services, so that binding
 * to them connects, and launches MainActivity as the launcher would.
 */
public class AppHost {
    public static MetronomeService metronomeService;
    public static ProfessionService professionService;
    public static ActivityController<? extends MainActivity> controller;

    public static MainActivity start() throws ClassNotFoundException {
        BFYAdMethod.setWatchedForTest(false);
        BFYMethod.setPaidForTest(false);
        Application app = RuntimeEnvironment.getApplication();
        metronomeService = bindable(app, Robolectric.setupService(MetronomeService.class));
        professionService = bindable(app, Robolectric.setupService(ProfessionService.class));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launcher intent; asSubclass throws ClassCastException if
        // that activity is not a MainActivity.
        Class<? extends MainActivity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(launched, launcher).setup();
        MainActivity activity = controller.get();
        // Runs posted work, such as service connection callbacks, so the activity has settled when
        // returned.
        idle();
        return activity;
    }

    private static <T extends Service> T bindable(Application app, T service) {
        // Without this mapping Robolectric's bindService would not connect; the binder from
        // onBind(null) is what each ServiceConnection receives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service.getClass()),
                new ComponentName(app, service.getClass()), service.onBind(null));
        return service;
    }

    public static void idle() {
        // Runs every task that is due now without moving the clock; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on. */
    public static void later(long millis) {
        // Moves the clock forward, running each task as its time comes within the given span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static int imageOf(ImageView view) {
        // Gives the resource id the drawable was created from, so tests can compare icons by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Buys Pro from the Settings tab with a store that answers paid. */
    public static void buyPro(MainActivity activity) {
        BFYMethod.setPaidForTest(true);
        // The time is zeroed before the tap, so a click stored from earlier in the test cannot
        // affect this one.
        activity.settingFragment.lastClickTime = 0;
        click(activity.settingFragment.csl_setting_pro);
        // The confirm button is looked up only after the first tap, once it is on screen.
        click(activity.findViewById(R.id.btn_dialog_ok));
    }

    /** Watches a reward video to its end from the given get-times icon. */
    public static void watchVideo(MainActivity activity, View getTimes) {
        BFYAdMethod.setWatchedForTest(true);
        click(getTimes);
        click(activity.findViewById(R.id.btn_dialog_ok));
        // One second on the clock lets work that the flow schedules with a delay run before
        // return.
        later(1000);
    }
}
