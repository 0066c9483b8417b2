/*
 * Handles the daily alarm broadcast by posting at most one reminder notification a day and making
 * sure the watchdog service and alarms are running. On a worker thread, maybeShowNotification
 * applies its checks from Prefs and the app's open-activity count, then calls
 * showNightNotification. That method picks a text from the remote config JSON, or from a built-in
 * list if none is found, and prefers "not complete" texts when some edited work has no saved info.
 * A tap opens SplashActivity with MainActivity under it. After posting, today's date is stored so
 * the first check blocks a second notification that day.
 */
package com.dalrerio.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.Pair;
import android.widget.RemoteViews;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.RemoteConfig;
import com.dalrerio.common.service.WatchDogService;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.StringUtils;
import com.dalrerio.library.base.ThreadUtils;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.activity.SplashActivity;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.notification.bean.NotifyContent;
import com.dalrerio.ui.notification.bean.NotifyContents;
import com.google.gson.reflect.TypeToken;
import com.dalrerio.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyPaintReceiver extends BroadcastReceiver {
  private static final String TAG = "DailyPaintReceiver";
  /**
   * The same ID names the channel created in ensureChannel and is passed to the compat builder, so
   * both must stay equal.
   */
  private static final String DAILY_CHANNEL_ID_NIGHTLY = "notify_channel_id_nightly";

  /**
   * The fixed notification ID lets each new daily notification, and cancelNotification, replace or
   * remove the earlier one.
   */
  private static final int NOTIFY_NIGHT_COLOR = 990002;

  /**
   * Registers a high-importance channel named after the app, with private lockscreen visibility,
   * and returns its ID. It returns null only when no NotificationManager is available. The caller
   * ignores the result and uses the constant ID directly.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private static String ensureChannel(Context context) {
    String channelName = context.getResources().getString(R.string.app_name);

    NotificationChannel notificationChannel =
        new NotificationChannel(DAILY_CHANNEL_ID_NIGHTLY, channelName, NotificationManager
            .IMPORTANCE_HIGH);
    notificationChannel.setLightColor(
        context.getColor(R.color.colorBlue));
    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

    NotificationManager notificationManager =
        (NotificationManager) context.getApplicationContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager != null) {
      notificationManager.createNotificationChannel(notificationChannel);

      return DAILY_CHANNEL_ID_NIGHTLY;
    }

    return null;
  }

  /**
   * Removes the daily notification from any caller through the application context. A failure,
   * such as a null manager, is printed and swallowed.
   */
  public static void cancelNotification() {
    try {
      NotificationManager notificationManager =
          (NotificationManager) App.context.getSystemService(
              Context.NOTIFICATION_SERVICE);

      notificationManager.cancel(NOTIFY_NIGHT_COLOR);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void showNightNotification(Context context, Bitmap bitmap) {
    Logger.debug(TAG, "showNightNotify ");
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      Logger.error(TAG, "Can't show night notify, because NotificationManager is null");
      return;
    }

    // This stays null until a remote entry is chosen; if it is still null after the try block, the
    // built-in texts are used.
    NotifyContent notifyContent = null;
    // True when at least one edited work has no saved info
    boolean hasUnfinishedWork = false;
    // A null list leaves hasUnfinishedWork false, so the not-complete texts are skipped.
    List<Pair<String, Long>> works = ColorWorkStorage.listEditedWorks();
    if (works != null) {
      for (Pair<String, Long> work : works) {
        // The scan stops at the first work without saved info, because one is enough to switch on
        // the not-complete texts.
        if (!ColorWorkStorage.isInfoSaved(work.first)) {
          hasUnfinishedWork = true;
          break;
        }
      }
    }

    try {
      // Any exception in this block is printed and swallowed. That covers a failed fetch, bad
      // JSON, or a null entry.
      String notifyJson = App.getRemoteConfig().getString(RemoteConfig.Firebase.DAILY_PUSH_NEW_JSON);
      NotifyContents notifyContents = GsonUtil.fromJson(notifyJson,
          new TypeToken<NotifyContents>() {
          }.getType());
      // Remote texts are used only while usage days are at most the configured days. For example,
      // with days = 7, a user on day 8 gets the built-in list.
      if (notifyContents != null && NetworkConfig.getUsageDays() <= notifyContents.days) {
        List<NotifyContent> notifyContentList = notifyContents.content;
        if (!CollectionUtils.isEmpty(notifyContentList)) {
          // The shuffle works in place on the parsed list, so taking the first match gives a
          // random pick.
          Collections.shuffle(notifyContentList);

          // With unfinished work, the first shuffled entry of type "common" or
          // "common_not_complete" wins. Without a match, or without unfinished work, the first
          // shuffled entry is taken whatever its type.
          if (hasUnfinishedWork) {
            for (NotifyContent candidate : notifyContentList) {
              if ("common".equals(candidate.contentType)
                  || "common_not_complete".equals(candidate.contentType)) {
                notifyContent = candidate;
                break;
              }
            }
          }

          if (notifyContent == null) {
            notifyContent = notifyContentList.get(0);
          }

          // A remote entry with a blank title shows the app name instead.
          if (StringUtils.isEmpty(notifyContent.title)) {
            notifyContent.title = context.getString(R.string.app_name);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Fall back to built-in contents when remote config gives none
    if (notifyContent == null) {
      // The five not-complete entries are added only when there is unfinished work, and the ten
      // common ones are always added. With unfinished work, the list has 15 entries, so after the
      // shuffle a not-complete text is picked 5 times in 15, or one in three.
      List<NotifyContent> notifyContentList = new ArrayList<>();
      if (hasUnfinishedWork) {
        notifyContentList.add(new NotifyContent("26", "common_not_complete", context.getString(R.string.app_name),
            context.getString(R.string.color_notification_content24)));
        notifyContentList.add(new NotifyContent("27", "common_not_complete", context.getString(R.string.app_name), context.getString(R.string.color_notification_content25)));
        notifyContentList.add(new NotifyContent("28", "common_not_complete", context.getString(R.string.app_name), context.getString(R.string.color_notification_content26)));
        notifyContentList.add(new NotifyContent("29", "common_not_complete", context.getString(R.string.app_name),
            context.getString(R.string.color_notification_content2)));
        notifyContentList.add(new NotifyContent("30", "common_not_complete", context.getString(R.string.app_name),
            context.getString(R.string.color_notification_content3)));
      }

      notifyContentList.add(new NotifyContent("94", "common",
          context.getString(R.string.color_notification_title5),
          context.getString(R.string.color_notification_content31)));
      notifyContentList.add(new NotifyContent("95", "common",
          context.getString(R.string.color_notification_title5),
          context.getString(R.string.color_notification_content32)));
      notifyContentList.add(new NotifyContent("96", "common",
          context.getString(R.string.color_notification_title7),
          context.getString(R.string.color_notification_content33)));
      notifyContentList.add(new NotifyContent("97", "common", context.getString(R.string.app_name), context.getString(R.string.color_notification_content34)));
      notifyContentList.add(new NotifyContent("98", "common",
          context.getString(R.string.color_notification_title8),
          context.getString(R.string.color_notification_content35)));
      notifyContentList.add(new NotifyContent("99", "common",
          context.getString(R.string.color_notification_title6),
          context.getString(R.string.color_notification_content36)));
      notifyContentList.add(new NotifyContent("100", "common",
          context.getString(R.string.color_notification_title9),
          context.getString(R.string.color_notification_content37)));
      notifyContentList.add(new NotifyContent("101", "common",
              context.getString(R.string.color_notification_title10),
              context.getString(R.string.color_notification_content38)));
      notifyContentList.add(new NotifyContent("102", "common", context.getString(R.string.app_name), context.getString(R.string.color_notification_content39)));
      notifyContentList.add(new NotifyContent("103", "common", context.getString(R.string.app_name), context.getString(R.string.color_notification_content40)));
      Collections.shuffle(notifyContentList);

      notifyContent = notifyContentList.get(0);
    }

    Intent intentLogo = new Intent(context, SplashActivity.class);
    // The content ID goes to SplashActivity so the opened screen can tell which text was shown.
    intentLogo.putExtra("notify_content_id", notifyContent.id);
    intentLogo.setAction("android.media.action.eagle.color.daily.paint");

    Intent mainIntent = new Intent(context, MainActivity.class);
    mainIntent.setAction("android.media.action.eagle.color.daily.paint");
    // Both not-complete types add type=my_work to the MainActivity intent. Every other type opens
    // MainActivity without that extra.
    if ("story_not_complete".equals(notifyContent.contentType)
        || "common_not_complete".equals(notifyContent.contentType)) {
      mainIntent.putExtra("type", "my_work");
    }
    // The stack is MainActivity's parents, then MainActivity, then SplashActivity on top. A tap
    // therefore shows the splash first, and Back leads to MainActivity.
    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
    taskStackBuilder.addParentStack(MainActivity.class);
    taskStackBuilder.addNextIntent(mainIntent);
    taskStackBuilder.addNextIntent(intentLogo);

    // A fixed request code with FLAG_UPDATE_CURRENT makes each new notification reuse one
    // PendingIntent and replace its extras. FLAG_IMMUTABLE stops the receiver from changing the
    // intent.
    int pendingRequestCode = 880001;
    int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    PendingIntent resultPendingIntent =
        taskStackBuilder.getPendingIntent(pendingRequestCode, pendingFlag);

    // Channels exist only from API 26 (O) on. On older versions, NotificationCompat ignores the
    // channel ID given to the builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ensureChannel(context.getApplicationContext());
    }
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, DAILY_CHANNEL_ID_NIGHTLY);

    String title = notifyContent.title;
    String text = notifyContent.content;

    // One layout serves as the collapsed, expanded and heads-up view, showing the chosen title and
    // text.
    RemoteViews remoteViews = new RemoteViews("com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design",
        R.layout.notification_daily_small_btn);
    remoteViews.setTextViewText(R.id.txtv_title, title);
    remoteViews.setTextViewText(R.id.txtv_desc, text);

    // The builder gets no content intent, so the tap action comes only from this click handler on
    // the layout's root view.
    remoteViews.setOnClickPendingIntent(R.id.ralel_NotifyRoot, resultPendingIntent);

    // Priority applies before Android O; from O on, the channel's high importance decides how the
    // notification is shown.
    builder.setCustomContentView(remoteViews)
        .setCustomBigContentView(remoteViews)
        .setCustomHeadsUpContentView(remoteViews)
        .setAutoCancel(true)
        .setSmallIcon(R.drawable.ic_notify)
        .setPriority(NotificationCompat.PRIORITY_MAX);

    // The analytics event is sent only if notify did not throw, so it counts notifications
    // actually posted.
    try {
      //Cancel if existed
      notificationManager.cancel(NOTIFY_NIGHT_COLOR);
      notificationManager.notify(NOTIFY_NIGHT_COLOR, builder.build());
      AnalyzeEvent.sendServiceEvent("notify_daily", "show", notifyContent.id);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The date is stored outside the try, so a failed post still counts as today's show and is not
    // retried the same day.
    Prefs.putString("key_last_reminder_show_date", DateUtils.getToday());
  }

  /**
   * Looks for the service by its class-name string. When it is not running, this schedules the
   * seven alarms again and then starts the service.
   */
  private static void ensureWatchDogRunning(final Context context) {
    boolean isRunning = WatchDogService.isServiceRunning(context,
        "com.dalrerio.common.service.WatchDogService");
    if (!isRunning) {
      ReminderManager.getInstance().scheduleReminders(context, null);
      WatchDogService.startWatchDog(context);
    }
  }

  /**
   * The checks run in this order: already shown today, switch off (default on), an activity in
   * use, or the app already entered today. Any one of them stops the notification, and dates are
   * compared as exact strings.
   */
  private static void maybeShowNotification(final Context context) {
    String today = DateUtils.getToday();
    String lastShowDate = Prefs.getString("key_last_reminder_show_date",
        "");

    if (today.equals(lastShowDate)){
      Logger.debug(TAG, "Today has show, Don't show Daily notification !");
      return;
    }

    boolean isOpen = Prefs.getBoolean("key_is_daily_paint_notify_open", true);
    if (!isOpen) {
      Logger.debug(TAG, "Switch is close, Don't show Daily notification !");
      return;
    }

    if (App.getActiveActivityCount() > 0) {
      Logger.debug(TAG, "App is opened now ! not show notification");
      return;
    }

    String lastEnterDate =
        Prefs.getString("key_last_enter_app_date", "");
    if (today.equals(lastEnterDate)) {
      Logger.debug(TAG, "Today has enter app ! not show notification");
      return;
    }

    showNightNotification(context,null);
  }

  /**
   * The notification work runs off the main thread and may finish after onReceive returns. No
   * order is set between the two posted tasks.
   */
  @Override
  public void onReceive(final Context context, Intent intent) {
    Logger.debug(TAG, "Show Daily Notification");
    ThreadUtils.execute(() -> {
      maybeShowNotification(context);
    });

    ThreadUtils.executeOnMain(() -> ensureWatchDogRunning(context));
  }
}
