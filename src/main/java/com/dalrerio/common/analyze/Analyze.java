/*
 * Collects analytics events and fans each one out to Firebase Analytics, the Facebook app events
 * logger, Google Analytics trackers and registered listeners, while AppsFlyer handles launch and
 * attribution. Setup runs through Builder: its setters fill fields, then build checks the two
 * required ids and calls init, which stores the AB test group and locale language, creates the SDK
 * clients and copies the listeners into static fields. All state is static and shared by every
 * caller, and before build the clients are null, so events are skipped for them. AppsFlyer setup
 * may be asked for before build, so init retries it, and a launch asked for earlier is remembered
 * by a flag and sent once setup runs.
 */
package com.dalrerio.common.analyze;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalrerio.log.Logger;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;

public final class Analyze {
    /**
     * Passed to AppsFlyer both when it is set up and on every trackAppLaunch call.
     */
    private static final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String TAG = "Analyze";
    /**
     * Used under one name as the Bundle key, the Firebase user property name and the GA action
     * suffix for the AB test group.
     */
    private static String abTestGroupIDKey = "abTestGroupId";
    /**
     * Stays null until init copies the builder's group; while empty, no event carries group data.
     */
    private static String abTestGroupIDValue = null;
    private static String abTestLanguageKey = "abTestLanguage";
    /**
     * Filled by initStaticParams from the default locale, and added to every parameter bundle
     * getBundle builds.
     */
    private static String abTestLanguageValue = null;

    /**
     * Set when a launch is requested before AppsFlyer is set up; initAppsFlyer sends that launch
     * once and clears the flag.
     */
    private static boolean hasCacheAppsFlyerAppLaunch = false;
    /**
     * Set true as initAppsFlyer starts its setup and never reset, so the setup body runs at most
     * once per process.
     */
    private static boolean isAppsFlyerInit = false;
    private static Builder.ConversionListener sAppsFlyerConversionListener = null;
    private static Application sContext = null;
    private static AppEventsLogger sFBLogger = null;
    private static FirebaseAnalytics sFirebaseAnalytics = null;
    private static Tracker sGATracker1 = null;
    /**
     * Each sampled tracker stays null unless the builder gave it a non-empty id, and its track
     * method then only logs an error.
     */
    private static Tracker sGATracker10 = null;
    private static Tracker sGATracker100 = null;
    private static Tracker sGATracker4Service = null;
    private static Tracker sGATracker4UI = null;
    private static Tracker sGATracker5 = null;
    /**
     * Set only by Builder.enableAppsFlyer; while false, initAppsFlyer does nothing.
     */
    private static boolean sIsAppsFlyerNeed = false;
    private static Builder.EventListener sServiceEventListener = null;
    private static Builder.EventListener sUIEventListener = null;

    private Analyze() {
    }

    /**
     * When AppsFlyer is initialised, trackAppLaunch is called at once and any remembered launch is
     * cleared. Otherwise the flag is set so initAppsFlyer makes that call once after setup. The
     * "app_launch" UI event is always sent.
     */
    public static void appLaunch() {
        if (isAppsFlyerInit) {
            hasCacheAppsFlyerAppLaunch = false;
            AppsFlyerLib.getInstance().trackAppLaunch(sContext, APPSFLYER_KEY);
        } else {
            hasCacheAppsFlyerAppLaunch = true;
        }
        trackUI("app_launch");
    }

    /**
     * Same AppsFlyer launch handling as appLaunch, but no "app_launch" UI event is sent, so GA,
     * Firebase, Facebook and the UI listener see nothing.
     */
    public static void appLaunchWithoutToGaUI() {
        if (isAppsFlyerInit) {
            hasCacheAppsFlyerAppLaunch = false;
            AppsFlyerLib.getInstance().trackAppLaunch(sContext, APPSFLYER_KEY);
            return;
        }
        hasCacheAppsFlyerAppLaunch = true;
    }

    /**
     * Builds the GA hit from name, param key and value, and tags it with the AB test group when
     * one is set. Example with group "g1", key "btn", value "ok": the action gets "btn|abTestGroupId"
     * and the label "ok|g1". An empty value gives the label "null|g1". Without a key, action and
     * label carry only the group key and group value, and the value is dropped. With no group, the
     * value is passed only when a key is present.
     */
    private static Map<String, String> generateDataForGA(String eventName, String key, String value) {
        // The category is always the event name; only action and label depend on key, value and
        // group.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(eventName);
        if (TextUtils.isEmpty(abTestGroupIDValue)) {
            if (!TextUtils.isEmpty(key)) {
                eventBuilder.setAction(key);
                if (!TextUtils.isEmpty(value)) {
                    eventBuilder.setLabel(value);
                }
            }
        } else if (!TextUtils.isEmpty(key)) {
            eventBuilder.setAction(key + "|" + abTestGroupIDKey);
            eventBuilder.setLabel((TextUtils.isEmpty(value) ? "null|" : value + "|") + abTestGroupIDValue);
        } else {
            eventBuilder = eventBuilder.setAction(abTestGroupIDKey).setLabel(abTestGroupIDValue);
        }
        return eventBuilder.build();
    }

    /**
     * Builds the Firebase and Facebook parameters, returning null only when there is neither a
     * group nor a key, so every caller must handle null. Example with group "g1", key "btn" and
     * value null: the bundle holds btn="", abTestGroupId="g1" and the language entry.
     */
    private static Bundle getBundle(String key, String value) {
        if (TextUtils.isEmpty(abTestGroupIDValue) && TextUtils.isEmpty(key)) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(key)) {
            // A null value is stored as an empty string, so the key is still reported.
            bundle.putString(key, value == null ? "" : value);
        }
        if (!TextUtils.isEmpty(abTestGroupIDValue)) {
            bundle.putString(abTestGroupIDKey, abTestGroupIDValue);
        }
        // Added whenever a bundle is built, even with a null value, because the language is held
        // in a static field that stays null until init runs.
        bundle.putString(abTestLanguageKey, abTestLanguageValue);
        return bundle;
    }

    /**
     * Order matters: sContext must be set before any SDK setup uses it, and initStaticParams must
     * run before initFirebase reads the group and language for its user properties. The AppsFlyer
     * step retries setup that enableAppsFlyer could not finish without a context.
     */
    private static void init(Application application, Builder builder) {
        sContext = application;
        initStaticParams(builder);
        initFacebook(builder.facebookId);
        initFirebase(builder.isFirebaseNeed);
        initAppsFlyer(builder.deviceId);
        initGA(builder);
        setListener(builder);
    }

    /**
     * Runs its body only once, and only after enableAppsFlyer has set the flag, a context exists
     * and a device id is known. It is called from both enableAppsFlyer and init, which is why it
     * is synchronized and guarded.
     */
    private static synchronized void initAppsFlyer(String deviceId) {
        if (sIsAppsFlyerNeed && !isAppsFlyerInit && sContext != null && deviceId != null) {
            isAppsFlyerInit = true;
            // Each callback logs, then forwards to the builder's conversion listener if one is
            // set. The static field is read when the callback fires, so a listener stored later by
            // setListener is still reached.
            AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    Logger.debug(TAG, "onAppOpenAttribution");
                    if (sAppsFlyerConversionListener != null) {
                        sAppsFlyerConversionListener.onAppOpenAttribution(map);
                    }
                }

                @Override
                public void onAttributionFailure(String error) {
                    Logger.debug(TAG, "onAttributionFailure");
                    if (sAppsFlyerConversionListener != null) {
                        sAppsFlyerConversionListener.onAttributionFailure(error);
                    }
                }

                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    Logger.debug(TAG, "onInstallConversionDataLoaded");
                    if (sAppsFlyerConversionListener != null) {
                        sAppsFlyerConversionListener.onInstallConversionDataLoaded(map);
                    }
                }

                @Override
                public void onInstallConversionFailure(String error) {
                    Logger.debug(TAG, "onInstallConversionFailure");
                    if (sAppsFlyerConversionListener != null) {
                        sAppsFlyerConversionListener.onInstallConversionFailure(error);
                    }
                }
            };
            AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().init(APPSFLYER_KEY, listener, sContext);
            AppsFlyerLib.getInstance().startTracking(sContext);
            // Sends the launch that appLaunch or appLaunchWithoutToGaUI remembered before setup.
            if (hasCacheAppsFlyerAppLaunch) {
                hasCacheAppsFlyerAppLaunch = false;
                AppsFlyerLib.getInstance().trackAppLaunch(sContext, APPSFLYER_KEY);
            }
        }
    }

    /**
     * build has already rejected an empty facebookId, so the logger is always created during init.
     */
    private static void initFacebook(String facebookId) {
        FacebookSdk.setApplicationId(facebookId);
        FacebookSdk.sdkInitialize(sContext);
        sFBLogger = AppEventsLogger.newLogger(sContext);
    }

    /**
     * Without enableFirebase, sFirebaseAnalytics stays null and every Firebase call in this class
     * is skipped.
     */
    private static void initFirebase(boolean enabled) {
        if (enabled) {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(sContext);
            sFirebaseAnalytics.setUserProperty(abTestGroupIDKey, abTestGroupIDValue);
            sFirebaseAnalytics.setUserProperty(abTestLanguageKey, abTestLanguageValue);
        }
    }

    /**
     * The UI tracker is always created because build requires its id. Each other tracker exists
     * only for a non-empty id, and the sample rate is a percentage: sGATracker10 sends about 10 of
     * every 100 hits, and sGATracker100 sends all of them.
     */
    private static void initGA(Builder builder) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(sContext);
        sGATracker4UI = analytics.newTracker(builder.gaId4UI);
        if (!TextUtils.isEmpty(builder.gaId4Service)) {
            sGATracker4Service = analytics.newTracker(builder.gaId4Service);
        }
        if (!TextUtils.isEmpty(builder.gaId10)) {
            sGATracker10 = analytics.newTracker(builder.gaId10);
            sGATracker10.setSampleRate(10.0d);
        }
        if (!TextUtils.isEmpty(builder.gaId1)) {
            sGATracker1 = analytics.newTracker(builder.gaId1);
            sGATracker1.setSampleRate(1.0d);
        }
        if (!TextUtils.isEmpty(builder.gaId5)) {
            sGATracker5 = analytics.newTracker(builder.gaId5);
            sGATracker5.setSampleRate(5.0d);
        }
        if (!TextUtils.isEmpty(builder.gaId100)) {
            sGATracker100 = analytics.newTracker(builder.gaId100);
            sGATracker100.setSampleRate(100.0d);
        }
    }

    /**
     * Example: language "zh" with country "TW" or "HK" gives "zh_tw". Language "en" with country
     * "US" stays "en", and any other country leaves the language unchanged.
     */
    private static void initStaticParams(Builder builder) {
        abTestGroupIDValue = builder.abTestGroupID;
        String country = Locale.getDefault().getCountry().toLowerCase();
        String language = Locale.getDefault().getLanguage();
        if ("hk".equals(country) || "tw".equals(country)) {
            language = language + "_tw";
        }
        abTestLanguageValue = language;
    }

    /**
     * Reports the screen only to the UI tracker; it does nothing before build.
     */
    public static void screenView(String screenName) {
        if (sGATracker4UI != null) {
            sGATracker4UI.setScreenName(screenName);
            sGATracker4UI.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * An empty key means getBundle returns null unless an AB test group is set.
     */
    public static void sendEventNoGA(String eventName) {
        sendEventNoGA(eventName, "");
    }

    public static void sendEventNoGA(String eventName, Bundle bundle) {
        sendEventNoGA(eventName, "", "", bundle);
    }

    public static void sendEventNoGA(String eventName, String key) {
        sendEventNoGA(eventName, key, "");
    }

    public static void sendEventNoGA(String eventName, String key, String value) {
        sendEventNoGA(eventName, key, value, null);
    }

    /**
     * Sends to Firebase and Facebook only, never to GA. The caller's bundle is merged over the
     * built one, so a key such as abTestGroupId in it replaces the built entry. When getBundle
     * returns null, the caller's bundle is used as it is and may itself be null. The UI listener
     * receives key and value but not the bundle.
     */
    public static void sendEventNoGA(String eventName, String key, String value, Bundle bundle) {
        Logger.error(TAG, "sendEventNoGA:" + eventName + "\t\t" + key + "\t\t" + value + "\t\t" + bundle);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
            return;
        }
        Bundle params = getBundle(key, value);
        if (params == null) {
            params = bundle;
        } else if (bundle != null) {
            params.putAll(bundle);
        }
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(eventName, params);
        }
        if (sFBLogger != null) {
            sFBLogger.logEvent(eventName, params);
        }
        if (sUIEventListener != null) {
            sUIEventListener.onEvent(eventName, key, value);
        }
    }

    /**
     * Only non-null listeners replace stored ones, so a later build without a listener keeps the
     * one set before.
     */
    private static void setListener(Builder builder) {
        if (builder.eventUIListener != null) {
            sUIEventListener = builder.eventUIListener;
        }
        if (builder.eventServiceListener != null) {
            sServiceEventListener = builder.eventServiceListener;
        }
        if (builder.mAppsFlyerConversionListener != null) {
            sAppsFlyerConversionListener = builder.mAppsFlyerConversionListener;
        }
    }

    public static void track1(String eventName) {
        track1(eventName, "", "");
    }

    public static void track1(String eventName, String key) {
        track1(eventName, key, "");
    }

    /**
     * Sends only to the GA tracker sampled at 1 percent; an empty name or a missing tracker is
     * logged and the event is dropped. track10, track100 and track5 follow the same steps with
     * their own trackers.
     */
    public static void track1(String eventName, String key, String value) {
        Logger.error(TAG, "track1:" + eventName + "\t\t" + key + "\t\t" + value);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
        } else if (sGATracker1 != null) {
            sGATracker1.send(generateDataForGA(eventName, key, value));
        } else {
            Logger.error(TAG, "Ga Id 1 is empty !");
        }
    }

    public static void track10(String eventName) {
        track10(eventName, "", "");
    }

    public static void track10(String eventName, String key) {
        track10(eventName, key, "");
    }

    /**
     * Same steps as track1, using the tracker sampled at 10 percent.
     */
    public static void track10(String eventName, String key, String value) {
        Logger.error(TAG, "track10:" + eventName + "\t\t" + key + "\t\t" + value);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
        } else if (sGATracker10 != null) {
            sGATracker10.send(generateDataForGA(eventName, key, value));
        } else {
            Logger.error(TAG, "Ga Id 10 is empty !");
        }
    }

    public static void track100(String eventName) {
        track100(eventName, "", "");
    }

    public static void track100(String eventName, String key) {
        track100(eventName, key, "");
    }

    /**
     * Same steps as track1, using the tracker that keeps every hit.
     */
    public static void track100(String eventName, String key, String value) {
        Logger.error(TAG, "track100:" + eventName + "\t\t" + key + "\t\t" + value);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
        } else if (sGATracker100 != null) {
            sGATracker100.send(generateDataForGA(eventName, key, value));
        } else {
            Logger.error(TAG, "Ga Id 100 is empty !");
        }
    }

    public static void track5(String eventName) {
        track5(eventName, "", "");
    }

    public static void track5(String eventName, String key) {
        track5(eventName, key, "");
    }

    /**
     * Same steps as track1, using the tracker sampled at 5 percent.
     */
    public static void track5(String eventName, String key, String value) {
        Logger.error(TAG, "track5:" + eventName + "\t\t" + key + "\t\t" + value);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
        } else if (sGATracker5 != null) {
            sGATracker5.send(generateDataForGA(eventName, key, value));
        } else {
            Logger.error(TAG, "Ga Id 5 is empty !");
        }
    }

    public static void trackService(String eventName) {
        trackService(eventName, "", "");
    }

    public static void trackService(String eventName, String key) {
        trackService(eventName, key, "");
    }

    /**
     * Goes to Firebase, the service GA tracker and the service listener, never to Facebook.
     * Firebase may get a null bundle when there is no key and no group.
     */
    public static void trackService(String eventName, String key, String value) {
        Logger.error(TAG, "trackSrv:" + eventName + "\t\t" + key + "\t\t" + value);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
            return;
        }
        Bundle bundle = getBundle(key, value);
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(eventName, bundle);
        }
        if (sGATracker4Service != null) {
            sGATracker4Service.send(generateDataForGA(eventName, key, value));
        } else {
            Logger.error(TAG, "Ga Id 4 Service is empty !");
        }
        if (sServiceEventListener != null) {
            sServiceEventListener.onEvent(eventName, key, value);
        }
    }

    public static void trackUI(String eventName) {
        trackUI(eventName, "", "");
    }

    /**
     * The key starts empty, so getBundle yields only group and language data, or null. The GA
     * action is the caller's bundle flattened in key-set order, for example {a=1, b=2} gives
     * "a_1_b_2_". The listener gets that flattened string only when the UI tracker exists, and
     * otherwise gets "".
     */
    public static void trackUI(String eventName, Bundle bundle) {
        Logger.error(TAG, "trackUI:" + eventName + "\t\t" + bundle);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
            return;
        }
        String key = "";
        Bundle params = getBundle(key, key);
        // no AB test group and no param key: start from an empty bundle
        if (params == null) {
            params = new Bundle();
        }
        params.putAll(bundle);
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(eventName, params);
        }
        if (sFBLogger != null) {
            sFBLogger.logEvent(eventName, params);
        }
        if (sGATracker4UI != null) {
            StringBuilder sb = new StringBuilder();
            for (String bundleKey : bundle.keySet()) {
                sb.append(bundleKey);
                sb.append("_");
                sb.append(bundle.get(bundleKey));
                sb.append("_");
            }
            key = sb.toString();
            sGATracker4UI.send(generateDataForGA(eventName, key, ""));
        }
        if (sUIEventListener != null) {
            sUIEventListener.onEvent(eventName, key, "");
        }
    }

    public static void trackUI(String eventName, String key) {
        trackUI(eventName, key, "");
    }

    public static void trackUI(String eventName, String key, String value) {
        trackUI(eventName, key, value, null);
    }

    /**
     * Without a bundle, GA receives key and value as given. With a bundle, the GA action becomes
     * the flattened bundle while the value stays as the label, and the listener also gets that
     * flattened key. Firebase and Facebook get params, which is null when there is no bundle, no
     * key and no group.
     */
    public static void trackUI(String eventName, String key, String value, Bundle bundle) {
        Logger.error(TAG, "trackUI:" + eventName + "\t\t" + key + "\t\t" + value + "\t\t" + bundle);
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(TAG, "Event name can't be empty !");
            return;
        }
        Bundle params = getBundle(key, value);
        if (bundle == null) {
            if (sGATracker4UI != null) {
                sGATracker4UI.send(generateDataForGA(eventName, key, value));
            }
        } else {
            // no AB test group and no param key: start from an empty bundle
            if (params == null) {
                params = new Bundle();
            }
            params.putAll(bundle);
            if (sGATracker4UI != null) {
                StringBuilder sb = new StringBuilder();
                for (String bundleKey : bundle.keySet()) {
                    sb.append(bundleKey);
                    sb.append("_");
                    sb.append(bundle.get(bundleKey));
                    sb.append("_");
                }
                key = sb.toString();
                sGATracker4UI.send(generateDataForGA(eventName, key, value));
            }
        }
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(eventName, params);
        }
        if (sFBLogger != null) {
            sFBLogger.logEvent(eventName, params);
        }
        if (sUIEventListener != null) {
            sUIEventListener.onEvent(eventName, key, value);
        }
    }

    /**
     * Setters only fill fields; nothing takes effect until build, except enableAppsFlyer, which
     * acts at once.
     */
    public static class Builder {
        private String abTestGroupID;
        private String deviceId;
        private EventListener eventServiceListener;
        private EventListener eventUIListener;
        private String facebookId;
        private String gaId1;
        private String gaId10;
        private String gaId100;
        private String gaId4Service;
        private String gaId4UI;
        private String gaId5;
        private ConversionListener mAppsFlyerConversionListener;
        /**
         * Stays false unless enableFirebase is called, in which case initFirebase creates no
         * client.
         */
        private boolean isFirebaseNeed = false;

        /**
         * Receives the AppsFlyer attribution callbacks forwarded by initAppsFlyer, after each one
         * is logged.
         */
        public interface ConversionListener {
            void onAppOpenAttribution(Map<String, String> map);

            void onAttributionFailure(String error);

            void onInstallConversionDataLoaded(Map<String, String> map);

            void onInstallConversionFailure(String error);
        }

        /**
         * Called with the name, key and value of each event, after the SDK calls for it. For
         * bundle-based UI events the key may be the flattened bundle.
         */
        public interface EventListener {
            void onEvent(String eventName, String key, String value);
        }

        /**
         * Throws IllegalArgumentException when gaId4UI or facebookId is empty, before any static
         * state is changed.
         */
        public void build(Application application) {
            if (TextUtils.isEmpty(this.gaId4UI)) {
                throw new IllegalArgumentException("gaId4UI is necessary !");
            } else if (TextUtils.isEmpty(this.facebookId)) {
                throw new IllegalArgumentException("facebook Id is necessary !");
            } else {
                Analyze.init(application, this);
            }
        }

        /**
         * Sets the static flag at once and tries setup. This succeeds now only if an earlier build
         * set the context; otherwise init completes it with the device id stored here.
         */
        public void enableAppsFlyer(String deviceId) {
            this.deviceId = deviceId;
            Analyze.sIsAppsFlyerNeed = true;
            Analyze.initAppsFlyer(this.deviceId);
        }

        public void enableFirebase() {
            this.isFirebaseNeed = true;
        }

        public void setAbTestGroupID(String groupId) {
            this.abTestGroupID = groupId;
        }

        public void setAppsFlyerConversionListener(ConversionListener conversionListener) {
            this.mAppsFlyerConversionListener = conversionListener;
        }

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }

        public void setGAId4UI(String id) {
            this.gaId4UI = id;
        }

        public void setGaId1(String id) {
            this.gaId1 = id;
        }

        public void setGaId10(String id) {
            this.gaId10 = id;
        }

        public void setGaId100(String id) {
            this.gaId100 = id;
        }

        public void setGaId4Service(String id) {
            this.gaId4Service = id;
        }

        public void setGaId5(String id) {
            this.gaId5 = id;
        }

        public void setServiceEventListener(EventListener eventListener) {
            this.eventServiceListener = eventListener;
        }

        public void setUIEventListener(EventListener eventListener) {
            this.eventUIListener = eventListener;
        }
    }
}
