/*
 * Application base that installs MultiDex, sets up Firebase in every process and, only in the main
 * process, runs the rest of startup: crash reporting on a background thread, logging, library and
 * config setup, A/B testing, analytics, leak detection and activity counting, then AppInitializer
 * and the subclass's onAppReady. Analytics are built after the A/B test manager is initialised and
 * read its group id, and AppsFlyer install data is copied into Firebase user properties.
 * Subclasses supply onAppReady and onCrashReportReady.
 */
package com.dalrerio.common.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.AppConfig;
import com.dalrerio.ServiceConfig;
import com.dalrerio.AppInitializer;
import com.dalrerio.abtest.ABTestManager;
import com.dalrerio.abtest.model.ABTestData;
import com.dalrerio.abtest.model.ABTestSettings;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.Analyze;
import com.dalrerio.common.lifecycle.ActivityTracker;
import com.dalrerio.library.base.AppUtils;
import com.dalrerio.library.base.LibraryInitializer;
import com.dalrerio.ui.business.gdpr.GdprUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Map;

/**
 * Application基类
 */

public abstract class BaseApplication extends Application {
    /**
     * Set to the base context in attachBaseContext and replaced by the Application itself in
     * onCreate, but only in the main process; other processes keep the base context.
     */
    public static Context context;
    /**
     * Null outside the main process and before onCreate, which getActiveActivityCount answers with
     * 0.
     */
    private static ActivityTracker tracker;

    protected abstract void onAppReady();

    protected abstract void onCrashReportReady();

    public static String getStringById(int id) {
        return App.context.getResources().getString(id);
    }

    private void initAnalytics() {
        ABTestSettings settings = new ABTestSettings()
                .setContext(App.context)
                .setInitListener(new ABTestManager.InitListener() {
                    @Override
                    public void onFailure() {
                        Logger.info("________________________________ onFetchServerDataFailure ");
                    }

                    @Override
                    public void onSuccess(ABTestData data) {
                        Logger.info("________________________________ onInitComplete ");
                    }
                })
                .setDefaultConfigFileName("config/ab_test.json");
        // Initialised before the Analyze builder because the builder reads the group id from
        // getData().
        ABTestManager.getInstance().init(settings);

        Analyze.Builder builder = new Analyze.Builder();
        builder.setGAId4UI(ServiceConfig.GA_ID_UI);
        builder.setGaId4Service(ServiceConfig.GA_ID_SERVICE);
        builder.setFacebookId(getString(R.string.facebook_app_id));
        builder.enableFirebase();
        builder.enableAppsFlyer(AppUtils.getDeviceId(this));
        builder.setAbTestGroupID(ABTestManager.getInstance().getData().getGroupId());
        builder.setAppsFlyerConversionListener(new Analyze.Builder.ConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Each listed key becomes a Firebase user property, with a fixed default string
                // when the key is missing; every entry of the map is also logged.
                if (conversionData == null) return;
                String status = conversionData.containsKey("af_status") ? conversionData.get("af_status") : "unkonw";
                FirebaseAnalytics.getInstance(context).setUserProperty("af_status", status);

                status = conversionData.containsKey("media_source") ? conversionData.get("media_source") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("media_source", status);

                status = conversionData.containsKey("campaign") ? conversionData.get("campaign") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("campaign", status);

                status = conversionData.containsKey("campaign_id") ? conversionData.get("campaign_id") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("campaign_id", status);

                status = conversionData.containsKey("ad_id") ? conversionData.get("ad_id") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("ad_id", status);

                status = conversionData.containsKey("adset_id") ? conversionData.get("adset_id") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("adset_id", status);

                status = conversionData.containsKey("cost_cents_USD") ? conversionData.get("cost_cents_USD") : "unknown";
                FirebaseAnalytics.getInstance(context).setUserProperty("cost_cents_USD", status);

                for (String attrName : conversionData.keySet()) {
                    Logger.info("AppsFlyer_4.8.13", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.info("AppsFlyer_4.8.13", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.info("AppsFlyer_4.8.13", "error onAttributionFailure : " + errorMessage);
            }
        });
        builder.build(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex is loaded, so it runs
        // here, ahead of onCreate.
        MultiDex.install(this);
        context = base;
    }

    /**
     * The main process is named after the package while other processes of the app carry a suffix,
     * so only the main process gets a match.
     */
    public boolean isMainProcess() {
        String packName = getApplicationContext().getPackageName();
        String processName = getCurrentProcessName();
        return packName.equals(processName);
    }


    /**
     * Returns an empty string when no ActivityManager or process list is available or no process
     * matches our pid; isMainProcess is then false.
     */
    private String getCurrentProcessName() {
        String processName = "";
        int pid = Process.myPid();
        Context context = getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return processName;
        }
        // The scan continues after a match, so the last entry with this pid wins.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the main-process check, so Firebase is set up in every process of the app.
        FirebaseApp.initializeApp(this);
        // 只在主进程中初始化
        if (!isMainProcess()) return;
        context = this;
        // Crash reporting starts on its own thread at background priority, so onCrashReportReady
        // is called on that thread and may run before or after the rest of onCreate.
        new Thread(this::initCrashReporting).start();
        Logger.setEnabled(false);
        LibraryInitializer.init(this);
        AppConfig.INSTANCE.init(this);
        // Analytics are enabled only when the GDPR user state equals 1, and this is set before
        // initAnalytics builds the analytics services.
        GdprUtils.setAnalyticsEnabled(GdprUtils.getUserState() == 1);
        initAnalytics();
        LeakCanary.install(this);
        // The count starts at 0, and registering the callbacks here, before any activity is
        // created, lets the tracker see every activity.
        tracker = new ActivityTracker();
        tracker.setCount(0);
        registerActivityLifecycleCallbacks(tracker);

        AppInitializer.init(this);

        // The subclass hook runs last, after the synchronous setup above.
        onAppReady();
    }

    private void initCrashReporting() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        CrashReport.initCrashReport(context, ServiceConfig.BUGLY_APP_ID, false);
        onCrashReportReady();
    }

    /**
     * Returns 0 in other processes and before onCreate has built the tracker.
     */
    public static int getActiveActivityCount() {
        if (tracker == null) {
            return 0;
        }
        return tracker.getCount();
    }
}
