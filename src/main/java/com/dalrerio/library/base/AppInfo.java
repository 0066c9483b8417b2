/*
 * Reads the running app's name, version name and version code through the application context that
 * LibraryInitializer holds, so LibraryInitializer.init must have run before any call.
 */
package com.dalrerio.library.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Name and version of the running app.
 */
public class AppInfo {

    private static PackageInfo packageInfo() {
        Context context = LibraryInitializer.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty PackageInfo, so getVersionName returns its unset
            // versionName instead of throwing.
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return VersionUtils.getVersionCode(LibraryInitializer.getContext());
    }

    public static String getAppName() {
        Context context = LibraryInitializer.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
