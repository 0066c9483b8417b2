package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.0.x: how a footer appears. Translate slides it in with the
 * content; Scale grows it in place.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
