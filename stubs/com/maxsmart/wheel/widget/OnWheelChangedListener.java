package com.maxsmart.wheel.widget;

/**
 * Stand-in for the wheel library's OnWheelChangedListener (not served by any registry): told when
 * the selected item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
