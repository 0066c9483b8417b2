package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.0.x: the view shown below the content while loading more.
 */
public interface RefreshFooter {

    View getView();

    void setPrimaryColors(int... colors);

    /** Starts or stops the footer's loading animation. */
    void setLoading(boolean loading);
}
