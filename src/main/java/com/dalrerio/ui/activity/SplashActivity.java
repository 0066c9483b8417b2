/*
 * Runs the launch screen and decides whether to go on to MainActivity, open the GDPR screen, or
 * stop at a low-storage dialog. onSetup checks free space first. It then posts startAppTasks at
 * 200 ms for analytics and notification cleanup, and a DelayedStarter at 600 ms that picks the
 * next screen. isPushLaunch is set by sendSplashEvent in the first step and read by navigateNext
 * in the second, so the code relies on that order. Leaving through finish() adds a fade
 * transition.
 */
package com.dalrerio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.AppConfig;
import com.dalrerio.ImageLoader;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.Analyze;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.UserReportManager;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.common.util.StorageUtils;
import com.dalrerio.library.base.TaskExecutor;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.gdpr.GdprActivity;
import com.dalrerio.ui.business.gdpr.GdprUtils;
import com.dalrerio.ui.business.purchase.PurchaseManager;
import com.dalrerio.ui.business.push.handler.CommonPushHandler;
import com.dalrerio.ui.notification.DailyPaintReceiver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class SplashActivity extends BaseActivity {
    /**
     * Set only by sendSplashEvent, when the launch intent carries one of the two push actions.
     * navigateNext reads it.
     */
    private boolean isPushLaunch = false;
    /**
     * Set by checkStorage before DelayedStarter is built, and read again by showStorageAlert.
     */
    private boolean isStorageLow = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_splash, parent);
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        // The delayed splash path runs when the GDPR guide was already shown or analytics is
        // unavailable. Otherwise navigateNext runs at once and skips startAppTasks, so
        // isPushLaunch stays false and showGdprIfNeeded decides about the GDPR screen.
        if (GdprUtils.isGuideShown() || !GdprUtils.isAnalyticsAvailable()) {
            // Must run before DelayedStarter is constructed, because the storage result is copied
            // into it as storageOk.
            checkStorage();
            runOnMainThreadDelayed(this::startAppTasks, 200);
            // The 600 ms delay lets startAppTasks, posted for 200 ms, set isPushLaunch before
            // navigateNext reads it.
            runOnMainThreadDelayed(new DelayedStarter(this, !isStorageLow), 600);
        } else
            navigateNext();
    }

    private void startAppTasks() {
        sendSplashEvent();
        Analyze.appLaunchWithoutToGaUI();
        DailyPaintReceiver.cancelNotification();
        CommonPushHandler.cancelNotification();
        // Locale.getDefault().getCountry() gives the ISO country code, so only devices set to the
        // US send this event.
        if ("US".equals(Locale.getDefault().getCountry())) {
            AnalyzeEvent.sendFirebaseEvent("marketing_us_open");
        }
        // The user report calls run off the main thread.
        TaskExecutor.runAsync(SplashActivity::reportUserStats);
    }

    private void sendSplashEvent() {
        // Stays "logo" unless one of the two push actions matched. Both actions report a
        // notify_daily click and differ only in which extra supplies the id.
        String showFrom = "logo";
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if ("android.media.action.eagle.color.daily.paint".equals(action)) {
                isPushLaunch = true;
                showFrom = "push";
                AnalyzeEvent.sendServiceEvent("notify_daily", "click", intent.getStringExtra("notify_content_id"));
            } else if ("android.media.action.easy.color.server.push".equals(action)) {
                isPushLaunch = true;
                showFrom = "push";
                AnalyzeEvent.sendServiceEvent("notify_daily", "click", intent.getStringExtra("taskId"));
            }
        }
        AnalyzeEvent.sendUIEvent("scr_splash", "show_from", showFrom);
    }

    private void checkStorage() {
        long freeSpace = StorageUtils.getAvailableSize();
        // 10 * 1024 * 1024 is 10,485,760 bytes. For example, 8,000,000 free bytes marks storage
        // low and leads to the exit dialog.
        if (freeSpace < 10 * 1024 * 1024) {
            isStorageLow = true;
            Logger.error("SplashActivity", "STORAGE running LOW:" + freeSpace);
        } else
            isStorageLow = false;
    }

    /**
     * Holds the activity weakly so the delayed post does not keep a destroyed splash screen alive.
     * If the activity was collected, run() does nothing.
     */
    private static class DelayedStarter implements Runnable {
        private final boolean storageOk;
        private Reference<SplashActivity> activityRef;

        DelayedStarter(SplashActivity activity, final boolean storageOk) {
            activityRef = new WeakReference<>(activity);
            this.storageOk = storageOk;
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity == null)
                return;

            // shouldSkipSplash returns false on each branch, so this goes to showStorageAlert.
            // That method falls through to navigateNext when storage is not low.
            if (storageOk && activity.shouldSkipSplash())
                activity.proceedToMain();
            else {
                try {
                    activity.showStorageAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.navigateNext();
                }
            }
        }
    }

    private void navigateNext() {
        // Clears the first-launch flag that shouldSkipSplash reads, so only the first pass through
        // here sees it as true.
        if (Prefs.getBoolean("key_first_time_not_show_ad", true))
            Prefs.putBoolean("key_first_time_not_show_ad", false);

        // if task was not root when push process is started, finish this task
        if (isPushLaunch && !isTaskRoot()) {
            finish();
            return;
        }

        // showGdprIfNeeded is called only when the guide is not yet shown. When it starts
        // GdprActivity, MainActivity and the splash ad are skipped, but this activity still
        // finishes.
        if (GdprUtils.isGuideShown() || !showGdprIfNeeded()) {
            Intent main = new Intent(this, MainActivity.class);
            if (getIntent() != null) {
                // Copies the launch intent's extras into the MainActivity intent, so push data
                // reaches the main screen.
                main.putExtras(getIntent());
            }
            startActivity(main);

            //splash ad
            AdManager.getInstance().showSplashAd();
        }

        finish();
    }

    private boolean showGdprIfNeeded() {
        int state = GdprUtils.getUserState();
        Logger.debug("SplashActivity", "gdpr state=" + state);
        // Opens the GDPR screen when analytics is available and the user state is not 1. In every
        // other case the guide is marked shown, so later launches skip this check.
        if (GdprUtils.isAnalyticsAvailable() && state != 1) {
            Logger.info("SplashActivity", "isEu = false");
            startActivity(new Intent(this, GdprActivity.class));
            return true;
        }
        GdprUtils.markGuideShown();
        return false;
    }

    private static void trimImageCache() {
        ImageLoader.getInstance(App.getInstance()).trimCache();
    }

    private void showStorageAlert() {
        // On low storage the image cache is trimmed in the background while a non-cancelable
        // dialog offers only an exit button, which finishes this activity.
        if (isStorageLow) {
            TaskExecutor.runAsync(SplashActivity::trimImageCache);
            new AlertDialog.Builder(this).setMessage(R.string.color_alert_phone_storage_not_available).setTitle(R.string.color_alert_title_phone_storage_low).setPositiveButton(R.string.common_btn_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setCancelable(false).show();
        } else
            navigateNext();
    }

    private void proceedToMain() {
        navigateNext();
    }

    private boolean shouldSkipSplash() {
        if (AppConfig.INSTANCE.isNewUserFrom43() && Prefs.getBoolean("key_first_time_not_show_ad", true))
            return false;
        else if (PurchaseManager.getInstance().isVip()) {
            return false;
        } else
            return false;
    }

    public void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Set before super.finish() so the fade animations apply to this activity's exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.finish();
    }

    /**
     * Runs on a background thread, started from startAppTasks. It saves today's entry and then
     * calls the two report methods in turn.
     */
    private static void reportUserStats() {
        UserReportManager.getInstance().saveUserTodayDoSomething(2);
        UserReportManager.getInstance().reportUserOpenDays();
        UserReportManager.getInstance().reportUserSerialActive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.setupWindow(getWindow());
    }
}
