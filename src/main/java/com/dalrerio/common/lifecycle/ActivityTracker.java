package com.dalrerio.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;

import java.lang.ref.WeakReference;

/**
 * Counts the app's started activities, so the reminder and push code can tell whether the app is
 * on screen, records the day the user last entered the app ("key_last_enter_app_date") and keeps
 * the activity in front for the dialogs that are shown without a context.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> front = new WeakReference<>(null);
    private int count;

    /** The resumed activity in front, or null. */
    public static Activity getFrontActivity() {
        return front.get();
    }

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
        front = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (front.get() == activity) {
            front = new WeakReference<>(null);
        }
    }
}
