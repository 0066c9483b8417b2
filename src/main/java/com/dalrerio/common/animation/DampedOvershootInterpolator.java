/*
 * Time interpolator for a shake: the input passes through an overshoot curve with tension 1 and
 * then a decaying sine, so the output starts at 0, swings both ways and ends at 0.
 */
package com.dalrerio.common.animation;

import android.animation.TimeInterpolator;
import android.view.animation.OvershootInterpolator;

public class DampedOvershootInterpolator implements TimeInterpolator {

    private final OvershootInterpolator overshoot = new OvershootInterpolator(1f);

    /* Damped sine: two oscillations per unit, decaying exponentially */
    private static float dampedSine(float value) {
        return (float) (Math.sin(4 * Math.PI * value) / Math.exp(20 * value / (4 * Math.PI)));
    }

    @Override
    public float getInterpolation(float input) {
        return dampedSine(overshoot.getInterpolation(input));
    }
}
