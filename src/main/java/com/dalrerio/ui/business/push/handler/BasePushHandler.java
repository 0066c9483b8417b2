/*
 * Base for handlers that turn a push data map into a notification. handlePush copies fixed keys
 * into the protected fields, fills defaults, then calls logPushData, isValid and showNotification
 * in that order. Subclasses therefore read the parsed fields, not the map, when they validate and
 * display. ensureNotificationChannel registers the shared high-importance channel on Android O and
 * later.
 */
package com.dalrerio.ui.business.push.handler;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

import java.util.Map;

/**
 * @description push接收处理基类
 */
public abstract class BasePushHandler {

    protected String title;
    protected String content;
    protected String image;
    protected String button;
    protected String taskId;
    protected String url;

    /**
     * Only valid on API 26+, where NotificationChannel exists. Returns null when no
     * NotificationManager is available. Recreating an existing channel ID does not reset the
     * user's settings for it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    protected static String ensureNotificationChannel(Context context) {
        String channelName = context.getResources().getString(R.string.app_name);
        String channelId = "notify_channel_id_push";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(context.getColor(R.color.colorBlue));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(notificationChannel);
        } else {
            return null;
        }
        return channelId;
    }

    /**
     * The fields are instance state overwritten on each call. A null or empty map returns before
     * any field is touched, so values from an earlier push remain. After parsing, title and
     * content are never null, and button falls back to the localized play label. image, taskId and
     * url may still be null.
     */
    public void handlePush(Context context, Map<String, String> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        //解析参数

        title = data.get("title");
        content = data.get("content");
        image = data.get("image");
        button = data.get("button");
        taskId = data.get("taskId");
        url = data.get("url");
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        if (TextUtils.isEmpty(button)) {
            button = context.getString(R.string.common_btn_play);
        }

        // Logging runs for every non-empty payload, including ones isValid then rejects.
        logPushData(data);
        if (isValid(data)) {
            showNotification(context, data);
        }

    }

    public abstract boolean isValid(Map<String, String> serverData);

    public abstract void showNotification(Context context, Map<String, String> serverData);

    public abstract void logPushData(Map<String, String> data);


}
