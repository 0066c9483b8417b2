/*
 * Text view that adds setTextSizeS, which sets the text size from a dimension resource given in
 * raw pixels.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ColorTextView extends AppCompatTextView {
    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels. The default sp
     * unit would scale that pixel value a second time.
     */
    public void setTextSizeS(int resId) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(resId));
    }

}
