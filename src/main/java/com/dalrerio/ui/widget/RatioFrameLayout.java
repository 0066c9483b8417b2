/*
 * Frame layout whose height is forced to a fixed proportion of its width. The proportion comes
 * from the integer widthRatio and heightRatio attributes, which default to 1:1.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class RatioFrameLayout extends FrameLayout {
    private int widthRatio;
    private int heightRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);

        try {
            widthRatio = typedArray.getInteger(R.styleable.RatioFrameLayout_widthRatio, 1);
            heightRatio = typedArray.getInteger(R.styleable.RatioFrameLayout_heightRatio, 1);
            // A zero in either attribute resets both to 1, so values read from XML never give
            // onMeasure a zero divisor.
            if (widthRatio == 0 || heightRatio == 0) {
                widthRatio = 1;
                heightRatio = 1;
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The multiplication happens before the division, and the division truncates: width 1080
        // with ratio 16:9 gives 9*1080/16 = 607.5, so the height is 607. The width spec size is
        // used whatever its mode, so an unspecified width of size 0 gives height 0.
        int h = heightRatio * w / widthRatio;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /**
     * Both setters take effect at the next measure pass only, because they do not request a
     * layout.
     */
    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
