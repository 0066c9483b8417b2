package com.dalrerio.ui.pager;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; callers override onAnimationEnd.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
