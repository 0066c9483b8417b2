/*
 * RelativeLayout made square by passing its width spec, both mode and size, as the height spec as
 * well.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareContainer extends RelativeLayout {
    public SquareContainer(Context context) {
        super(context);
    }

    public SquareContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing the whole spec keeps the width's mode: an AT_MOST 600 width gives an AT_MOST 600
        // height, so the two sides can still differ when the content is smaller.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
