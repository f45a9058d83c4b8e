package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingUpPanelLayout (com.sothree.slidinguppanel): the first child is the main
 * content, the second the sliding panel. Collapsed, the panel shows a strip of its top at the
 * bottom; expanded, it covers the content; hidden, it is gone.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    private PanelState state = PanelState.COLLAPSED;

    public enum PanelState {
        EXPANDED, COLLAPSED, HIDDEN
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState state) {
        this.state = state;
        placePanel();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePanel();
    }

    private void placePanel() {
        if (getChildCount() < 2) return;
        View panel = getChildAt(1);
        panel.setVisibility(state == PanelState.HIDDEN ? GONE : VISIBLE);
        int strip = (int) (48 * getResources().getDisplayMetrics().density);
        panel.setTranslationY(state == PanelState.COLLAPSED ? Math.max(0, getHeight() - strip) : 0);
    }
}
