/*
 * Shows a guide screen whose title text comes from the describe intent extra, with a demo switch
 * that flips on and off once a second while a hand image slides to match. onCreate builds the
 * views and fades the root in; onResume starts a Timer whose ticks hop to the UI thread to toggle
 * the switch and start a slide, and onPause cancels it, so the demo runs only between resume and
 * pause. Tapping the root closes the screen.
 */
package com.dalrerio.permission;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionGuideActivity extends AppCompatActivity {
    private SwitchCompat guideSwitch;
    private View handView;
    /**
     * Non-null only between onResume and onPause; each resume creates a new Timer, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer;

    /**
     * Scales dp by the display density and rounds; 20 dp at density 2.75 gives 55 px. A null
     * context gives 0.
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    private void slideHandForward() {
        // Each slide starts from a fixed value, so the hand jumps to that start before moving;
        // both slides take 250 ms, well inside the 1000 ms tick, so they don't overlap.
        ObjectAnimator handAnim = ObjectAnimator.ofFloat(handView, "translationX", 0, dpToPx(this, 20));
        handAnim.setDuration(250);
        handAnim.start();
    }

    private void slideHandBack() {
        ObjectAnimator handAnim = ObjectAnimator.ofFloat(handView, "translationX", dpToPx(this, 20), 0);
        handAnim.setDuration(250);
        handAnim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.activity_perminssion_guide);
        String describe = getIntent().getStringExtra("describe");
        ((TextView) findViewById(AppResources.Ids.title)).setText(describe);
        guideSwitch = findViewById(AppResources.Ids.switchView);
        handView = findViewById(AppResources.Ids.handIv);
        View rootView = findViewById(AppResources.Ids.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ObjectAnimator rootAlpha = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        rootAlpha.setDuration(300);
        rootAlpha.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops further ticks; null marks that no timer is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = new Timer();
        // First tick after 500 ms, then one every 1000 ms on the timer's background thread; view
        // changes are posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked both here and on the UI thread, since the activity can start finishing
                // between the tick and the posted run.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    // The switch state picks the slide: checked goes to unchecked with the hand
                    // sliding back, and unchecked goes to checked with it sliding forward, so the
                    // hand sits forward while the switch is on.
                    if (guideSwitch.isChecked()) {
                        guideSwitch.setChecked(false);
                        slideHandBack();
                    } else {
                        guideSwitch.setChecked(true);
                        slideHandForward();
                    }
                });
            }
        }, 500, 1000);
    }
}
