package com.sd.lib.switchbutton;

/**
 * Stand-in for the switch button library's switch interface: a switch with a change callback.
 */
public interface SwitchButton {

    /**
     * Called with the new state when the switch changes.
     */
    interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean checked, SwitchButton switchButton);
    }
}
