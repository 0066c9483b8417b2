package com.dalrerio.ui.business.color.widget;

/**
 * Callback that receives a selected palette entry together with its index.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index, ColorItem item);
}
