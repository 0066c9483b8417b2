package com.dalrerio.bottombar;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrerio.ui.widget.CommonBottomBarView;

/**
 * The main screen's bottom tab bar (activity_main, id bottomTab): the three tabs of
 * CommonBottomBarView, with the constructor the layout inflater calls.
 */
public class PageBottomTabLayout extends CommonBottomBarView {

    public PageBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
