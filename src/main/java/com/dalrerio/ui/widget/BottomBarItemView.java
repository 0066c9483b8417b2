/*
 * Bottom navigation tab that inflates a title, a background image, a dot badge and an icon
 * container holding a colored icon and a plain icon. setChecked switches between two 200 ms
 * animator sets that are each built on first use. The checked set lifts the icon container and
 * scales it to 1.25, fades in the colored icon and background, and fades out the plain icon. The
 * unchecked set returns each of these to its resting value. The dot can be shown still or with an
 * endless pulse, and hiding it stops the pulse.
 */
package com.dalrerio.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class BottomBarItemView extends LinearLayout {
    /**
     * Starts false, so a first setChecked(false) returns early and plays no animation, and the
     * views keep their layout-defined alpha and position until the first check.
     */
    private boolean checked = false;
    private TextView title;
    private ImageView background;
    private View iconContainer;
    private ImageView iconColor;
    private ImageView icon;
    private ImageView dot;
    private AnimatorSet checkedAnimator;
    private AnimatorSet uncheckedAnimator;

    private AnimatorSet dotAnimator;

    public BottomBarItemView(Context context) {
        super(context);
        initViews();
    }

    public BottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as root puts the layout's children directly inside this vertical
     * LinearLayout, which is why the findViewById lookups below find them.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_bar_item, this);
        title = view.findViewById(R.id.txtv_title);
        background = view.findViewById(R.id.imgv_bg);
        iconContainer = view.findViewById(R.id.relal_icon);
        iconColor = view.findViewById(R.id.imgv_icon_color);
        icon = view.findViewById(R.id.imgv_icon);
        dot = view.findViewById(R.id.imgv_icon_dot);
    }

    /**
     * The set is built once and reused. Each ObjectAnimator is given only an end value, so it
     * animates from the property's current value.
     */
    private void playCheckedAnim() {
        if (checkedAnimator == null) {
            checkedAnimator = new AnimatorSet();
            // A negative Y translation moves the icon container up by the s18 dimension, converted
            // to pixels.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(iconContainer,  View.TRANSLATION_Y,
                    - getResources().getDimensionPixelSize(R.dimen.s18));
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconContainer, View.SCALE_X, 1.25f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconContainer, View.SCALE_Y, 1.25f);
            ObjectAnimator colorAlpha = ObjectAnimator.ofFloat(iconColor, View.ALPHA, 1.0f);
            ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f);
            ObjectAnimator backAlpha = ObjectAnimator.ofFloat(background, View.ALPHA, 1.0f);

            checkedAnimator.setDuration(200);
            checkedAnimator.playTogether(
                    translationY,
                    iconScaleX,
                    iconScaleY,
                    colorAlpha,
                    iconAlpha,
                    backAlpha
            );
        }
        checkedAnimator.start();
    }

    private void playUncheckedAnim() {
        if (uncheckedAnimator == null) {
            uncheckedAnimator = new AnimatorSet();
            ObjectAnimator translationY = ObjectAnimator.ofFloat(iconContainer, View.TRANSLATION_Y,0);
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconContainer, View.SCALE_X, 1f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconContainer, View.SCALE_Y, 1f);
            ObjectAnimator colorAlpha = ObjectAnimator.ofFloat(iconColor, View.ALPHA, 0);
            ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(icon, View.ALPHA, 1.0f);
            ObjectAnimator backAlpha = ObjectAnimator.ofFloat(background, View.ALPHA, 0);

            uncheckedAnimator.setDuration(200);
            uncheckedAnimator.playTogether(
                    translationY,
                    iconScaleX,
                    iconScaleY,
                    colorAlpha,
                    iconAlpha,
                    backAlpha
            );
        }
        uncheckedAnimator.start();
    }

    /**
     * Each scale animator runs 1.0 → 1.3 → 1.0 over 1800 ms and repeats forever in reverse mode.
     * The set is created on the first call and restarted on later calls.
     */
    public void startDotAnim() {
        if(dotAnimator == null){
            ObjectAnimator iconDotSX = ObjectAnimator.ofFloat(dot, View.SCALE_X, 1.0f, 1.3f, 1.0f);
            iconDotSX.setRepeatCount(ValueAnimator.INFINITE);
            iconDotSX.setRepeatMode(ValueAnimator.REVERSE);
            iconDotSX.setDuration(1800);
            iconDotSX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator iconDotSY = ObjectAnimator.ofFloat(dot, View.SCALE_Y, 1.0f, 1.3f, 1.0f);
            iconDotSY.setRepeatCount(ValueAnimator.INFINITE);
            iconDotSY.setRepeatMode(ValueAnimator.REVERSE);
            iconDotSY.setDuration(1800);
            iconDotSY.setInterpolator(new AccelerateDecelerateInterpolator());
            dotAnimator = new AnimatorSet();
            dotAnimator.playTogether(iconDotSX, iconDotSY);
        }
        dotAnimator.start();
    }

    /**
     * All four arguments are resource ids: the background drawable, the colored icon, the plain
     * icon and the title string.
     */
    public void setIcons(int bgRes, int colorRes, int iconRes, int titleRes) {
        title.setText(titleRes);
        background.setImageResource(bgRes);
        iconColor.setImageResource(colorRes);
        icon.setImageResource(iconRes);
    }

    /**
     * Returning early when the state is unchanged keeps repeated calls from the bar's setCheckPos
     * from restarting the animations. The title text color also changes with the state.
     */
    public void setChecked(boolean checked) {
        if (checked == this.checked) {
            return;
        }

        this.checked = checked;

        if (checked) {
            playCheckedAnim();
            title.setTextColor(Color.parseColor("#333333"));
        } else {
            playUncheckedAnim();
            title.setTextColor(Color.parseColor("#565656"));
        }
    }

    /**
     * Unlike setShowDotAnim, showing the dot here never starts the pulse. Hiding it cancels any
     * pulse that was already built.
     */
    public void setShowDot(boolean show) {
        dot.setVisibility(show ? VISIBLE : GONE);
        if(!show && dotAnimator != null) {
            dotAnimator.cancel();
            dotAnimator.end();
        }
    }

    /**
     * Handles visibility and the pulse together: showing starts or restarts the dot animation, and
     * hiding stops it if it was ever created.
     */
    public void setShowDotAnim(boolean show) {
    	dot.setVisibility(show ? VISIBLE : GONE);
    	if(show) {
    	    startDotAnim();
        } else if(dotAnimator != null) {
            dotAnimator.cancel();
            dotAnimator.end();
        }
    }
}
