/*
 * The constructor finds sixteen views in the inflated tree by id, casts each to its field's type
 * and stores it on the fragment. Eight of them also get a DebouncingOnClickListener that forwards
 * the click to target.onViewClicked. Those eight views are kept in fields so unbind can remove the
 * listeners. unbind clears the fragment's sixteen fields, then detaches the eight listeners, and
 * it can succeed only once per binding.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.IndicatorSeekBar;

/**
 * Binds BeatModeFragment's views and sends eight clickable views to its onViewClicked. unbind()
 * undoes both. Build it once per inflated view tree, on the UI thread.
 */
public class BeatModeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  public BeatModeFragment target;

  /**
   * This and the seven view fields after it exist only so unbind can set those views' click
   * listeners back to null.
   */
  public View viewBpmDown;

  public View viewBpmUp;

  public View viewHomePlay;

  public View viewShock;

  public View viewFlash;

  public View viewGetTimes;

  public View viewBeats;

  public View viewSeekNone;

  @UiThread
  public BeatModeFragment_ViewBinding(final BeatModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has another type, so a layout mismatch fails at bind time.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", IndicatorSeekBar.class);
    // The view is looked up once and used for both the cast and the listener, so the field and the
    // click source are the same object.
    view = Utils.findRequiredView(source, R.id.iv_bpm_down, "field 'iv_bpm_down' and method 'onViewClicked'");
    target.iv_bpm_down = Utils.castView(view, R.id.iv_bpm_down, "field 'iv_bpm_down'", ImageView.class);
    viewBpmDown = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the last accepted one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same method with the clicked view, so only the view passed
        // in tells the callers apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bpm_up, "field 'iv_bpm_up' and method 'onViewClicked'");
    target.iv_bpm_up = Utils.castView(view, R.id.iv_bpm_up, "field 'iv_bpm_up'", ImageView.class);
    viewBpmUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_profession_beat = Utils.findRequiredViewAsType(source, R.id.ll_profession_beat, "field 'll_profession_beat'", LinearLayout.class);
    target.tv_beats = Utils.findRequiredViewAsType(source, R.id.tv_beats, "field 'tv_beats'", TextView.class);
    target.tv_profession_prestissimo = Utils.findRequiredViewAsType(source, R.id.tv_profession_prestissimo, "field 'tv_profession_prestissimo'", TextView.class);
    // The lookup id is iv_home_play but the field is iv_profession_play; the message names the
    // field, so an error points at the fragment member.
    view = Utils.findRequiredView(source, R.id.iv_home_play, "field 'iv_profession_play' and method 'onViewClicked'");
    target.iv_profession_play = Utils.castView(view, R.id.iv_home_play, "field 'iv_profession_play'", ImageView.class);
    viewHomePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.surfaceview = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.iv_shock, "field 'iv_shock' and method 'onViewClicked'");
    target.iv_shock = Utils.castView(view, R.id.iv_shock, "field 'iv_shock'", ImageView.class);
    viewShock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'iv_flash' and method 'onViewClicked'");
    target.iv_flash = Utils.castView(view, R.id.iv_flash, "field 'iv_flash'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_get_times, "field 'iv_get_times' and method 'onViewClicked'");
    target.iv_get_times = Utils.castView(view, R.id.iv_get_times, "field 'iv_get_times'", ImageView.class);
    viewGetTimes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for reading only; unlike the eight views above, it gets no click listener.
    target.iv_home_pull_down = Utils.findRequiredViewAsType(source, R.id.iv_home_pull_down, "field 'iv_home_pull_down'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.csl_beats, "field 'csl_beats' and method 'onViewClicked'");
    target.csl_beats = Utils.castView(view, R.id.csl_beats, "field 'csl_beats'", ConstraintLayout.class);
    viewBeats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_seek_none, "field 'csl_seek_none' and method 'onViewClicked'");
    target.csl_seek_none = Utils.castView(view, R.id.csl_seek_none, "field 'csl_seek_none'", ConstraintLayout.class);
    viewSeekNone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_times_tips = Utils.findRequiredViewAsType(source, R.id.tv_times_tips, "field 'tv_times_tips'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version too.
   */
  @Override
  @CallSuper
  public void unbind() {
    BeatModeFragment target = this.target;
    // A repeated unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call fails at the guard whatever happens below.
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view tree be collected while the fragment
    // object lives on.
    target.seekbar = null;
    target.iv_bpm_down = null;
    target.iv_bpm_up = null;
    target.ll_profession_beat = null;
    target.tv_beats = null;
    target.tv_profession_prestissimo = null;
    target.iv_profession_play = null;
    target.tv_timer = null;
    target.surfaceview = null;
    target.iv_shock = null;
    target.iv_flash = null;
    target.iv_get_times = null;
    target.iv_home_pull_down = null;
    target.csl_beats = null;
    target.csl_seek_none = null;
    target.tv_times_tips = null;

    // Each anonymous listener holds the fragment through the captured target, so detaching it
    // breaks the link from the view back to the fragment.
    viewBpmDown.setOnClickListener(null);
    viewBpmDown = null;
    viewBpmUp.setOnClickListener(null);
    viewBpmUp = null;
    viewHomePlay.setOnClickListener(null);
    viewHomePlay = null;
    viewShock.setOnClickListener(null);
    viewShock = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewGetTimes.setOnClickListener(null);
    viewGetTimes = null;
    viewBeats.setOnClickListener(null);
    viewBeats = null;
    viewSeekNone.setOnClickListener(null);
    viewSeekNone = null;
  }
}
