package com.flyco.tablayout.listener;

import android.widget.TextView;

/**
 * Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout), not served by any
 * registry. onTabStyle is the app's own addition: it is called for each tab title whenever the
 * selection changes, so the app can style selected and other titles.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabStyle(boolean isSelected, TextView textView);

    void onTabReselect(int position);
}
