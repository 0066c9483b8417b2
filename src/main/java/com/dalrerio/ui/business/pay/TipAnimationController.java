/*
 * Holds a tip view inside a given container and removes it on dismiss. The constructor stores the
 * caller's offsets and reads two pixel offsets from dimension resources. dismiss takes the view
 * out of the container if one is set, then cancels any animator.
 */
package com.dalrerio.ui.business.pay;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class TipAnimationController {
    private final ViewGroup container;
    private View tipView;
    private Animator animator;
    private Handler handler;

    private final int verticalOffset;
    private final int bottomOffset;

    private int offsetX;
    private int offsetY;

    public TipAnimationController(ViewGroup container, int offsetX, int offsetY) {
        this.container = container;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The no-argument Handler binds to the calling thread's looper, so build this controller
        // on a thread that has one, usually the UI thread.
        handler = new Handler();

        Resources resources = container.getResources();
        verticalOffset = resources.getDimensionPixelSize(R.dimen.s76);
        bottomOffset = resources.getDimensionPixelSize(R.dimen.s121);
    }

    private void removeTipView() {
        // The null check lets dismiss be called before any tip view exists.
        if (tipView != null) {
            tipView.clearAnimation();
            container.removeView(tipView);
        }
    }

    public void dismiss() {
        removeTipView();
        if (animator != null) {
            animator.cancel();
        }
    }
}
