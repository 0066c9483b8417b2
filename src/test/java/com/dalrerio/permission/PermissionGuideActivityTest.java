package com.dalrerio.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guide shows the text it is started with in the title of its pinned-id layout. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {
    @Test
    public void showsTheDescribeTextAndATapOnTheBackdropCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionGuideActivity.class)
                .putExtra("describe", "Turn on storage to save pictures");
        ActivityController<PermissionGuideActivity> controller = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        PermissionGuideActivity activity = controller.get();
        assertEquals("Turn on storage to save pictures",
                ((TextView) activity.findViewById(AppResources.Ids.title)).getText().toString());
        activity.findViewById(AppResources.Ids.root).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
