package com.maxsmart.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.maxsmart.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel library's WheelView (not served by any registry): a scrolling wheel of
 * items, built on the platform's NumberPicker. It shows the adapter's items and tells its changing
 * listeners when the user turns it to another item.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setOnValueChangedListener(this);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(this);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItemText(i).toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, texts.length - 1));
        setDisplayedValues(texts.length == 0 ? null : texts);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldVal, newVal);
        }
    }
}
