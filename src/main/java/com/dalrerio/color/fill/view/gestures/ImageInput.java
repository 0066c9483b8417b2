package com.dalrerio.color.fill.view.gestures;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * What GestureImageView shows: a bitmap given as is, or a file that its decoders read.
 */
public final class ImageInput {
    private final Uri uri;
    private final Bitmap bitmap;

    private ImageInput(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageInput fromPath(String path) {
        return new ImageInput(Uri.fromFile(new File(path)), null);
    }

    public static ImageInput fromBitmap(Bitmap bitmap) {
        return new ImageInput(null, bitmap);
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
