/*
 * Binds MainActivity's layout to its fields and wires up click handling. The constructor finds
 * each view by id in the given root and casts it to the field's declared type. It stores the view
 * on the target activity. Views that respond to clicks are also kept in this object's view fields
 * and get a debouncing listener. That listener forwards every click to the activity's single
 * onViewClicked handler, which must tell the views apart by the View it receives. unbind reverses
 * all of this: it nulls the activity's view fields, detaches each listener and drops the kept
 * views. It may run only once per binding, because a second call throws.
 */
package com.vr9.cv62.tvl;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner can release every view reference and listener
 * through one unbind call on this object.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields receive the views. It becomes null after unbind, and that null is
     * how a repeated unbind is detected.
     */
    public MainActivity target;
    /**
     * Each of these view fields holds a view that was given a click listener, so unbind can detach
     * that listener later. This includes views that have no matching activity field; for those,
     * this binding holds the only reference.
     */
    public View viewRbtMainBeats;
    public View viewRbtMainRhythm;
    public View viewRbtMainSetting;
    public View viewDragView;
    public View viewIvRhythmFullClose;
    public View viewCslPullDown;
    public View viewCslGuideClick;
    public View viewClShowAdOverTips;
    public View viewBanClick;
    public View viewIvFullBeatClose;
    public View viewBtnGuideOneSure;
    public View viewBtnGuideTwoSure;
    public View viewBtnRhythmGuideOneSure;
    public View viewBtnRhythmGuideTwoSure;
    public View viewBtnRhythmGuideThreeSure;

    /**
     * Must run on the main thread, since it touches views and sets listeners. Lookups run top to
     * bottom. A missing id or a wrong view type makes ButterKnife throw, with the quoted
     * description in the message. That exception leaves the constructor and no binding is
     * returned, so fields and listeners set before the failing lookup stay in place.
     */
    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // Display-only field: the lookup and the cast happen in one step and no listener is
        // attached, so nothing here needs undoing in unbind except nulling the field.
        target.red_point = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'red_point'", TextView.class);
        target.surfaceview = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
        target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", FrameLayout.class);
        // For a view that is both a field and a click target, the untyped lookup comes first. This
        // lets the same View be cast for the activity field, remembered for unbinding and given a
        // listener. The local variable view is reused for each such view that follows.
        View view = Utils.findRequiredView(source, R.id.rbt_main_beats, "field 'rbt_main_beats' and method 'onViewClicked'");
        // The cast repeats the id and uses a description without the method part, so a type
        // mismatch reports only the field name.
        target.rbt_main_beats = Utils.castView(view, R.id.rbt_main_beats, "field 'rbt_main_beats'", RadioButton.class);
        this.viewRbtMainBeats = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced. Clicks are re-enabled only after a task posted to the main thread runs. In
        // ButterKnife this gate is shared by all such listeners, so two taps on different bound
        // views within the same main-thread turn give one onViewClicked call, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures the final target. The view therefore keeps the
                // activity reachable until unbind replaces the listener with null.
                target.onViewClicked(v);
            }
        });
        // Same pattern as the first radio button. All three radio buttons share one handler, so
        // onViewClicked sees which one was tapped only through the View argument.
        view = Utils.findRequiredView(source, R.id.rbt_main_rhythm, "field 'rbt_main_rhythm' and method 'onViewClicked'");
        target.rbt_main_rhythm = Utils.castView(view, R.id.rbt_main_rhythm, "field 'rbt_main_rhythm'", RadioButton.class);
        this.viewRbtMainRhythm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbt_main_setting, "field 'rbt_main_setting' and method 'onViewClicked'");
        target.rbt_main_setting = Utils.castView(view, R.id.rbt_main_setting, "field 'rbt_main_setting'", RadioButton.class);
        this.viewRbtMainSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field is mLayout but the id is sliding_layout. The description quotes the field
        // name, so a lookup or cast error names mLayout.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mLayout'", SlidingUpPanelLayout.class);
        // dragView is both a field and a click target, and its clicks reach the same handler as
        // the radio buttons.
        view = Utils.findRequiredView(source, R.id.dragView, "field 'dragView' and method 'onViewClicked'");
        target.dragView = Utils.castView(view, R.id.dragView, "field 'dragView'", ConstraintLayout.class);
        this.viewDragView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.csl_pannel_beat = Utils.findRequiredViewAsType(source, R.id.csl_pannel_beat, "field 'csl_pannel_beat'", ConstraintLayout.class);
        target.csl_pannel_rhythm = Utils.findRequiredViewAsType(source, R.id.csl_pannel_rhythm, "field 'csl_pannel_rhythm'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_rhythm_full_close, "field 'iv_rhythm_full_close' and method 'onViewClicked'");
        target.iv_rhythm_full_close = Utils.castView(view, R.id.iv_rhythm_full_close, "field 'iv_rhythm_full_close'", ImageView.class);
        this.viewIvRhythmFullClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // None of the views in this run of lookups gets a listener. A required but unused id still
        // fails binding if the layout lacks it.
        target.iv_full_shock = Utils.findRequiredViewAsType(source, R.id.iv_full_shock, "field 'iv_full_shock'", ImageView.class);
        target.iv_full_flash = Utils.findRequiredViewAsType(source, R.id.iv_full_flash, "field 'iv_full_flash'", ImageView.class);
        target.tv_full_timer = Utils.findRequiredViewAsType(source, R.id.tv_full_timer, "field 'tv_full_timer'", TextView.class);
        target.iv_full_rhythm_mode = Utils.findRequiredViewAsType(source, R.id.iv_full_rhythm_mode, "field 'iv_full_rhythm_mode'", ImageView.class);
        target.tv_full_bpm = Utils.findRequiredViewAsType(source, R.id.tv_full_bpm, "field 'tv_full_bpm'", TextView.class);
        target.tv_full_beat_bpm = Utils.findRequiredViewAsType(source, R.id.tv_full_beat_bpm, "field 'tv_full_beat_bpm'", TextView.class);
        target.tv_full_beats = Utils.findRequiredViewAsType(source, R.id.tv_full_beats, "field 'tv_full_beats'", TextView.class);
        target.ll_full_point = Utils.findRequiredViewAsType(source, R.id.ll_full_point, "field 'll_full_point'", LinearLayout.class);
        target.tv_full_beat_timer = Utils.findRequiredViewAsType(source, R.id.tv_full_beat_timer, "field 'tv_full_beat_timer'", TextView.class);
        target.iv_full_beats = Utils.findRequiredViewAsType(source, R.id.iv_full_beats, "field 'iv_full_beats'", ImageView.class);
        target.iv_full_beat_shock = Utils.findRequiredViewAsType(source, R.id.iv_full_beat_shock, "field 'iv_full_beat_shock'", ImageView.class);
        target.iv_full_beat_flash = Utils.findRequiredViewAsType(source, R.id.iv_full_beat_flash, "field 'iv_full_beat_flash'", ImageView.class);
        // Same field-plus-click pattern: the view is stored on the activity and in viewCslPullDown
        // before its listener is attached.
        view = Utils.findRequiredView(source, R.id.csl_pull_down, "field 'csl_pull_down' and method 'onViewClicked'");
        target.csl_pull_down = Utils.castView(view, R.id.csl_pull_down, "field 'csl_pull_down'", ConstraintLayout.class);
        this.viewCslPullDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.csl_guide_click, "field 'csl_guide_click' and method 'onViewClicked'");
        target.csl_guide_click = Utils.castView(view, R.id.csl_guide_click, "field 'csl_guide_click'", ConstraintLayout.class);
        this.viewCslGuideClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Another run of field-only lookups. Each must exist in the layout with the exact view
        // type given, or binding stops at that line.
        target.iv_guide_one_finger = Utils.findRequiredViewAsType(source, R.id.iv_guide_one_finger, "field 'iv_guide_one_finger'", ImageView.class);
        target.iv_guide_two_finger = Utils.findRequiredViewAsType(source, R.id.iv_guide_two_finger, "field 'iv_guide_two_finger'", ImageView.class);
        target.iv_banner_one = Utils.findRequiredViewAsType(source, R.id.iv_banner_one, "field 'iv_banner_one'", ImageView.class);
        target.iv_banner_two = Utils.findRequiredViewAsType(source, R.id.iv_banner_two, "field 'iv_banner_two'", ImageView.class);
        target.iv_banner_three = Utils.findRequiredViewAsType(source, R.id.iv_banner_three, "field 'iv_banner_three'", ImageView.class);
        target.iv_banner_four = Utils.findRequiredViewAsType(source, R.id.iv_banner_four, "field 'iv_banner_four'", ImageView.class);
        target.csl_guide_rhythm_one = Utils.findRequiredViewAsType(source, R.id.csl_guide_rhythm_one, "field 'csl_guide_rhythm_one'", ConstraintLayout.class);
        target.iv_rhythm_guide_one_finger = Utils.findRequiredViewAsType(source, R.id.iv_rhythm_guide_one_finger, "field 'iv_rhythm_guide_one_finger'", ImageView.class);
        target.csl_guide_rhythm_two = Utils.findRequiredViewAsType(source, R.id.csl_guide_rhythm_two, "field 'csl_guide_rhythm_two'", ConstraintLayout.class);
        target.iv_rhythm_guide_two_finger = Utils.findRequiredViewAsType(source, R.id.iv_rhythm_guide_two_finger, "field 'iv_rhythm_guide_two_finger'", ImageView.class);
        target.csl_guide_rhythm_three = Utils.findRequiredViewAsType(source, R.id.csl_guide_rhythm_three, "field 'csl_guide_rhythm_three'", ConstraintLayout.class);
        // This container is a click target. The ll_tips, iv_tips and tv_tips views looked up right
        // after it get no listener of their own.
        view = Utils.findRequiredView(source, R.id.cl_show_ad_over_tips, "field 'cl_show_ad_over_tips' and method 'onViewClicked'");
        target.cl_show_ad_over_tips = Utils.castView(view, R.id.cl_show_ad_over_tips, "field 'cl_show_ad_over_tips'", ConstraintLayout.class);
        this.viewClShowAdOverTips = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ll_tips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
        target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        // ban_click forwards to onViewClicked like the others. What a click on it does is decided
        // entirely in the activity's handler.
        view = Utils.findRequiredView(source, R.id.ban_click, "field 'ban_click' and method 'onViewClicked'");
        target.ban_click = Utils.castView(view, R.id.ban_click, "field 'ban_click'", ConstraintLayout.class);
        this.viewBanClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
        // From here on, views are bound only for clicks. The description names just the method, no
        // activity field is set, and the reference survives only in this binding's view field.
        view = Utils.findRequiredView(source, R.id.iv_full_beat_close, "method 'onViewClicked'");
        this.viewIvFullBeatClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same click-only pattern; the activity cannot reach this button through a field, only
        // through the View passed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_guide_one_sure, "method 'onViewClicked'");
        this.viewBtnGuideOneSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_guide_two_sure, "method 'onViewClicked'");
        this.viewBtnGuideTwoSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rhythm_guide_one_sure, "method 'onViewClicked'");
        this.viewBtnRhythmGuideOneSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rhythm_guide_two_sure, "method 'onViewClicked'");
        this.viewBtnRhythmGuideTwoSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last lookup. Once it succeeds, every required id has been found and every
        // listener attached.
        view = Utils.findRequiredView(source, R.id.btn_rhythm_guide_three_sure, "method 'onViewClicked'");
        this.viewBtnRhythmGuideThreeSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target into a local before clearing it, so the activity fields can still be
        // nulled after this.target is set to null.
        MainActivity target = this.target;
        // A second unbind fails loudly instead of silently doing nothing, which exposes a double
        // release in the caller.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before anything else, so the guard above triggers on every
            // later call even if a step below were to throw.
            this.target = null;
            // Nulling the activity's fields drops its hold on the views. Any later use of these
            // fields in the activity sees null and would throw if dereferenced.
            target.red_point = null;
            target.surfaceview = null;
            target.tb = null;
            target.rbt_main_beats = null;
            target.rbt_main_rhythm = null;
            target.rbt_main_setting = null;
            target.mLayout = null;
            target.dragView = null;
            target.csl_pannel_beat = null;
            target.csl_pannel_rhythm = null;
            target.iv_rhythm_full_close = null;
            target.iv_full_shock = null;
            target.iv_full_flash = null;
            target.tv_full_timer = null;
            target.iv_full_rhythm_mode = null;
            target.tv_full_bpm = null;
            target.tv_full_beat_bpm = null;
            target.tv_full_beats = null;
            target.ll_full_point = null;
            target.tv_full_beat_timer = null;
            target.iv_full_beats = null;
            target.iv_full_beat_shock = null;
            target.iv_full_beat_flash = null;
            target.csl_pull_down = null;
            target.csl_guide_click = null;
            target.iv_guide_one_finger = null;
            target.iv_guide_two_finger = null;
            target.iv_banner_one = null;
            target.iv_banner_two = null;
            target.iv_banner_three = null;
            target.iv_banner_four = null;
            target.csl_guide_rhythm_one = null;
            target.iv_rhythm_guide_one_finger = null;
            target.csl_guide_rhythm_two = null;
            target.iv_rhythm_guide_two_finger = null;
            target.csl_guide_rhythm_three = null;
            target.cl_show_ad_over_tips = null;
            target.ll_tips = null;
            target.iv_tips = null;
            target.tv_tips = null;
            target.ban_click = null;
            // Only the activity-side fields are cleared up to here. The kept click views follow,
            // because each still holds a listener that references the activity.
            target.iv_new_update = null;
            // For each kept view, the listener is detached before the field is nulled, since this
            // field is the only handle this code has to that view. Detaching removes the view's
            // reference to the listener and, through it, to the activity.
            this.viewRbtMainBeats.setOnClickListener(null);
            this.viewRbtMainBeats = null;
            this.viewRbtMainRhythm.setOnClickListener(null);
            this.viewRbtMainRhythm = null;
            this.viewRbtMainSetting.setOnClickListener(null);
            this.viewRbtMainSetting = null;
            this.viewDragView.setOnClickListener(null);
            this.viewDragView = null;
            this.viewIvRhythmFullClose.setOnClickListener(null);
            this.viewIvRhythmFullClose = null;
            this.viewCslPullDown.setOnClickListener(null);
            this.viewCslPullDown = null;
            this.viewCslGuideClick.setOnClickListener(null);
            this.viewCslGuideClick = null;
            this.viewClShowAdOverTips.setOnClickListener(null);
            this.viewClShowAdOverTips = null;
            this.viewBanClick.setOnClickListener(null);
            this.viewBanClick = null;
            this.viewIvFullBeatClose.setOnClickListener(null);
            this.viewIvFullBeatClose = null;
            this.viewBtnGuideOneSure.setOnClickListener(null);
            this.viewBtnGuideOneSure = null;
            this.viewBtnGuideTwoSure.setOnClickListener(null);
            this.viewBtnGuideTwoSure = null;
            this.viewBtnRhythmGuideOneSure.setOnClickListener(null);
            this.viewBtnRhythmGuideOneSure = null;
            this.viewBtnRhythmGuideTwoSure.setOnClickListener(null);
            this.viewBtnRhythmGuideTwoSure = null;
            // This is the last kept view. After this step, the binding holds no view, listener or
            // activity reference.
            this.viewBtnRhythmGuideThreeSure.setOnClickListener(null);
            this.viewBtnRhythmGuideThreeSure = null;
        }
    }
}
