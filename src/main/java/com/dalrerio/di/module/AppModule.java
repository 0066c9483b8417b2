/*
 * Holds the Context given to the graph; ContextProvider reads it back on each lookup.
 */
package com.dalrerio.di.module;

import android.content.Context;

public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
