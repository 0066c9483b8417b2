/*
 * Static factories that each build an ObjectAnimator on one view property. Each animator runs from
 * start to end in 400 ms, then repeats once in REVERSE mode back to start, so the property ends
 * where it began after 800 ms. StarRateDialog combines the X, Y, alpha and scale animators into
 * the hand gesture of its intro.
 */
package com.dalrerio.ui.business.setting.rate;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimators {

  public static ObjectAnimator animateScaleY(View view, float start, float end) {
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.SCALE_Y, start, end);
    anim.setDuration(400);
    anim.setRepeatCount(1);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    return anim;
  }

  public static ObjectAnimator animateScaleX(View view, float start, float end) {
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.SCALE_X, start, end);
    anim.setDuration(400);
    anim.setRepeatCount(1);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    return anim;
  }

  public static ObjectAnimator animateAlpha(View view, float start, float end) {
    // Alpha is addressed by property name and resolved through the view's setAlpha at runtime,
    // while the other factories use View property constants.
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", start, end);
    anim.setDuration(400);
    anim.setRepeatCount(1);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    return anim;
  }

  public static ObjectAnimator animateY(View view, float start, float end) {
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.Y, start, end);
    anim.setDuration(400);
    anim.setRepeatCount(1);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    return anim;
  }

  public static ObjectAnimator animateX(View view, float start, float end) {
    ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.X, start, end);
    anim.setDuration(400);
    anim.setRepeatCount(1);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    return anim;
  }
}
