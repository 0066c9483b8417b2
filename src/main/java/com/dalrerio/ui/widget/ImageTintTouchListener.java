/*
 * Touch listener that darkens an image while it is pressed. ACTION_DOWN applies a tint color
 * filter, which is translucent black by default. Up, cancel and outside events clear the filter.
 */
package com.dalrerio.ui.widget;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageTintTouchListener implements View.OnTouchListener {
    private ImageView imageView;
    private final int tintColor;

    public ImageTintTouchListener(ImageView view) {
        this(view, Color.parseColor("#33000000"));
    }

    public ImageTintTouchListener(ImageView view, int color) {
        imageView = view;
        tintColor = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            imageView.clearColorFilter();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setColorFilter(tintColor);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
