/*
 * Connects SettingFragment to its layout and clears that link again. The constructor finds each
 * required view in the source hierarchy, stores it on the fragment's fields and gives each
 * clickable view a debouncing listener that forwards to the fragment's onViewClicked. Clicked
 * views are also kept here so unbind can detach their listeners after nulling the fragment's
 * fields. unbind must follow the constructor and may run only once.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sd.lib.switchbutton.FSwitchButton;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.LoopViewPager;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null value makes a second unbind throw.
   */
  public SettingFragment target;

  /**
   * Each view field here exists only so unbind can remove its listener; five of them also appear
   * as fragment fields, and the rest are reachable only here.
   */
  public View viewBannerAdClose;

  public View viewMoreApp;

  public View viewSettingPro;

  public View viewAbout;

  public View viewFeedback;

  public View viewScore;

  public View viewShare;

  public View viewSound;

  /**
   * A missing id or wrong view type throws during lookup, so fragment_setting must contain every
   * id used below; any failure stops the binding at that point.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.banner_ad_tip = Utils.findRequiredViewAsType(source, R.id.banner_ad_tip, "field 'banner_ad_tip'", ImageView.class);
    // The id is needed both as a field and for onViewClicked, so one lookup serves both and the
    // cast checks the type.
    view = Utils.findRequiredView(source, R.id.banner_ad_close, "field 'banner_ad_close' and method 'onViewClicked'");
    target.banner_ad_close = Utils.castView(view, R.id.banner_ad_close, "field 'banner_ad_close'", ImageView.class);
    viewBannerAdClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.red_point = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'red_point'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rly_moreapp, "field 'rly_moreapp' and method 'onViewClicked'");
    target.rly_moreapp = Utils.castView(view, R.id.rly_moreapp, "field 'rly_moreapp'", RelativeLayout.class);
    viewMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_setting_pro, "field 'csl_setting_pro' and method 'onViewClicked'");
    target.csl_setting_pro = Utils.castView(view, R.id.csl_setting_pro, "field 'csl_setting_pro'", ConstraintLayout.class);
    viewSettingPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two switches, the pager, the banner area and the sound label get no listener here;
    // SettingFragment attaches its own switch and touch callbacks in finishCreateView.
    target.sb_play = Utils.findRequiredViewAsType(source, R.id.sb_play, "field 'sb_play'", FSwitchButton.class);
    target.sb_shock = Utils.findRequiredViewAsType(source, R.id.sb_shock, "field 'sb_shock'", FSwitchButton.class);
    target.vp_more_app = Utils.findRequiredViewAsType(source, R.id.vp_more_app, "field 'vp_more_app'", LoopViewPager.class);
    target.cl_more = Utils.findRequiredViewAsType(source, R.id.cl_more, "field 'cl_more'", ConstraintLayout.class);
    target.tv_sound_name = Utils.findRequiredViewAsType(source, R.id.tv_sound_name, "field 'tv_sound_name'", TextView.class);
    // These four entries are bound by method only; the fragment has no field for them, so this
    // class holds their sole reference.
    view = Utils.findRequiredView(source, R.id.rly_l_about, "method 'onViewClicked'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_feedback, "method 'onViewClicked'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_score, "method 'onViewClicked'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_sound, "method 'onViewClicked'");
    viewSound = view;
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
    SettingFragment target = this.target;
    // Checks and clears target before touching any field, so a repeated call fails at once without
    // changing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's null check in showSoundName is what keeps a late call
    // from failing.
    target.banner_ad_tip = null;
    target.banner_ad_close = null;
    target.red_point = null;
    target.rly_moreapp = null;
    target.csl_setting_pro = null;
    target.sb_play = null;
    target.sb_shock = null;
    target.vp_more_app = null;
    target.cl_more = null;
    target.tv_sound_name = null;

    // The anonymous listeners refer to the fragment, so removing them stops the views from holding
    // it after unbind.
    viewBannerAdClose.setOnClickListener(null);
    viewBannerAdClose = null;
    viewMoreApp.setOnClickListener(null);
    viewMoreApp = null;
    viewSettingPro.setOnClickListener(null);
    viewSettingPro = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewSound.setOnClickListener(null);
    viewSound = null;
  }
}
