package com.sd.lib.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import g.k.a.a.c_2;

/**
 * Stand-in for FSwitchButton (com.sd.lib.switchbutton): a switch that a tap turns over. It is
 * green when on and grey when off.
 */
public class FSwitchButton extends View implements c_2 {
    private boolean checked;
    private c_2.a callback;

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> a(!checked, true, true));
        setBackgroundColor(0xFF9E9E9E);
    }

    /**
     * Sets the state; the callback hears of a change only when notify is true.
     */
    public boolean a(boolean checked, boolean anim, boolean notify) {
        if (this.checked == checked) return false;
        this.checked = checked;
        setBackgroundColor(checked ? 0xFF43A047 : 0xFF9E9E9E);
        if (notify && callback != null) callback.a(checked, this);
        return true;
    }

    public void setOnCheckedChangeCallback(c_2.a callback) {
        this.callback = callback;
    }
}
