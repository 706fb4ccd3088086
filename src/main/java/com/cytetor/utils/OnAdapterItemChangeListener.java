/*
 * Callbacks an adapter fires with an item position, one also passing a type code.
 */
package com.cytetor.utils;

public interface OnAdapterItemChangeListener {
    public void adapterItemChangeListener(int postion);

    public void adapterItemClickListener(int postion,int type);
}
