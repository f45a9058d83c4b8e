/*
 * Runs the settings screen: it restores two switches and the chosen sound name from SpUtils when
 * the view is created, and writes them back as the user changes them. Clicks from
 * SettingFragment_ViewBinding go to onViewClicked, which opens other screens, links or dialogs;
 * all entries except the banner close button share one 500 ms guard on lastClickTime, and the
 * more-app pager's tap detection uses the same guard. The sound dialog works with soundIndex:
 * bindData loads it from "professionMusic", setSoundIndex changes it while the dialog is open, and
 * the save button persists it. The casts to MainActivity require the fragment to be hosted there.
 */
package com.vr9.cv62.tvl.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.vr9.cv62.tvl.AboutActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.LoopViewPager;
import com.vr9.cv62.tvl.adapter.SoundListAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;

import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.SpUtils;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class SettingFragment extends BaseFragment {

    /**
     * These view fields are filled by SettingFragment_ViewBinding's constructor and set back to
     * null by its unbind, so they are only usable while the view exists.
     */
    @BindView(R.id.red_point)
    public TextView red_point;
    @BindView(R.id.banner_ad_tip)
    public ImageView banner_ad_tip;
    @BindView(R.id.banner_ad_close)
    public ImageView banner_ad_close;
    @BindView(R.id.rly_moreapp)
    public RelativeLayout rly_moreapp;
    @BindView(R.id.csl_setting_pro)
    public ConstraintLayout csl_setting_pro;
    @BindView(R.id.sb_play)
    public FSwitchButton sb_play;
    @BindView(R.id.sb_shock)
    public FSwitchButton sb_shock;
    @BindView(R.id.vp_more_app)
    public LoopViewPager vp_more_app;
    @BindView(R.id.cl_more)
    public ConstraintLayout cl_more;
    @BindView(R.id.tv_sound_name)
    public TextView tv_sound_name;


    /**
     * Display names in the order of the stored "professionMusic" index; the ten entries make 0 to
     * 9 the only valid indexes, and any other stored value throws when it is used as an index.
     */
    public String[] soundNames = {
         "牛铃音", "轻琴音", "电报音", "架子鼓", "中琴音", "马林巴琴", "木琴", "啄木鸟", "轻快板", "重快板"
    };

    /**
     * The last layer shown by showSoundDialog; it stays set after dismissal, so callers check
     * isShow before dismissing.
     */
    public AnyLayer soundLayer;
    /**
     * The sound chosen in the open dialog but not yet saved; it is reset from "professionMusic"
     * each time the dialog binds.
     */
    public int soundIndex;
    public SoundListAdapter soundAdapter;

    /**
     * True between a finger-down and the first move on the pager, which marks a touch as a tap
     * rather than a swipe.
     */
    public boolean touchDown;
    /**
     * Shared by every guarded click and the pager tap, so one action blocks all the others for 500
     * ms.
     */
    public long lastClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @OnClick({R.id.csl_setting_pro, R.id.rly_score, R.id.rly_share, R.id.rly_feedback, R.id.rly_moreapp, R.id.rly_l_about, R.id.rly_sound, R.id.banner_ad_close})
    public void onViewClicked(View view) {
        // Only the ids listed in @OnClick reach here, and each case reads view.getId().
        switch (view.getId()) {
            case R.id.csl_setting_pro:
                // Example: a click at t=1000 runs and stores 1000; a click at t=1300 gives 300 <
                // 500 and is ignored without updating the time; one at t=1600 gives 600 and runs.
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                youMAnalyze("016_.2.0.0_paid1");
                ((MainActivity) requireActivity()).showProVipDialog();
                ((MainActivity) requireActivity()).pendingAction = 0;
                break;
            case R.id.rly_l_about:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                SpUtils.putBoolean("allowPlay", true);
                Intent intent = new Intent(requireActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rly_feedback:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                SpUtils.putBoolean("allowPlay", true);
                BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeFeedBack);
                break;
            case R.id.rly_share:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                BFYMethod.share(requireActivity());
                break;
            case R.id.rly_score:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
              BFYMethod.score(requireActivity());
                break;
            case R.id.rly_sound:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                showSoundDialog();
                break;
                case R.id.rly_moreapp:
                if (System.currentTimeMillis() - lastClickTime < 500) return;
                lastClickTime = System.currentTimeMillis();
                    BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeMoreApp);
                break;
            // No time guard here; the closed state is saved so that onResume keeps the banner
            // hidden on later visits.
            case R.id.banner_ad_close:
                SpUtils.putBoolean("isBannerClose", true);
                cl_more.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        rly_moreapp.setVisibility(View.GONE);

        // Restored before the callback below is attached, so showing the saved state does not
        // write it back or touch notifications.
        sb_play.setChecked(SpUtils.getBoolean("isInvisiblePlay", false), false, false);

        // Relies on the stored index being in soundNames' 0 to 9 range.
        tv_sound_name.setText(soundNames[SpUtils.getInt("professionMusic", 0)]);

        // Opens the more-app page on a tap of the pager, while a drag that produces any move event
        // does not count.
        vp_more_app.setOnDispatchTouchEventListener(new LoopViewPager.OnDispatchTouchListener() {
            @Override
            public void onDispatchKeyEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDown = true;
                }
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    touchDown = false;
                }

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // A tap within 500 ms of any guarded click (or earlier tap) is ignored;
                    // otherwise the tap updates lastClickTime before opening the link.
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        if (touchDown) {
                            lastClickTime = System.currentTimeMillis();
                            BFYMethod.openUrl((MainActivity) requireContext(), UrlType.UrlTypeMoreApp);
                        }
                    }
                }
            }
        });

        // Saves the new state, then cancels notifications when switched off or calls notifyIfIdle
        // when switched on.
        sb_play.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton fSwitchButton) {
                SpUtils.putBoolean("isInvisiblePlay", checked);
                // The cancel call goes through runOnUiThread on the hosting MainActivity, while
                // the switch-on branch calls it directly.
                if (!checked){
                    ((MainActivity)requireContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)requireContext()).cancelNotifications();
                        }
                    });
                }else {
                    ((MainActivity)requireContext()).notifyIfIdle();
                }
            }

        });

        sb_shock.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton fSwitchButton) {
                SpUtils.putBoolean("vibrator_switch", checked);
            }
        });
        // Restored after the callback is attached, from the same "vibrator_switch" key that
        // callback writes, so the stored value and the switch agree.
        sb_shock.setChecked(SpUtils.getBoolean("vibrator_switch", false), false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume so a banner closed earlier stays hidden when the view is
        // recreated.
        if (SpUtils.getBoolean("isBannerClose", false)) {
            cl_more.setVisibility(View.GONE);
        }
        // The red point is hidden once the stored "PrivacyPolicy" value equals the one from
        // BFYConfig; otherwise it keeps whatever visibility the layout gives it.
        if (SpUtils.getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            red_point.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the dialog if it is showing and shows the name for position, which must be 0 to 9; it
     * does not write "professionMusic".
     */
    public void showSoundName(int position) {
        if (soundLayer != null && soundLayer.isShow()) {
            soundLayer.dismiss();
        }
        // The label is null once the bindings are cleared, so a call after the view is gone only
        // dismisses the layer.
        if (tv_sound_name != null)
            tv_sound_name.setText(soundNames[position]);
    }

    public void dismissSoundLayer() {
        if (soundLayer != null && soundLayer.isShow()) {
            soundLayer.dismiss();
        }
    }

    /**
     * Only changes the pending choice; it is kept only if the save button is pressed before the
     * dialog closes.
     */
    public void setSoundIndex(int position) {
        soundIndex = position;
    }

    /**
     * One-way: the pro entry is hidden when the user is pro or pro is not available, and nothing
     * here shows it again.
     */
    public void refreshProVisibility() {
        if (SpUtils.getBoolean("isPro", false) || !ConfigUtils.isProAvailable()) {
            csl_setting_pro.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a sound picker at the bottom of the screen that a touch outside does not close; it
     * closes through the close button, the save button or dismissSoundLayer and showSoundName.
     */
    public final void showSoundDialog() {
        AnyLayer.with(requireContext())
                .contentView(R.layout.dialog_select_effect)
                .backgroundColorInt(ContextCompat.getColor(requireContext(), R.color.black))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.iv_sound_close)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer layer) {
                        // Stored so that dismissSoundLayer and showSoundName can close this layer
                        // from outside the dialog.
                        soundLayer = layer;

                        // Reloading here discards unsaved picks: with 2 saved, choosing 5 and
                        // closing without saving leaves 2 stored, and the next open starts at 2
                        // again.
                        soundIndex = SpUtils.getInt("professionMusic", 0);

                        RecyclerView rv_sound = (RecyclerView) layer.getView(R.id.rv_sound);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rv_sound.setLayoutManager(linearLayoutManager);
                        // The adapter only gets the starting index; the label and preference
                        // change only in the save handler below.
                        soundAdapter = new SoundListAdapter(requireContext(), soundIndex);
                        rv_sound.setAdapter(soundAdapter);
                    }
                })
                .onClick(R.id.iv_sound_save, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        // Persists the pending index, updates the label from the same index and
                        // closes the dialog.
                        SpUtils.putInt("professionMusic", soundIndex);
                        tv_sound_name.setText(soundNames[soundIndex]);
                        layer.dismiss();
                    }
                })
                .show();
    }
}
