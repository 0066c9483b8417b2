/*
 * Image source backed by an in-memory Bitmap; it is created through create, which returns the
 * ImageSource base type.
 */
package com.dalrerio.color.fill.data.source;

import android.graphics.Bitmap;

public class BitmapSource extends ImageSource {
    private final Bitmap bitmap;

    private BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource create(Bitmap bitmap) {
        return new BitmapSource(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
