/*
 * Each MotionEvent dispatched to this pager is passed to one optional listener before normal
 * dispatch. The listener returns nothing, so it only observes and cannot consume, change or stop
 * the event.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that shows each touch to its listener before handling it.
 */
public class LoopViewPager extends ViewPager {
    private OnDispatchTouchListener onDispatchTouchListener;

    public interface OnDispatchTouchListener {
        void onDispatchKeyEvent(MotionEvent ev);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchListener listener) {
        this.onDispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is called before super, so it sees every event, even one the pager then
        // intercepts for a swipe. Whether the event was consumed is decided only by the pager's
        // own dispatch.
        if (onDispatchTouchListener != null) onDispatchTouchListener.onDispatchKeyEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
