package com.miveza.config;

/**
 * Reports a click on the item at position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
