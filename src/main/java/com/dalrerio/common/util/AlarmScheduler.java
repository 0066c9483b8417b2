/*
 * Schedules a one-shot broadcast to a given receiver class at a wall-clock time, using the most
 * exact AlarmManager call the running Android version offers.
 */
package com.dalrerio.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

public class AlarmScheduler {

    public AlarmScheduler() {
    }

    /**
     * at is milliseconds since the epoch (RTC_WAKEUP). type is the PendingIntent request code, so
     * a second call with the same type, receiver and action updates the pending intent's extras
     * and replaces the earlier alarm rather than adding another.
     */
    public static void scheduleAlarm(Context context, Class receiverClass, int type, long at, String action, Map<String, Serializable> data) {

        final Intent intent = new Intent(context, receiverClass);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClass(context, receiverClass);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(action);
        if (data != null) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
        }
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        try {
            // From M, setExactAndAllowWhileIdle also fires in Doze. Any exception from the alarm
            // calls is printed and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(at, pendingIntent), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
