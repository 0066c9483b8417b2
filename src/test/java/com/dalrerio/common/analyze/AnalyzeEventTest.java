/*
 * Checks events that reach the FirebaseAnalytics test instance, reading them back from its logged
 * events filtered by name. The tests cover consent on the GDPR screen gating UI events, marketing
 * reports that must be sent only once, an extra bundle sent without GA, and the picture time
 * recorder's pause and stop. Counts are compared with the number already logged before each step,
 * because the log keeps events from earlier work.
 */
package com.dalrerio.common.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dalrerio.abtest.ABTestManager;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;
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

    /**
     * Keeps every logged event with exactly this name, in the order they were logged.
     */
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
        // Accepting consent is expected to set user state 1 and finish the screen.
        gdpr.findViewById(R.id.cv_accept).performClick();
        assertEquals(1, GdprUtils.getUserState());
        assertTrue(gdpr.isFinishing());

        int before = eventsNamed("scr_probe").size();
        AnalyzeEvent.sendUIEvent("scr_probe", "click", "play");
        List<FirebaseAnalytics.Event> sent = eventsNamed("scr_probe");
        assertEquals(before + 1, sent.size());
        // Matches are kept in log order, so the new event sits at index before.
        Bundle params = sent.get(before).params;
        assertEquals("play", params.getString("click"));
        assertEquals(ABTestManager.getInstance().getData().getGroupId(), params.getString("abTestGroupId"));

        // Backing out of a second GDPR screen withdraws consent (state 0); after that, neither a
        // UI event with params nor one with only a name is logged.
        Robolectric.buildActivity(GdprActivity.class).setup().get().onBackPressed();
        assertEquals(0, GdprUtils.getUserState());
        AnalyzeEvent.sendUIEvent("scr_probe", "click", "again");
        AnalyzeEvent.sendUIEvent("scr_declined");
        assertEquals(before + 1, eventsNamed("scr_probe").size());
        assertEquals(0, eventsNamed("scr_declined").size());
    }

    /** Second day after install, on a 3-day streak: each one-time report is sent once. */
    @Test
    public void marketingMarkersSendEachReportOnce() {
        // Analytics is switched on directly here, without the GDPR screen.
        GdprUtils.setAnalyticsEnabled(true);
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        // An install date one day and six hours back makes today the second day after install.
        Prefs.putLong("app-install-date", now - day - 6 * 60 * 60 * 1000);
        // The saved JSON lists yesterday and the day before as active days; today's save in the
        // loop makes a three-day streak.
        Prefs.putString("key_marketing_user_do_2", "{\"doSomethingDays\":[\"" + DateUtils.formatDate(now - day, "yyyyMMdd")
                + "\",\"" + DateUtils.formatDate(now - 2 * day, "yyyyMMdd") + "\"]}");
        String[] names = {"marketing_picture_share", "marketing_open_2day", "marketing_open_continue_3day"};
        int[] before = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            before[i] = eventsNamed(names[i]).size();
        }
        UserReportManager reports = UserReportManager.getInstance();
        // Two full rounds are run, yet each report's count is expected to rise by exactly one.
        for (int i = 0; i < 2; i++) {
            reports.saveUserTodayDoSomething(UserReportManager.SOMETHING_USER_SERIAL_ACTIVE);
            reports.reportUserPictureShare();
            reports.reportUserOpenDays();
            reports.reportUserSerialActive();
            // Runs any report work posted to the main looper before the next round or the checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < names.length; i++) {
            // The event name is the assertion message, so a failure names the report.
            assertEquals(names[i], before[i] + 1, eventsNamed(names[i]).size());
        }
    }

    /** An extra bundle with no param key and no A/B group reaches Firebase. */
    @Test
    public void extraBundleIsSentWithoutParamKeyOrGroup() {
        Analyze.Builder builder = new Analyze.Builder();
        builder.setGAId4UI("UA-0-0");
        builder.setFacebookId("0");
        // Firebase is enabled on the builder so that sendEventNoGA has somewhere to send.
        builder.enableFirebase();
        builder.build(app);
        Bundle extra = new Bundle();
        extra.putString("from", "probe");
        Analyze.sendEventNoGA("evt_probe", extra);
        List<FirebaseAnalytics.Event> sent = eventsNamed("evt_probe");
        // The newest event with this name is the one just sent, and it must carry the extra's
        // "from" value.
        assertEquals("probe", sent.get(sent.size() - 1).params.getString("from"));
    }

    /** Stopped while paused, the recorder keeps the time recorded at the pause. */
    @Test
    public void pictureTimeStoppedWhilePausedIsNotCountedTwice() throws InterruptedException {
        PictureTimeRecorder recorder = new PictureTimeRecorder(app, "t_probe");
        recorder.start();
        // Sleeping 1100 ms makes sure the pause records a cost above zero.
        Thread.sleep(1100);
        recorder.pause();
        long paused = recorder.getCost();
        recorder.stop();
        assertTrue(paused > 0);
        // Stopping after the pause must leave the cost exactly as it was at the pause.
        assertEquals(paused, recorder.getCost());
    }
}
