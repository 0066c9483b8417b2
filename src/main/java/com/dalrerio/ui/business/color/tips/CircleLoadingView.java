/*
 * An image view showing a loading icon that turns in 30-degree steps while started. start posts a
 * task on a Handler that reposts itself. stop removes that task and leaves the view at whatever
 * angle it reached.
 */
package com.dalrerio.ui.business.color.tips;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class CircleLoadingView extends AppCompatImageView {
    public CircleLoadingView(Context context) {
        super(context);
        initView();
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Grows by 30 on each tick and is never reset, so a restarted spinner continues from its last
     * angle.
     */
    int angle = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    Handler handler = new Handler();
    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            angle += 30;
            CircleLoadingView.this.setRotation(angle);
            // Reschedules itself every 100 ms, so a full turn of twelve steps takes about 1.2
            // seconds; only removeCallbacks ends the loop.
            handler.postDelayed(rotateTask, 100);
        }
    };

    public void start() {
        // Removing first keeps repeated start calls from running two loops at once, which would
        // double the speed.
        handler.removeCallbacks(rotateTask);
        handler.post(rotateTask);
    }

    public void stop() {
        handler.removeCallbacks(rotateTask);
    }

    public void initView() {
        setImageResource(R.drawable.ic_hint_loading);
    }
}
