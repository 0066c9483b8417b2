package com.dalrerio.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;

/**
 * Counts the app's started activities, so the reminder and push code can tell whether the app is
 * on screen, and records the day the user last entered the app ("key_last_enter_app_date").
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private int count;

    public synchronized void setCount(int count) {
        this.count = count;
    }

    public synchronized int getCount() {
        return count;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (this) {
            count++;
        }
        Prefs.putString("key_last_enter_app_date", DateUtils.getToday());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            if (count > 0) {
                count--;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
