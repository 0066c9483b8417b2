package com.dalrerio.library.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context that the helpers of this package work with.
 */
public class LibraryInitializer {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
