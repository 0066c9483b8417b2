/*
 * Follows a denied storage permission through the snackbar to the guide screen. The snackbar's
 * settings action is expected to start two activities: the app's details settings page and the
 * guide over it. The guide is then built from its own intent; it must show the snackbar's message
 * as its title and finish when its root view is tapped.
 */
package com.dalrerio.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.ui.permission.PermissionSnackbarListener;
import com.karumi.dexter.listener.PermissionDeniedResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The guide is started by the action of the snackbar that a denied permission shows, over the
 * app's settings page, and shows that snackbar's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {
    @Test
    public void theDeniedSnackbarsActionOpensTheSettingsThenTheGuideWhichATapOnTheBackdropCloses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A plain FrameLayout on a bare AppCompatActivity serves as the snackbar's anchor.
        FrameLayout anchor = new FrameLayout(host);
        host.setContentView(anchor);
        // Not permanently denied (false) is passed, and the settings action text is set so the
        // snackbar gets an action button.
        PermissionSnackbarListener.Builder.create(anchor, R.string.alert_storage_required_share)
                .setActionTextRes(R.string.common_btn_settings).build()
                .onPermissionDenied(PermissionDeniedResponse.from(Manifest.permission.WRITE_EXTERNAL_STORAGE, false));
        // Runs the posted work that shows the snackbar before its action is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(android.support.design.R.id.snackbar_action).performClick();

        // The shadow hands back the latest start first: the guide, then the settings page under it.
        Intent guide = shadowOf(host).getNextStartedActivity();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is opened for this app's own package URI.
        assertEquals("package:" + host.getPackageName(), settings.getDataString());
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());

        // setup drives the guide through create, start and resume with the intent the action
        // built.
        ActivityController<PermissionGuideActivity> controller = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup();
        PermissionGuideActivity activity = controller.get();
        assertEquals(host.getString(R.string.alert_storage_required_share),
                ((TextView) activity.findViewById(AppResources.Ids.title)).getText().toString());
        activity.findViewById(AppResources.Ids.root).performClick();
        assertTrue(activity.isFinishing());
        // Takes the guide through the rest of its lifecycle so no activity is left running.
        controller.pause().stop().destroy();
    }
}
