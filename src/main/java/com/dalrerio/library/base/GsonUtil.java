/*
 * Shares one Gson instance for JSON conversion across the app and reads asset files as UTF-8 text;
 * one instance can serve all callers because Gson is thread-safe.
 */
package com.dalrerio.library.base;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * One Gson for the app, and asset text reading.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The asset's text, or "" when it is missing. */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop stops on any count not above zero;
            // each pass copies up to 8192 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, not only a missing file, ends in an empty string, so callers
            // cannot tell an empty asset from one that failed to load.
            return "";
        }
    }

    public static String readAssetJson(Context context, String path) {
        return readAsset(context, path);
    }
}
