/*
 * Static wrapper over the default SharedPreferences of the context from LibraryInitializer, which
 * must be set before any call; the typed get and put pick the accessor from the runtime type of
 * the default or value.
 */
package com.dalrerio.library.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences behind static calls.
 */
public class Prefs {

    private static SharedPreferences prefs() {
        // Looked up on each call, so nothing is held in this class between calls.
        return PreferenceManager.getDefaultSharedPreferences(LibraryInitializer.getContext());
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Reads the value of the default's type. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value;
        if (def instanceof Boolean) {
            value = getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = getLong(key, (Long) def);
        } else {
            // Any other default, null included, is read as a String; a Float default fails the
            // String cast with ClassCastException.
            value = getString(key, (String) def);
        }
        // Example: get("k", 5) goes through getInt and returns an Integer; if "k" holds another
        // type, the underlying getter throws ClassCastException.
        return (T) value;
    }

    /** Stores the value under its own type. */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // Floats and other objects are stored as their toString text, so put("k", 1.5f) then
            // get("k", "") returns "1.5"; a null value removes the key.
            putString(key, value == null ? null : value.toString());
        }
    }
}
