package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The tempo slider of both tabs.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
