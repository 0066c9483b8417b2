package com.dalrerio.common.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.dalrerio.abtest.ABTestManager;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.ui.business.gdpr.GdprActivity;
import com.dalrerio.ui.business.gdpr.GdprUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeEventTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<FirebaseAnalytics.Event> eventsNamed(String name) {
        List<FirebaseAnalytics.Event> events = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (event.name.equals(name)) {
                events.add(event);
            }
        }
        return events;
    }

    @Test
    public void uiEventsReachAnalyticsOnlyAfterConsent() {
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class).setup().get();
        gdpr.findViewById(R.id.cv_accept).performClick();
        assertEquals(1, GdprUtils.getUserState());
        assertTrue(gdpr.isFinishing());

        int before = eventsNamed("scr_probe").size();
        AnalyzeEvent.sendUIEvent("scr_probe", "click", "play");
        List<FirebaseAnalytics.Event> sent = eventsNamed("scr_probe");
        assertEquals(before + 1, sent.size());
        Bundle params = sent.get(before).params;
        assertEquals("play", params.getString("click"));
        assertEquals(ABTestManager.getInstance().getData().getGroupId(), params.getString("abTestGroupId"));

        Robolectric.buildActivity(GdprActivity.class).setup().get().onBackPressed();
        assertEquals(0, GdprUtils.getUserState());
        AnalyzeEvent.sendUIEvent("scr_probe", "click", "again");
        AnalyzeEvent.sendUIEvent("scr_declined");
        assertEquals(before + 1, eventsNamed("scr_probe").size());
        assertEquals(0, eventsNamed("scr_declined").size());
    }

    @Test
    public void marketingMarkerSendsAReportOnce() {
        GdprUtils.setAnalyticsEnabled(true);
        int before = eventsNamed("marketing_picture_share").size();
        UserReportManager.getInstance().reportUserPictureShare();
        UserReportManager.getInstance().reportUserPictureShare();
        assertEquals(before + 1, eventsNamed("marketing_picture_share").size());
    }
}
