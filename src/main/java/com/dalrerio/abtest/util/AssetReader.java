/*
 * Reads a whole file from the app's assets as UTF-8 text, returning null when it cannot be opened.
 */
package com.dalrerio.abtest.util;

import android.content.Context;

import java.io.IOException;

/**
 * 读取assets文件的工具
 */

public class AssetReader {
    public static String defaultValue = "";
    public static String readAsset(Context context, String fileName) {
        try {
            return StreamUtils.readText(context.getAssets().open(fileName), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
