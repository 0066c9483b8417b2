/*
 * Robolectric tests of the daily reminder: the alarms that app startup schedules, rescheduling at
 * a stored time, and the notification a fired alarm produces. setUp marks the app as installed now
 * and waits for startup, which schedules the alarms read by dailyAlarms. deliverDailyAlarm fires
 * the earliest of them and waits for notification 990002, and tap inflates the notification's
 * RemoteViews with a handler that captures the PendingIntent its root view would send. Remote
 * daily texts are supplied as a system property and cleared after each test.
 */
package com.dalrerio.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.RemoteConfig;
import com.dalrerio.common.base.AppRun;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    /**
     * Both the alarm broadcasts and the intent a notification tap opens carry this action.
     */
    private static final String DAILY = "android.media.action.eagle.color.daily.paint";
    /** Remote-config key of the daily texts, suffixed with the app id (set once the app has started). */
    private static String contentKey;

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Built in setUp and cleared in tearDown, so remote texts set by one test never reach
        // another.
        contentKey = "remote_config." + RemoteConfig.Firebase.DAILY_PUSH_NEW_JSON;
        // Installed today: the remote texts apply while the usage days are within their "days".
        // (AppConfig records the install once per process, and each test has fresh preferences.)
        Prefs.putLong("app-install-date", System.currentTimeMillis());
        NetworkConfig.init();
        // Startup schedules the daily alarms, which the first test reads without scheduling any
        // itself.
        AppRun.awaitStartup();
    }

    @After
    public void tearDown() {
        System.clearProperty(contentKey);
    }

    private List<ScheduledAlarm> dailyAlarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        // Keeps only broadcast alarms with the daily action aimed at DailyPaintReceiver; any other
        // alarm set at startup is ignored.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (shadowOf(alarm.operation).isBroadcast() && DAILY.equals(intent.getAction())
                    && DailyPaintReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        // Sorted ascending, so index 0 is the earliest alarm.
        alarms.sort(Comparator.comparingLong(ScheduledAlarm::getTriggerAtMs));
        return alarms;
    }

    private static Calendar at(long time) {
        // A Calendar in the default time zone, so hour and minute checks use local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** Taps the notification's root view and returns the pending intent that the tap fires. */
    static PendingIntent tap(Context context, Notification notification, View[] applied) {
        // A one-element array lets the lambda store the PendingIntent it is handed.
        PendingIntent[] fired = new PendingIntent[1];
        // The handler records the PendingIntent a click would send instead of sending it; the
        // inflated view is returned to the caller through applied.
        applied[0] = notification.contentView.apply(context, new FrameLayout(context), (view, pendingIntent, response) -> {
            fired[0] = pendingIntent;
            return true;
        });
        applied[0].findViewById(R.id.ralel_NotifyRoot).performClick();
        // Fails if the root view has no click PendingIntent.
        assertNotNull(fired[0]);
        return fired[0];
    }

    private Notification deliverDailyAlarm() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing runs the receiver, which builds the notification asynchronously.
        shadowOf(alarmManager).fireAlarm(dailyAlarms().get(0));
        // Waits until a notification with id 990002 has been posted.
        AppRun.idleUntil(() -> shadowOf(manager).getNotification(990002) != null);
        return shadowOf(manager).getNotification(990002);
    }

    @Test
    public void startSchedulesSevenDailyAlarmsAroundSixPm() {
        List<ScheduledAlarm> alarms = dailyAlarms();
        // One alarm for each of seven days.
        assertEquals(7, alarms.size());
        long first = alarms.get(0).getTriggerAtMs();
        // The first alarm is due between a minute ago and 25 hours from now.
        assertTrue(first > System.currentTimeMillis() - 60_000 && first < System.currentTimeMillis() + 86_400_000L + 3_600_000L);
        int hour = at(first).get(Calendar.HOUR_OF_DAY);
        // Either hour is accepted for the first alarm.
        assertTrue("hour " + hour, hour == 17 || hour == 18);
        for (int i = 1; i < 7; i++) {
            // Each alarm is exactly a day after the one before: for i = 3 that is first +
            // 259,200,000 ms.
            assertEquals(first + i * 86_400_000L, alarms.get(i).getTriggerAtMs());
        }
    }

    @Test
    public void storedTimeKeepsItsMinuteReplacingTheStartsAlarmsAndSwitchOffSchedulesNothing() {
        ReminderManager.getInstance().setReminderTime(18, 30);
        // Rescheduling at 18:30 still leaves seven alarms, so the new ones take the place of those
        // set at startup.
        ReminderManager.getInstance().scheduleReminders(app, null);
        List<ScheduledAlarm> alarms = dailyAlarms();
        assertEquals(7, alarms.size());
        Calendar first = at(alarms.get(0).getTriggerAtMs());
        assertEquals(18, first.get(Calendar.HOUR_OF_DAY));
        // Either minute 29 or 30 is accepted.
        assertTrue(first.get(Calendar.MINUTE) == 29 || first.get(Calendar.MINUTE) == 30);

        Prefs.putBoolean("key_is_daily_paint_notify_open", false);
        // With the switch off, rescheduling adds no alarms and leaves the seven already set.
        ReminderManager.getInstance().scheduleReminders(app, null);
        assertEquals(7, dailyAlarms().size());
    }

    @Test
    public void dailyAlarmShowsRemoteContentAndTapOpensSplash() throws InterruptedException {
        // With 30 days and an install date of today, the remote text is still in force.
        System.setProperty(contentKey, "{\"days\":30,\"content\":[{\"id\":\"41\",\"contentType\":\"common\","
                + "\"title\":\"Sunset waits\",\"content\":\"Colour the sunset tonight\"}]}");
        Notification notification = deliverDailyAlarm();

        View[] view = new View[1];
        PendingIntent tapped = tap(app, notification, view);
        assertEquals("Sunset waits", ((TextView) view[0].findViewById(R.id.txtv_title)).getText().toString());
        assertEquals("Colour the sunset tonight", ((TextView) view[0].findViewById(R.id.txtv_desc)).getText().toString());
        Intent[] intents = shadowOf(tapped).getSavedIntents();
        // The last of the saved intents is the one checked: it opens SplashActivity with the daily
        // action.
        Intent top = intents[intents.length - 1];
        assertEquals(SplashActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(DAILY, top.getAction());
        // The content id comes from the remote JSON entry.
        assertEquals("41", top.getStringExtra("notify_content_id"));
    }

    @Test
    public void remoteContentPastItsDaysFallsBackToBuiltInTexts() throws InterruptedException {
        // With days -1 the usage days are past the limit, so the remote entry is not used.
        System.setProperty(contentKey, "{\"days\":-1,\"content\":[{\"id\":\"41\",\"contentType\":\"common\","
                + "\"title\":\"Sunset waits\",\"content\":\"Colour the sunset tonight\"}]}");
        Notification notification = deliverDailyAlarm();

        PendingIntent tapped = tap(app, notification, new View[1]);
        Intent[] intents = shadowOf(tapped).getSavedIntents();
        int id = Integer.parseInt(intents[intents.length - 1].getStringExtra("notify_content_id"));
        // A built-in text's id lies between 94 and 103 inclusive.
        assertTrue("id " + id, id >= 94 && id <= 103);
    }
}
