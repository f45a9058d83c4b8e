/*
 * Makes a NumberPicker's values 0..n-1 stand for the positions of a list. setData turns each item
 * into a label with String.valueOf. A user value change reports the position and list item to the
 * item listener and the position to the wheel listener. Scroll state changes and each scrollBy
 * offset also go to the wheel listener, and both listeners are optional.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items; the NumberPicker it extends does the scrolling.
 */
public class WheelPicker extends NumberPicker {
    /**
     * Starts empty, so the picker has no labels until setData is called.
     */
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        /**
         * 0 is idle.
         */
        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            // data.get(newVal) works because setData sets the picker's range to match the list; it
            // needs a list set before the user can pick.
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(this, data.get(newVal), newVal);
            if (onWheelChangeListener != null) onWheelChangeListener.onWheelSelected(newVal);
        });
        setOnScrollListener((view, scrollState) -> {
            if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(scrollState);
        });
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(data.get(i));
        // Displayed values are cleared before the range changes, so an old label array is never
        // paired with a new range of another length; they are set again once min and max fit.
        setDisplayedValues(null);
        setMinValue(0);
        // Max is clamped at 0 because an empty list would give -1; for example, five items give
        // the range 0..4.
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels);
    }

    public void setSelectedItemPosition(int position) {
        // NumberPicker.setValue does not fire the value-changed listener, so a selection made in
        // code reaches neither listener.
        setValue(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.onWheelChangeListener = listener;
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        // Only the vertical offset is reported, and only after the picker has already moved.
        if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrolled(y);
    }
}
