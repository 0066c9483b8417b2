/*
 * Image view whose height is forced to a fixed proportion of its width. The proportion comes from
 * the integer widthRatio and heightRatio attributes, which default to 1:1. The width spec is
 * passed on unchanged, and the height becomes an exact spec.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class RatioImageView extends AppCompatImageView {

    private int widthRatio;
    private int heightRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        try {
            widthRatio = typedArray.getInteger(R.styleable.RatioImageView_widthRatio, 1);
            heightRatio = typedArray.getInteger(R.styleable.RatioImageView_heightRatio, 1);
            // A zero in either attribute resets both to 1, so values read successfully from XML
            // never give onMeasure a zero divisor.
            if (widthRatio == 0 || heightRatio == 0) {
                widthRatio = 1;
                heightRatio = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, so the TypedArray is recycled even after an
            // exception.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 400 with ratio 3:4 gives 4*400/3 = 533.33, so the height
        // is 533. The width spec size is used whatever its mode.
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
