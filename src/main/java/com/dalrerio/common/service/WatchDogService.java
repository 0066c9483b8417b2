package com.dalrerio.common.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalrerio.log.Logger;

import java.util.List;

/**
 * Keep-alive service started with the app. While it runs, the daily reminders scheduled in this
 * process are taken as armed; the reminder receiver re-arms them when it is not running.
 */
public class WatchDogService extends Service {

    /** Starts the service; a start the system refuses (background limits) is logged and dropped. */
    public static void startWatchDog(Context context) {
        try {
            context.startService(new Intent(context, WatchDogService.class));
        } catch (Exception e) {
            Logger.error("WatchDogService", "start failed: " + e);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
