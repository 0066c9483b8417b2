/*
 * Tells a tap from a long press on the fill view. A down arms a delayed long-press task, and
 * movement of 5 px on either axis cancels it. An up within 30 px, before that task fired, maps the
 * point to image coordinates and colours there. A second pointer going down suppresses both until
 * the gesture ends, and setEnabled turns off only the long press.
 */
package com.dalrerio.color.fill.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.color.fill.FillColorImageView;

public class FillTouchListener implements View.OnTouchListener {
    private FillColorImageView view;
    private float downX, downY;
    private boolean multiTouch;
    private boolean longPressed = false;
    private boolean enabled = true;

    /**
     * The Handler is bound to the looper of the thread that creates the listener, so the delayed
     * task runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Fires 666 ms after down unless cancelled; picks the block at the down point mapped to image
     * coordinates, but is skipped during multi-touch or when disabled.
     */
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if(!multiTouch&&enabled) {
                longPressed = true;
                point[0] = downX;
                point[1] = downY;
                view.mapTouchPoint(point);
                view.pickBlockAt((int)point[0],(int)point[1]);
            }
        }
    };

    public FillTouchListener(FillColorImageView view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private float[] point = new float[2];

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Cleared on each down, so a previous gesture's long press does not block this
                // gesture's tap.
                longPressed = false;
                handler.postDelayed(longPressTask, 666);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancels the long press once movement reaches 5 px on either axis.
                if(Math.abs(downX-event.getX())>=5f
                        ||Math.abs(downY-event.getY())>=5f) {
                    handler.removeCallbacks(longPressTask);
                }
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                // Removed first, so the long press cannot fire after the finger lifts.
                handler.removeCallbacks(longPressTask);
                if(!longPressed && !multiTouch) {
                    float nowX = event.getX();
                    float nowY = event.getY();

                    // The tap tolerance is looser than the 5 px long-press cancel: a 20 px drift
                    // cancels the long press yet still counts as a tap.
                    if(Math.abs(downX-nowX)<=30f&&Math.abs(downY-nowY)<=30f) {
                        point[0] = nowX;
                        point[1] = nowY;
                        view.mapTouchPoint(point);
                        view.onColorTap((int)point[0],(int)point[1]);
                    }
                }
                // Cleared only when the gesture ends, so a second pointer blocks the tap for the
                // whole gesture.
                multiTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                multiTouch = false;
                break;
        }
        // Returning false leaves each event to the view's own touch handling as well.
        return false;
    }
}
