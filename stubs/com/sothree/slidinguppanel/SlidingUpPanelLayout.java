package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingUpPanelLayout (com.sothree.slidinguppanel): the first child is the main
 * content, the second the sliding panel. Collapsed, the panel shows a strip of its top at the
 * bottom, below the content; expanded, it covers the content; hidden, it is gone and the content
 * takes the whole height.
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
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2 || state == PanelState.HIDDEN) return;
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - strip()), MeasureSpec.EXACTLY));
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
        panel.setTranslationY(state == PanelState.COLLAPSED ? Math.max(0, getHeight() - strip()) : 0);
    }

    private int strip() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }
}
