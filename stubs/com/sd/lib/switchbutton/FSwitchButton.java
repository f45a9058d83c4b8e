package com.sd.lib.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for FSwitchButton (com.sd.lib.switchbutton): a switch that a tap turns over. It is
 * green when on and grey when off.
 */
public class FSwitchButton extends View implements SwitchButton {
    private boolean checked;
    private SwitchButton.OnCheckedChangeCallback callback;

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setChecked(!checked, true, true));
        setBackgroundColor(0xFF9E9E9E);
    }

    /**
     * Sets the state; the callback hears of a change only when notify is true.
     */
    public boolean setChecked(boolean checked, boolean anim, boolean notify) {
        if (this.checked == checked) return false;
        this.checked = checked;
        setBackgroundColor(checked ? 0xFF43A047 : 0xFF9E9E9E);
        if (notify && callback != null) callback.onCheckedChanged(checked, this);
        return true;
    }

    public void setOnCheckedChangeCallback(SwitchButton.OnCheckedChangeCallback callback) {
        this.callback = callback;
    }
}
