package com.dalrerio.common.util;

import android.content.Context;

import com.dalrerio.App;

import java.io.File;

/**
 * Where the app keeps its work files, and how much room is left there.
 */
public class StorageUtils {

    /**
     * The named directory under the app's private files directory, created when missing.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Free bytes on the storage that holds the app's files.
     */
    public static long getAvailableSize() {
        return App.context.getFilesDir().getUsableSpace();
    }
}
