/*
 * Lazily created, process-wide holder of one bitmap reference. getBitmap returns null when no
 * reference is set or its referent was cleared, and clear drops the referent but keeps the
 * reference object.
 */
package com.dalrerio.ui.business.color.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

public class BitmapCache {

    private Reference<Bitmap> cachedBitmap;
    private static BitmapCache instance;

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private BitmapCache() {
    }

    public Bitmap getBitmap() {
        if (cachedBitmap == null) return null;
        return cachedBitmap.get();
    }

    public void clear() {
        if (cachedBitmap != null) {
            cachedBitmap.clear();
        }
    }
}
