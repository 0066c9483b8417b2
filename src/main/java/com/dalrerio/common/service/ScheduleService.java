package com.dalrerio.common.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dalrerio.log.Logger;
import com.dalrerio.ui.notification.ReminderManager;

/**
 * Periodic job scheduled at app start (API 21+). Each run re-arms the daily reminders and restarts
 * the watchdog when the watchdog is no longer running.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScheduleService extends JobService {
    private static final int JOB_ID = 10086;

    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, ScheduleService.class))
                .setPeriodic(AlarmManager.INTERVAL_HOUR)
                .build();
        try {
            scheduler.schedule(job);
        } catch (Exception e) {
            Logger.error("ScheduleService", "schedule failed: " + e);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!WatchDogService.isServiceRunning(this, WatchDogService.class.getName())) {
            ReminderManager.getInstance().scheduleReminders(this, null);
            WatchDogService.startWatchDog(this);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
