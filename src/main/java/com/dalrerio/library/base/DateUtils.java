/*
 * Formats epoch milliseconds as text and counts calendar days between two yyyyMMdd strings, in the
 * device's default time zone with US-locale digits.
 */
package com.dalrerio.library.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as day strings in the pattern yyyyMMdd.
 */
public class DateUtils {
    private static final String DAY_PATTERN = "yyyyMMdd";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static String formatDate(long millis, String pattern) {
        // A formatter is created per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.US).format(millis);
    }

    public static String format(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String getTodayDate() {
        return formatDate(System.currentTimeMillis(), DAY_PATTERN);
    }

    public static String getToday() {
        return getTodayDate();
    }

    /** Whole days from the older day string to the newer one. */
    public static int getDayDiff(String older, String newer) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        long diff = format.parse(newer).getTime() - format.parse(older).getTime();
        // Dividing by a day and rounding absorbs a 23- or 25-hour day at a clock change: a 23-hour
        // span gives 23/24 = 0.958, which rounds to 1 day.
        return (int) Math.round(diff / (double) ONE_DAY);
    }
}
