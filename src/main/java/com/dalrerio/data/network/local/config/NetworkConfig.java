package com.dalrerio.data.network.local.config;

import com.dalrerio.AppConfig;
import com.dalrerio.library.base.DateUtils;

import java.text.ParseException;

/**
 * Usage-time settings: when the app was first launched (the install time AppConfig records) and
 * how many calendar days have passed since, which picks the daily content and the daily
 * reminder texts.
 */
public class NetworkConfig {
    /** Debug switch toggled from the settings list. */
    public static boolean testMode = false;

    private static long firstLaunchTime;

    /** Takes the first-launch time; AppConfig.INSTANCE.init must have run. */
    public static void init() {
        firstLaunchTime = AppConfig.INSTANCE.getInstallDate();
    }

    public static long getFirstLaunchTime() {
        return firstLaunchTime > 0 ? firstLaunchTime : AppConfig.INSTANCE.getInstallDate();
    }

    /** Calendar days since the first launch: 0 on that day, 1 the next day, and so on. */
    public static int getUsageDays() {
        try {
            return DateUtils.getDayDiff(DateUtils.formatDate(getFirstLaunchTime(), "yyyyMMdd"), DateUtils.getToday());
        } catch (ParseException e) {
            return 0;
        }
    }
}
