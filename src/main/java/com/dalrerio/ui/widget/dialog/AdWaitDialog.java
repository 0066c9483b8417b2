package com.dalrerio.ui.widget.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.lifecycle.ActivityTracker;

/**
 * Tells the user that the network is needed and they should try again once it is back. show()
 * takes no context, so the dialog opens over the activity in front, which ActivityTracker keeps.
 */
public class AdWaitDialog {
    private static AlertDialog dialog;

    /**
     * Does nothing when no activity is in front. An older dialog is closed first, so only one
     * shows.
     */
    public static void show() {
        Activity activity = ActivityTracker.getFrontActivity();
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
