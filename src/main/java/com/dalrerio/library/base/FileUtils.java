package com.dalrerio.library.base;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The external cache folder where there is one, else the internal one. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
