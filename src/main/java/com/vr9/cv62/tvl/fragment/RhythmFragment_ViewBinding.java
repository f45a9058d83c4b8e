/*
 * Connects RhythmFragment to its layout and clears that link again when asked. The constructor
 * looks up each required view in the source hierarchy, stores it on the fragment's fields and
 * gives the clickable ones a listener. Every listener forwards to the fragment's single
 * onViewClicked, which must tell the views apart by id. unbind reverses this: it nulls the
 * fragment's view fields and detaches each listener. It must be called at most once, after the
 * constructor.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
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
 * Implements ButterKnife's Unbinder so the fragment can release its views through one call,
 * usually when its view is destroyed.
 */
public class RhythmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads a null here as "already cleared" and
   * throws.
   */
  public RhythmFragment target;

  /**
   * Each of these view fields holds a clicked view only so that unbind can remove its listener
   * after the fragment's own fields are nulled.
   */
  public View viewRhythmPlay;

  public View viewBpmDown;

  public View viewBpmUp;

  public View viewFlash;

  public View viewShock;

  public View viewSeekNone;

  public View viewGetTimes;

  /**
   * Needed for ll_change_rhythm in particular, because that view gets a listener but no field on
   * the fragment, so this is the only reference unbind can use.
   */
  public View viewChangeRhythm;

  @UiThread
  public RhythmFragment_ViewBinding(final RhythmFragment target, View source) {
    this.target = target;

    View view;
    target.iv_rhythm_top = Utils.findRequiredViewAsType(source, R.id.iv_rhythm_top, "field 'iv_rhythm_top'", ImageView.class);
    target.iv_rhythm_mode = Utils.findRequiredViewAsType(source, R.id.iv_rhythm_mode, "field 'iv_rhythm_mode'", ImageView.class);
    // The description names both the field and the click method, so a failed lookup reports
    // everything that depended on this id.
    view = Utils.findRequiredView(source, R.id.iv_rhythm_play, "field 'iv_rhythm_play' and method 'onViewClicked'");
    target.iv_rhythm_play = Utils.castView(view, R.id.iv_rhythm_play, "field 'iv_rhythm_play'", ImageView.class);
    viewRhythmPlay = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so onViewClicked does not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The seek bar is only stored, not given a listener here; it uses the app's own
    // IndicatorSeekBar type, so the layout must declare that class.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", IndicatorSeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_bpm_down, "field 'iv_bpm_down' and method 'onViewClicked'");
    target.iv_bpm_down = Utils.castView(view, R.id.iv_bpm_down, "field 'iv_bpm_down'", ImageView.class);
    viewBpmDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'iv_flash' and method 'onViewClicked'");
    target.iv_flash = Utils.castView(view, R.id.iv_flash, "field 'iv_flash'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shock, "field 'iv_shock' and method 'onViewClicked'");
    target.iv_shock = Utils.castView(view, R.id.iv_shock, "field 'iv_shock'", ImageView.class);
    viewShock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_profession_prestissimo = Utils.findRequiredViewAsType(source, R.id.tv_profession_prestissimo, "field 'tv_profession_prestissimo'", TextView.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.tv_times_tips = Utils.findRequiredViewAsType(source, R.id.tv_times_tips, "field 'tv_times_tips'", TextView.class);
    target.tv_click_change = Utils.findRequiredViewAsType(source, R.id.tv_click_change, "field 'tv_click_change'", TextView.class);
    view = Utils.findRequiredView(source, R.id.csl_seek_none, "field 'csl_seek_none' and method 'onViewClicked'");
    target.csl_seek_none = Utils.castView(view, R.id.csl_seek_none, "field 'csl_seek_none'", ConstraintLayout.class);
    viewSeekNone = view;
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
    // Bound by method only: the fragment has no field for this layout, so nothing is stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.ll_change_rhythm, "method 'onViewClicked'");
    viewChangeRhythm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any other work, so a second call fails at
    // the check below instead of clearing again.
    RhythmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these references lets the fragment outlive its view hierarchy without holding on to
    // the old views.
    target.iv_rhythm_top = null;
    target.iv_rhythm_mode = null;
    target.iv_rhythm_play = null;
    target.seekbar = null;
    target.iv_bpm_down = null;
    target.iv_bpm_up = null;
    target.iv_flash = null;
    target.iv_shock = null;
    target.tv_profession_prestissimo = null;
    target.tv_timer = null;
    target.tv_times_tips = null;
    target.tv_click_change = null;
    target.csl_seek_none = null;
    target.iv_get_times = null;

    // Each anonymous listener captured the fragment, so clearing the listener also drops the
    // view's reference back to it.
    viewRhythmPlay.setOnClickListener(null);
    viewRhythmPlay = null;
    viewBpmDown.setOnClickListener(null);
    viewBpmDown = null;
    viewBpmUp.setOnClickListener(null);
    viewBpmUp = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewShock.setOnClickListener(null);
    viewShock = null;
    viewSeekNone.setOnClickListener(null);
    viewSeekNone = null;
    viewGetTimes.setOnClickListener(null);
    viewGetTimes = null;
    viewChangeRhythm.setOnClickListener(null);
    viewChangeRhythm = null;
  }
}
