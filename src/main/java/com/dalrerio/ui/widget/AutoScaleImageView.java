/*
 * Image view that can work out one side from the other using a height-to-width ratio. The ratio
 * comes from the AutoScaleImageView ratio attribute or from setRatio. When measuring, an exact
 * width gives an exact height of width times ratio, and an exact height gives a width of height
 * divided by ratio. Any other case uses normal image view measurement.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class AutoScaleImageView extends AppCompatImageView {
    private float ratio;

    public AutoScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScaleImageView);
        // The default of 0 means "no ratio", which turns off both scaling branches in onMeasure.
        ratio = ta.getFloat(R.styleable.AutoScaleImageView_ratio, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);


        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY && ratio != 0) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: width 301 with ratio 0.5
            // gives 150.5 + 0.5 = 151.0, so the height is 151.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSpecSize * ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (heightSpecMode == MeasureSpec.EXACTLY && widthSpecMode != MeasureSpec.EXACTLY & ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSpecSize / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new ratio only applies at the next measure pass, because this does not request a layout
     * itself.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
