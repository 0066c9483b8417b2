package com.dalrerio.ui.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

import java.lang.ref.WeakReference;

/**
 * Tells the user that the network is needed and they should try again once it is back. show()
 * takes no context, so the dialog opens over the activity in front, which install() keeps track
 * of through the activity callbacks.
 */
public class AdWaitDialog {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static AlertDialog dialog;

    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                    dialog = null;
                }
            }
        });
    }

    /**
     * Does nothing when no activity is in front. An older dialog is closed first, so only one
     * shows.
     */
    public static void show() {
        Activity activity = current.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.color_ad_wait_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
