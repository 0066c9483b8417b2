/*
 * Shows one palette color as a square ImageView whose ProgressBadgeDrawable can draw a label, a
 * progress fill and a path; this holder only switches those parts on or off and sets their
 * fractions. bind copies a ColorItem into the drawable and sets up click and press-dim handling,
 * and the play methods animate the drawable from the previous painted fraction to the current one.
 * valueAnimator and currentAnimator are shared across calls: each new animation ends or cancels
 * what they hold first, and release cancels both.
 */
package com.dalrerio.ui.business.color.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.view.ProgressBadgeDrawable;

public class ColorCellHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private ProgressBadgeDrawable drawable;
    /**
     * Holds the latest fill or shrink animator; the bounce animator is local to its set and is
     * never stored here.
     */
    private ValueAnimator valueAnimator;
    /**
     * Latest shrink or bounce animation; playFillAnimation checks it so that a fill does not start
     * while one of them is running.
     */
    private Animator currentAnimator;
    /**
     * Parsed form of colorItem.hexColor, set on every bind.
     */
    private int color;
    private ColorItem colorItem;

    private ColorCellHolder(View itemView, ProgressBadgeDrawable.Config config) {
        super(itemView);
        // The cast requires the item view to be an ImageView, which create provides.
        imageView = (ImageView) itemView;
        drawable = new ProgressBadgeDrawable(config);
        imageView.setImageDrawable(drawable);
        // Software rendering below API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static ColorCellHolder create(Context context, ProgressBadgeDrawable.Config config) {
        ImageView imageView = new ImageView(context);
        // Width and height both come from one dimension, so every cell is square.
        int itemSize = context.getResources().getDimensionPixelSize(R.dimen.cs_item_width);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return new ColorCellHolder(imageView, config);
    }

    private void applyShrinkUpdate(float fromFraction, float toFraction, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        drawable.setShowLabel(false);
        drawable.setShowPath(true);
        drawable.setShowProgress(true);
        drawable.setProgress(fraction);
        // Rescales the progress to 0..1 within this one step: painted 3 of 4 animates 0.5 to 0.75,
        // so at 0.625 the path is drawn half way.
        float pathProgress = (fraction - fromFraction) / (toFraction - fromFraction);
        drawable.setPathProgress(pathProgress);
        drawable.invalidateSelf();
    }

    private void applyFillUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        drawable.setShowLabel(true);
        drawable.setShowPath(false);
        drawable.setShowProgress(true);
        drawable.setProgress(fraction);
        drawable.invalidateSelf();
    }

    private void handleClick(OnCellClickListener listener, View v) {
        listener.onImageClicked(colorItem, this);
    }

    // Values up to 1 advance the progress, values above 1 advance the path
    private void applyBounceUpdate(float diff, float base, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // With painted 3 of 4, base is 0.5 and diff is 0.25, so an animated value of 0.5 gives
        // progress 0.625, and a later value of 1.5 gives path 0.5.
        if (fraction <= 1.0f) {
            drawable.setShowLabel(true);
            drawable.setShowPath(false);
            drawable.setShowProgress(true);
            drawable.setProgress(base + diff * fraction);
        } else {
            drawable.setShowLabel(false);
            drawable.setShowPath(true);
            drawable.setShowProgress(false);
            drawable.setPathProgress(fraction - 1.0f);
        }
        drawable.invalidateSelf();
    }

    private void playBounceAnimation(Animator.AnimatorListener listener) {
        // end, not cancel, jumps any running animation to its final values and fires its end
        // callbacks before the bounce replaces it.
        if (currentAnimator != null) {
            currentAnimator.end();
        }
        if (valueAnimator != null) {
            valueAnimator.end();
        }
        AnimatorSet set = new AnimatorSet();
        // The keyframes 0, 1 and 2 let applyBounceUpdate use the first half for progress and the
        // second half for the path.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 2f);
        animator.setInterpolator(new AccelerateThenLinearInterpolator());
        // base is the fraction before the latest paint, and diff is the single step that paint
        // added.
        float base = (colorItem.paintedCount - 1) / (float) colorItem.totalCount;
        float diff = (float) colorItem.paintedCount / colorItem.totalCount - base;
        animator.addUpdateListener(animation -> applyBounceUpdate(diff, base, animation));
        animator.setDuration(600);

        // With keyframes 1, 0, 0 the view reaches scale 0 once the interpolated fraction hits 0.5,
        // and it stays there for the rest.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0f, 0f);
        scaleX.setInterpolator(new AnticipateInterpolator());
        scaleY.setInterpolator(new AnticipateInterpolator());
        scaleX.setDuration(600);
        scaleY.setDuration(600);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleX, scaleY);
        // The scale-out starts only after the 600 ms drawable animation, so the bounce lasts 1200
        // ms and the listener's end callback fires after the view has shrunk away.
        set.playSequentially(animator, scaleAnimatorSet);
        set.addListener(listener);
        set.start();
        // Stored so that a later play call or release can stop it.
        currentAnimator = set;
    }

    private void playShrinkAnimation(Animator.AnimatorListener listener) {
        if (currentAnimator != null) {
            // cancel stops earlier animations where they are, instead of jumping them to their end
            // values as the bounce does.
            currentAnimator.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        int painted = colorItem.paintedCount;
        int total = colorItem.totalCount;
        // A painted count above the total starts nothing, and the listener gets no callback; an
        // equal count still animates the final step.
        if (painted > total) {
            return;
        }
        float fromFraction = (painted - 1) / (float) total;
        float toFraction = painted / (float) total;
        valueAnimator = ValueAnimator.ofFloat(fromFraction, toFraction);
        valueAnimator.setInterpolator(new AccelerateThenLinearInterpolator());
        valueAnimator.addUpdateListener(animation -> applyShrinkUpdate(fromFraction, toFraction, animation));
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(600);
        valueAnimator.start();
        // Also stored as currentAnimator, so playFillAnimation is blocked while the shrink runs.
        currentAnimator = valueAnimator;
    }

    public void playFillAnimation(Animator.AnimatorListener listener) {
        // Skips when nothing is bound, when a shrink or bounce is still running, or when the color
        // is already fully painted.
        if (colorItem == null) {
            return;
        }
        if (currentAnimator != null && currentAnimator.isRunning()) {
            return;
        }
        int painted = colorItem.paintedCount;
        int total = colorItem.totalCount;
        if (painted >= total) {
            return;
        }
        if (valueAnimator != null) {
            // Ending a previous fill snaps it to its final fraction and fires its end callback
            // before the new fill starts.
            valueAnimator.end();
        }
        // Animates one paint step: painted 2 of 5 runs 0.2 to 0.4 over 500 ms with ValueAnimator's
        // default interpolator. currentAnimator is left unchanged, so later calls reach this fill
        // only through valueAnimator.
        valueAnimator = ValueAnimator.ofFloat((painted - 1) / (float) total, painted / (float) total);
        valueAnimator.addUpdateListener(this::applyFillUpdate);
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * animateRemoval chooses the bounce that hides the cell; otherwise the shrink draws the path
     * for the latest step.
     */
    public void playAnimation(Animator.AnimatorListener listener, boolean animateRemoval) {
        if (animateRemoval) {
            playBounceAnimation(listener);
        } else {
            playShrinkAnimation(listener);
        }
    }

    public void bind(ColorItem colorItem, OnCellClickListener listener) {
        this.colorItem = colorItem;
        // Color.parseColor throws IllegalArgumentException for a malformed color string.
        color = Color.parseColor(colorItem.hexColor);
        imageView.setEnabled(colorItem.enabled);
        // Scale is reset because a recycled holder may still be at scale 0 after a bounce.
        imageView.setScaleY(1);
        imageView.setScaleX(1);
        // Each bind replaces the click listener, and the handler reports whichever item was bound
        // last.
        imageView.setOnClickListener(v -> handleClick(listener, v));
        // isCompleted is computed from the counts, independently of the completed flag checked
        // below.
        boolean isCompleted = colorItem.totalCount == colorItem.paintedCount;
        if (isCompleted) {
            // Fully painted cells get no press dimming.
            imageView.setOnTouchListener(null);
        } else {
            imageView.setOnTouchListener(new PressDimListener());
        }
        drawable.setLabelAndColor(colorItem.colorIndex, color);
        // Completed and locked items keep the label and color just set, but they skip every show
        // flag update and the redraw below.
        if (colorItem.completed) {
            return;
        }
        if (colorItem.locked) {
            return;
        }
        // Progress appears only on the selected color; painted 3 of 4 shows 0.75.
        if (!colorItem.selected) {
            drawable.setShowProgress(false);
        } else {
            drawable.setShowProgress(true);
            drawable.setProgress(colorItem.paintedCount / (float) colorItem.totalCount);
        }
        if (!isCompleted) {
            drawable.setShowLabel(true);
            drawable.setShowPath(false);
        } else {
            // A fully painted item that is not flagged completed is drawn with a full path in
            // place of the label and progress.
            drawable.setShowProgress(false);
            drawable.setShowLabel(false);
            drawable.setShowPath(true);
            drawable.setPathProgress(1.0f);
        }
        drawable.invalidateSelf();
    }

    /**
     * Redraws the cell's badge, as when the cell comes back on screen.
     */
    public void refresh() {
        drawable.invalidateSelf();
    }

    public void release() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            // Listeners are removed after cancel so the stopped animators keep no references to
            // the callers' callbacks.
            currentAnimator.removeAllListeners();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
        }
    }

    interface OnCellClickListener {
        /**
         * Receives the bound item together with this holder, so the receiver can start the
         * holder's animations.
         */
        void onImageClicked(ColorItem item, ColorCellHolder cell);
    }

    private static class PressDimListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN lays a translucent black filter over the view, and cancel, up or outside
            // removes it. Returning false leaves the event to the view, so clicks still fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setColorFilter(Color.parseColor("#33000000"));
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                    event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                ((ImageView) v).clearColorFilter();
            }
            return false;
        }
    }

    // Accelerates over the first 70% of the input, then continues linearly
    private static class AccelerateThenLinearInterpolator implements Interpolator {
        private static final AccelerateInterpolator accelerator = new AccelerateInterpolator();

        @Override
        public float getInterpolation(float input) {
            if (input < 0.7f) {
                // 1.4285715 is 1/0.7: it stretches the first 70% of the input over
                // AccelerateInterpolator's full range, and the output is scaled back to 0..0.7.
                // For example, input 0.35 gives 0.5² × 0.7 = 0.175.
                return accelerator.getInterpolation(input * 1.4285715f) * 0.7f;
            } else {
                // 3.3333333 is 1/0.3, so this branch reduces to returning the input unchanged;
                // both branches meet at 0.7.
                return (input - 0.7f) * 3.3333333f * 0.3f + 0.7f;
            }
        }
    }
}
