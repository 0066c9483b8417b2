/*
 * Validates a push whose url field is a deep link and shows it as a custom-layout notification
 * that opens the app at that link. isValid parses the URI host as the link type and stores its
 * query parameters in fields. showNotification then loads the image with Glide and hands the
 * bitmap to postNotification. Every notification uses ID 660001, so a new push replaces the
 * previous one and cancelNotification clears it. Nothing is shown while any app activity is
 * active.
 */
package com.dalrerio.ui.business.push.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.StringUtils;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.activity.SplashActivity;

import java.util.Map;

/**
 * @description 每日一画的push接收处理
 */
public class CommonPushHandler extends BasePushHandler {

    private String linkHost;

    //linkHost相关参数
    private String detailId;
    /**
     * isValid assigns only the parameter matching the current host. A detailId from an earlier
     * detail push therefore stays set on this handler and is still sent as an extra with a later
     * push of another type.
     */
    private String innerUrl;
    private String categoryKey;

    /**
     * Removes the notification with the shared ID 660001. Any exception, such as a null manager or
     * context, is printed and swallowed.
     */
    public static void cancelNotification() {

        try {
            NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(660001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when App reports an active activity, so pushes arriving while the app is in
     * use are dropped, not queued.
     */
    private void postNotification(Context context, Bitmap iconBitmap) {
        if (App.getActiveActivityCount() > 0) {
            Logger.debug("DailyPaintReceiver", "App is opened now ! not show notification");
            return;

        }
        Logger.debug("CommonPushHandler", "showNotification ");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.error("CommonPushHandler", "Can't show notify, because NotificationManager is null");
            return;
        }
        Intent pushIntent = new Intent(context, SplashActivity.class);
        pushIntent.putExtra("taskId", taskId);
        pushIntent.setAction("android.media.action.easy.color.server.push");
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction("android.media.action.easy.color.server.push");
        mainIntent.putExtra("type", linkHost);
        mainIntent.putExtra("id", detailId);
        mainIntent.putExtra("url", innerUrl);
        mainIntent.putExtra("category_key", categoryKey);
        Logger.info(linkHost + " = " + detailId + " = " + innerUrl + " = " + categoryKey);
        // The back stack is MainActivity's declared parents, then MainActivity with the deep-link
        // extras, then SplashActivity with taskId on top. A tap opens the splash first with the
        // target screen beneath it. With request code 660001 and FLAG_UPDATE_CURRENT, a later push
        // overwrites the extras of an earlier pending intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(mainIntent);
        stackBuilder.addNextIntent(pushIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(660001, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel must exist before notify on O and later. Its ID here must match the literal
        // in ensureNotificationChannel. Older versions ignore the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel(context.getApplicationContext());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_channel_id_push");
        // The package string must be the app's own package for the layout to resolve. One
        // RemoteViews serves the collapsed, expanded and heads-up views.
        RemoteViews remoteViews = new RemoteViews("com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design", R.layout.notification_daily_small_btn);
        remoteViews.setImageViewBitmap(R.id.imgv_icon, iconBitmap);
        // The base handler turns a missing title into "", so that case hides the title row instead
        // of showing blank text.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setViewVisibility(R.id.txtv_title, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.txtv_title, View.VISIBLE);
            remoteViews.setTextViewText(R.id.txtv_title, title);
        }
        remoteViews.setTextViewText(R.id.txtv_desc, content);
        remoteViews.setTextViewText(R.id.btn_start, button);
        remoteViews.setOnClickPendingIntent(R.id.ralel_NotifyRoot, pendingIntent);
        builder.setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notify)
                .setPriority(Notification.PRIORITY_MAX);

        try {
            // Cancelling before notify replaces any earlier push notification instead of updating
            // it in place. The "show" analytics event is sent only if notify did not throw.
            notificationManager.cancel(660001);
            notificationManager.notify(660001, builder.build());
            AnalyzeEvent.sendFirebaseEvent("notify_daily", "show", taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either Glide callback ends in postNotification. A failed or null image URL falls back to the
     * bundled app icon, so a valid push always attempts a notification.
     */
    private void loadIconAndPost(Context context) {

        Glide.with(App.context).asBitmap().load(image).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                postNotification(context, resource);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                postNotification(context, BitmapFactory.decodeResource(App.context.getResources(), R.mipmap.ic_easy_color));
            }
        });
    }

    @Override
    public boolean isValid(Map<String, String> serverData) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Logger.info("mUrl : " + url);
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        linkHost = uri.getHost();
        if (StringUtils.isEmpty(linkHost)) {
            return false;
        }
        if ("internal_h5".equals(linkHost) || "external_h5".equals(linkHost)) {
            innerUrl = uri.getQueryParameter("url");
            if (StringUtils.isEmpty(innerUrl)) {
                return false;
            }
        } else if ("detail".equals(linkHost)) {
            detailId = uri.getQueryParameter("id");
            if (StringUtils.isEmpty(detailId)) {
                return false;
            }


        } else if ("category".equals(linkHost)) {
            categoryKey = uri.getQueryParameter("category_key");
        } else if (!"map".equals(linkHost)
                && !"story".equals(linkHost)
                && !"home".equals(linkHost)) {
            return false;
        }
        //真正的内容
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        // The link is checked first, then content. The base handler maps missing content to "",
        // which fails here.
        if (StringUtils.isEmpty(button)) {
            return false;
        }
        return true;
    }

    @Override
    public void showNotification(Context context, Map<String, String> serverData) {

        // serverData is unused; only the fields parsed by handlePush are read. The load is
        // deferred through HandlerUtils.post because Glide's into(...) must be called on the main
        // thread.
        HandlerUtils.post(() -> loadIconAndPost(context));
    }

    @Override
    public void logPushData(Map<String, String> data) {
        // Logs the whole payload, including the link URL and taskId.
        Logger.debug("FireBasePush", "Receive push data :" + data);
    }

}
