/*
 * Reads the screen width and height in pixels from the default display's metrics.
 */
package com.dalrerio.color.fill;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/*
  * 获取屏幕尺寸
  */

public class ScreenUtils {

    /**
     * A null context gives 0 instead of failing.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * When there is no window manager or default display, the metrics come back unfilled, so both
     * getters then yield 0, just as for a null context.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
