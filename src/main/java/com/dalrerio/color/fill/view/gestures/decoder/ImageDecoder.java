package com.dalrerio.color.fill.view.gestures.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image in one bitmap.
 */
public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;
}
