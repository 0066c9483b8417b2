/*
 * Relative layout that inflates the bottom loading layout into itself and keeps a reference to its
 * loading indicator. All three constructors run the same setup, so the view behaves the same
 * whether it is created in code or from XML.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.wang.avi.AVLoadingIndicatorView;

public class BottomLoadingView extends RelativeLayout {

    private AVLoadingIndicatorView loadingIndicator;

    public BottomLoadingView(Context context) {
        super(context);
        initView();
    }

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing true for attachToRoot adds the inflated children under this view, so the
        // findViewById on the next line can find the indicator.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_loading, this, true);
        loadingIndicator = findViewById(R.id.avl_loading);
    }
}
