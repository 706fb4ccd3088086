package com.maxsmart.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the wheel library's ArrayWheelAdapter (not served by any registry): the items a
 * WheelView shows, one per row, as text.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
