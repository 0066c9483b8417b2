package com.dalrerio.library.base;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The device id that the attribution SDK reports this install under. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's id, which suffixes its per-app remote-config keys. */
    public static String getId() {
        Context context = LibraryInitializer.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
