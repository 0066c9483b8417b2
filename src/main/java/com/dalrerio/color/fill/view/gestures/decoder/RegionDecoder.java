package com.dalrerio.color.fill.view.gestures.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes parts of a large image. openAndGetSize comes first and close last; decodeRegion takes a
 * rect in source pixels and returns it divided by sampleSize.
 */
public interface RegionDecoder {

    Point openAndGetSize(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect rect, int sampleSize);

    boolean isReady();

    void close();
}
