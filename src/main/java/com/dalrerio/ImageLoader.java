package com.dalrerio;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's image loading API, named by GlideConfig's @GlideModule(glideName): with(context)
 * starts a request, get(context) is the Glide instance, getInstance(context).trimCache() empties
 * the disk cache.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageRequests with(Context context) {
        return (ImageRequests) Glide.with(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Deletes the image disk cache (GlideConfig's color/images folder). Blocks: call it off the
     * main thread.
     */
    public void trimCache() {
        Glide.get(context).clearDiskCache();
    }
}
