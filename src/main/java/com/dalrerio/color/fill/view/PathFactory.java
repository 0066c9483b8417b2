/*
 * Builds a three-point checkmark polyline offset by width+height. With width and height 10, it
 * runs through (16.5,22), (19.5,24) and (25,17.5): down, then up.
 */
package com.dalrerio.color.fill.view;

import android.graphics.Path;

public class PathFactory {

    public static Path createCheckmark(int width, int height) {
        Path path = new Path();
        path.moveTo((float) (width + height - 0.35 * width), (float) (1.1 * (width + height)));
        path.lineTo((float) (width + height - 0.05 * width), (float) (0.4 * width + (width + height)));
        path.lineTo((float) (width + height + 0.5 * width), (float) (height + width - width * 0.25));
        return path;
    }
}
