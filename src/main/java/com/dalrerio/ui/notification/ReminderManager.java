/*
 * A singleton that stores the daily reminder time in Prefs as a four-digit hour-and-minute string
 * and schedules seven daily alarms that go to DailyPaintReceiver. scheduleReminders reads the
 * stored time, or first saves 18:00, then applies random jitter to the default time. It moves the
 * start to tomorrow if that time has passed and schedules one alarm per day.
 */
package com.dalrerio.ui.notification;

import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.common.util.AlarmScheduler;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.RandomUtils;
import com.dalrerio.log.Logger;

import java.util.Calendar;
import java.util.Locale;

public class ReminderManager extends ReminderBase{

  private static ReminderManager instance = new ReminderManager();
  private ReminderManager(){

  }


  public static ReminderManager getInstance(){
    return instance;
  }

  /**
   * The result is the difference of two nextInt(60) calls. For example, 12 - 40 gives -28.
   */
  private int randomMinuteOffset(){
    return RandomUtils.nextInt(60) - RandomUtils.nextInt(60);
  }

  public void setReminderTime(int hour, int minute){
    // Pads both parts to two digits, so 9:05 is saved as "0905". Setting a time also turns
    // reminders back on.
    String dateString = String.format(Locale.getDefault(), "%02d%02d", hour, minute);
    Prefs.putString("key_daily_paint_reminder_time", dateString);
    Prefs.putBoolean("key_is_daily_paint_notify_open", true);
  }

  /**
   * Returns at once when the switch is off. Otherwise, each call replaces the earlier seven
   * alarms.
   */
  public void scheduleReminders(Context context, String from){
    boolean isOpen = Prefs.getBoolean("key_is_daily_paint_notify_open", true);
    if (!isOpen){
      return;
    }
    Calendar calendar = Calendar.getInstance();
    boolean containsKey = Prefs.contains("key_daily_paint_reminder_time");
    int reminderHour = 0;
    if (containsKey){
      int hour = getReminderHour();
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, getReminderMinute());
      calendar.set(Calendar.SECOND, 0);
      reminderHour = hour;
    }else{
      // No time stored yet: default to 18:00
      int hour = 18;
      int minute = 0;
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      // Saving 18:00 here makes getReminderMinute return 0 below, so the jitter branch sets the
      // hour that this branch left unset.
      setReminderTime(hour, minute);
      reminderHour = 18;
    }

    // The stored 18:00, the default, is shifted by the random minute offset. For example, 18:00
    // becomes 17:45 with an offset of -15.
    if (reminderHour == 18 && getReminderMinute() == 0){
      calendar.set(Calendar.HOUR_OF_DAY, 18);
      calendar.set(Calendar.MINUTE, 0);
      int minute = randomMinuteOffset();
      calendar.add(Calendar.MINUTE, minute);
      Logger.debug("ReminderManager", "daily paint alarm random:" + minute);
    }else{
      // For other times, the stored minute set above stays.
      calendar.set(Calendar.HOUR_OF_DAY, reminderHour);
    }

    // A second random offset, applied in seconds, moves the time again. For example, -28 makes it
    // 28 seconds earlier.
    calendar.add(Calendar.SECOND, randomMinuteOffset());

    long currentTime = System.currentTimeMillis();
    // A time already past today starts tomorrow instead. For example, at 19:00 a target of 17:45
    // moves to 17:45 the next day.
    if (currentTime > calendar.getTimeInMillis()){
      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }
    Logger.debug("ReminderManager",
        "daily task alarm time:" + DateUtils.format(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
    // Schedule one alarm per day for the next 7 days
    long oneDay = 86400000L;
    // Day i takes request code firstRequestCode + i, so each call replaces the earlier seven alarms.
    for (int i = 0; i < 7; i++){
      int requestCode = firstRequestCode + i;
      // Because oneDay is a long, i * oneDay is computed in long arithmetic, so day 6 adds
      // 518,400,000 ms without int overflow.
      long triggerTime = calendar.getTimeInMillis() + i * oneDay;
      AlarmScheduler.scheduleAlarm(context, DailyPaintReceiver.class, requestCode, triggerTime , "android.media.action.eagle.color.daily.paint", null);
    }


  }

  /**
   * Reads the first two characters, so "2130" gives 21. A missing or empty value gives 18, and
   * non-digits throw NumberFormatException.
   */
  public int getReminderHour(){
    String dateString = Prefs.getString("key_daily_paint_reminder_time", "");
    if (!TextUtils.isEmpty(dateString) && dateString.length() >= 2){
      return Integer.parseInt(dateString.substring(0, 2));
    }
    return 18;
  }
  /**
   * Reads characters 2 and 3, so "2130" gives 30. A value shorter than four characters gives 0.
   */
  public int getReminderMinute(){
    String dateString = Prefs.getString("key_daily_paint_reminder_time", "");
    if (!TextUtils.isEmpty(dateString) && dateString.length() >= 4){
      return Integer.parseInt(dateString.substring(2, 4));
    }
    return 0;
  }

}
