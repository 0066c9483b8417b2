package com.dalrerio.library.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class WatermarkUtils {
    /**
     * A copy of the picture with the mark drawn in its bottom-right corner, scaled to a quarter
     * of the picture's width; null when there is nothing to draw on.
     */
    public static Bitmap addWatermark(Context context, Bitmap source, Bitmap mark) {
        if (source == null || source.isRecycled() || mark == null || mark.isRecycled()) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int markWidth = Math.max(1, source.getWidth() / 4);
        int markHeight = Math.max(1, markWidth * mark.getHeight() / mark.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(mark, markWidth, markHeight, true);
        int margin = source.getWidth() / 40;
        new Canvas(result).drawBitmap(scaled, source.getWidth() - markWidth - margin,
                source.getHeight() - markHeight - margin, null);
        if (scaled != mark) {
            scaled.recycle();
        }
        return result;
    }
}
