package com.dalrerio;

import android.app.Application;

/**
 * App-wide set-up that BaseApplication runs in the main process just before App.onAppReady:
 * builds the image loader, so Glide takes GlideConfig's caches and OkHttp loader before the first
 * screen asks for an image.
 */
public class AppInitializer {

    public static void init(Application application) {
        ImageLoader.get(application);
    }
}
