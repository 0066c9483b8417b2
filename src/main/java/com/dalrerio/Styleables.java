package com.dalrerio;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

/**
 * The attribute arrays the custom views read with obtainStyledAttributes (res/values/attrs_start.xml).
 * Index order is the attributes' order in R.styleable: RatioFrameLayout and RatioImageView hold
 * heightRatio at 0 and widthRatio at 1; AutoScaleImageView holds ratio at 0.
 */
public class Styleables {

    public static class Styleable {
        public static final int[] AutoScaleImageView = R.styleable.AutoScaleImageView;
        public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
    }
}
