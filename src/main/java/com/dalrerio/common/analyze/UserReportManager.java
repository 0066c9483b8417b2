/*
 * Sends one-time marketing analytics events and keeps per-action day records in Prefs. Each report
 * method checks a boolean flag named "key_marketing_user_do_" plus an action id (and sometimes a
 * suffix), sends a Firebase event through AnalyzeEvent, then sets the flag so that event fires at
 * most once. Day records are UserReport objects stored as JSON under the same prefix with the bare
 * id. reportUserSerialActive can only find a streak if saveUserTodayDoSomething was called with
 * SOMETHING_USER_SERIAL_ACTIVE on each active day. The static counters must be raised by callers
 * before the matching count-based report methods can fire.
 */
package com.dalrerio.common.analyze;

import com.dalrerio.AppConfig;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.Prefs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reports one-time marketing events and keeps per-action usage records in preferences.
 */
public class UserReportManager {

    /**
     * Action ids; each becomes the suffix of its Prefs keys, e.g. SOMETHING_USER_PICTURE_SHARE
     * gives "key_marketing_user_do_3". Ids must stay positive because saveUserDoSomethingReport
     * ignores records with an id of zero or below.
     */
    public static final int SOMETHING_USER_OPEN_DAY = 1;
    public static final int SOMETHING_USER_SERIAL_ACTIVE = 2;
    public static final int SOMETHING_USER_PICTURE_SHARE = 3;
    public static final int SOMETHING_USER_PICTURE_DOWNLOAD = 4;
    public static final int SOMETHING_USER_INSTALL_SCROLL_BOTTOM = 5;
    public static final int SOMETHING_USER_DAILY_FINISH_ALL = 6;
    public static final int SOMETHING_USER_STORY_FINISH_ALL = 7;
    public static final int SOMETHING_USER_REMOVE_ADS = 8;

    /**
     * Ids 9 to 13 are used by methods that fire only on the install day (isTodayInstall); for 9,
     * 10 and 13, a static counter must also reach its threshold.
     */
    public static final int SOMETHING_USER_INSTALL_SHOW_40PIC = 9;
    public static final int SOMETHING_USER_INSTALL_FINISH_4PIC = 10;
    public static final int SOMETHING_USER_STORY_FINISH_1PIC = 11;
    public static final int SOMETHING_USER_DAILY_CLICK_1PIC = 12;

    public static final int SOMETHING_USER_INSTALL_CLICK_7PIC = 13;

    private static UserReportManager instance;

    private UserReportManager() {
    }

    /**
     * Creates the single instance lazily, taking the class lock only while instance is still null.
     */
    public static UserReportManager getInstance() {
        if (null == instance) {
            synchronized (UserReportManager.class) {
                if (null == instance) {
                    instance = new UserReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Compared with 7 in reportUserClick7Pic; static and never persisted, so it starts at 0 again
     * in each new process.
     */
    public static int CLICK_7PIC = 0;

    /**
     * Compared with 4 in reportUserFinish4Pic; held in memory only.
     */
    public static int FINISH_4PIC = 0;

    /**
     * Compared with 40 in reportUserShow40Pic; held in memory only.
     */
    public static int SHOW_40PIC = 0;

    /**
     * Records today as a day on which the given action was done; newest day first.
     */
    public void saveUserTodayDoSomething(int somethingId) {
        // Loads the stored record, or a fresh one, so earlier days are kept when today is
        // prepended.
        UserReport userReport = getUserReportBySomething(somethingId);
        userReport.somethingId = somethingId;
        if (null == userReport.doSomethingDays) {
            userReport.doSomethingDays = new ArrayList<>();
        }
        // Prepends today only if it is not already first, so repeated calls on one day store it
        // once; e.g. [d2, d1] on day d3 becomes [d3, d2, d1].
        if (userReport.doSomethingDays.isEmpty() || !DateUtils.getToday().equals(userReport.doSomethingDays.get(0))) {
            userReport.doSomethingDays.add(0, DateUtils.getToday());
        }
        // Writes directly instead of through saveUserDoSomethingReport, so the positive-id check
        // is not applied here.
        Prefs.putString("key_marketing_user_do_" + somethingId, GsonUtil.toJson(userReport));
    }

    /**
     * Whether the action was done on each of the last serialDayNum days, ending today.
     */
    private boolean isUserSerialDayDoSomeThing(int somethingId, int serialDayNum) {
        UserReport userReport = getUserReportBySomething(somethingId);
        // Fewer stored days than the requested streak length means there is no streak.
        if (null == userReport.doSomethingDays || userReport.doSomethingDays.size() < serialDayNum) {
            return false;
        }
        // Walks from the newest entry: index 0 must equal today, and each later entry must be
        // exactly one day from the one before it. With serialDayNum 3, [today, yesterday, the day
        // before] passes, while [today, yesterday, three days ago] fails at index 2.
        for (int index = 0; index < serialDayNum; index++) {
            if (index == 0) {
                // the most recent recorded day must be today
                if (!DateUtils.getToday().equals(userReport.doSomethingDays.get(0))) {
                    return false;
                }
            } else {
                try {
                    int diff = DateUtils.getDayDiff(userReport.doSomethingDays.get(index), userReport.doSomethingDays.get(index - 1));
                    if (diff != 1) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    public void reportUserOpenDays() {
        // Whole days since install come from integer division, so a value of 1 means 24 to 48
        // hours after install and a value of 6 means 144 to 168 hours. Each event is sent only if
        // this method is called within its window.
        long interval = System.currentTimeMillis() - AppConfig.INSTANCE.getInstallDate();
        long oneDay = 1000L * 60 * 60 * 24;
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_OPEN_DAY + "_2") && interval / oneDay == 1) {
            // Both events here are posted through HandlerUtils instead of being sent directly as
            // in the other report methods.
            HandlerUtils.post(() -> AnalyzeEvent.sendFirebaseEvent("marketing_open_2day"));
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_OPEN_DAY + "_2", true);
        } else if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_OPEN_DAY + "_7") && interval / oneDay == 6) {
            HandlerUtils.post(() -> AnalyzeEvent.sendFirebaseEvent("marketing_open_7day"));
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_OPEN_DAY + "_7", true);
        }
    }

    public void reportUserSerialActive() {
        // Checks from the shortest streak to the longest, and the else-if chain sends at most one
        // event per call. A user on a 7-day streak whose 3-day flag is unset gets the 3-day event
        // on this call and the 7-day event on a later one.
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_3") && isUserSerialDayDoSomeThing(SOMETHING_USER_SERIAL_ACTIVE, 3)) {
            HandlerUtils.post(() -> AnalyzeEvent.sendFirebaseEvent("marketing_open_continue_3day"));
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_3", true);
        } else if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_7") && isUserSerialDayDoSomeThing(SOMETHING_USER_SERIAL_ACTIVE, 7)) {
            HandlerUtils.post(() -> AnalyzeEvent.sendFirebaseEvent("marketing_open_continue_7day"));
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_7", true);
        } else if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_15") && isUserSerialDayDoSomeThing(SOMETHING_USER_SERIAL_ACTIVE, 15)) {
            HandlerUtils.post(() -> AnalyzeEvent.sendFirebaseEvent("marketing_open_continue_15day"));
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_SERIAL_ACTIVE + "_15", true);
        }

    }

    /**
     * Once-only pattern shared by the following methods: read the flag, send the event, then set
     * the flag so later calls do nothing.
     */
    public void reportUserPictureShare() {
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_PICTURE_SHARE)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_picture_share");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_PICTURE_SHARE, true);
        }
    }

    public void reportUserPictureDownload() {
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_PICTURE_DOWNLOAD)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_picture_download");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_PICTURE_DOWNLOAD, true);
        }
    }

    /**
     * Fires only on the install day; after that day the flag can stay unset and the event is never
     * sent.
     */
    public void reportUserInstallScrollBottom() {
        if (AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_SCROLL_BOTTOM)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_scroll_bottom");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_SCROLL_BOTTOM, true);
        }
    }

    public void reportUserDailyClick1Pic() {
        if (AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_DAILY_CLICK_1PIC)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_daily_click_1pic");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_DAILY_CLICK_1PIC, true);
        }
    }

    public void reportUserStoryFinish1Pic() {
        if (AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_STORY_FINISH_1PIC)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_story_finish_1pic");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_STORY_FINISH_1PIC, true);
        }
    }

    public void reportUserDailyFinishAll() {
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_DAILY_FINISH_ALL)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_daily_finish_1month");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_DAILY_FINISH_ALL, true);
        }
    }

    public void reportUserStoryFinishAll() {
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_STORY_FINISH_ALL)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_story_finish_all");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_STORY_FINISH_ALL, true);
        }
    }

    public void reportUserRemoveAds() {
        if (!Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_REMOVE_ADS)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_purchase_remove_ads");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_REMOVE_ADS, true);
        }
    }

    /**
     * The in-memory count is checked first, so Prefs is read only once 40 pictures have been shown
     * in this process.
     */
    public void reportUserShow40Pic() {
        if (SHOW_40PIC >= 40 && AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_SHOW_40PIC)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_show_40pic");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_SHOW_40PIC, true);
        }
    }

    /**
     * Needs FINISH_4PIC of at least 4, the install day and an unset flag.
     */
    public void reportUserFinish4Pic() {
        if (FINISH_4PIC >= 4 && AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_FINISH_4PIC)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_finish_4pic");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_FINISH_4PIC, true);
        }
    }

    /**
     * Needs CLICK_7PIC of at least 7, the install day and an unset flag.
     */
    public void reportUserClick7Pic() {
        if (CLICK_7PIC >= 7 && AppConfig.INSTANCE.isTodayInstall() && !Prefs.getBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_CLICK_7PIC)) {
            AnalyzeEvent.sendFirebaseEvent("marketing_install_click_7pic");
            Prefs.putBoolean("key_marketing_user_do_" + SOMETHING_USER_INSTALL_CLICK_7PIC, true);
        }
    }

    private int getUserDoSomeThingTimes(int somethingId) {
        UserReport userReport = getUserReportBySomething(somethingId);
        // Returns 0 when no record is stored, since a fresh UserReport starts at 0.
        return userReport.doSomethingTimes;
    }

    private UserReport getUserReportBySomething(int somethingId) {
        String reportJson = Prefs.getString("key_marketing_user_do_" + somethingId, "");
        // Gson returns null for the empty default string, which is handled below by creating a new
        // record.
        UserReport userReport = GsonUtil.getGson().fromJson(reportJson, UserReport.class);
        if (null == userReport) {
            userReport = new UserReport();
        }
        // Overwrites the id so the record always matches the key it was read from, even if the
        // stored JSON lacked it.
        userReport.somethingId = somethingId;
        return userReport;
    }

    /**
     * Read, increment and write back; two interleaved calls can both read the same old value.
     */
    private void addUserDoSomeThingTimes(int somethingId) {
        UserReport userReport = getUserReportBySomething(somethingId);
        userReport.doSomethingTimes += 1;
        saveUserDoSomethingReport(userReport);
    }

    private void saveUserDoSomethingReport(UserReport userReport) {
        // Null records and ids of zero or below are not saved.
        if (null == userReport || userReport.somethingId <= 0) {
            return;
        }
        Prefs.putString("key_marketing_user_do_" + userReport.somethingId, GsonUtil.toJson(userReport));
    }

    private void resetUserDoSomeThingTimes(int somethingId) {
        UserReport userReport = getUserReportBySomething(somethingId);
        userReport.doSomethingTimes = 0;
        saveUserDoSomethingReport(userReport);
    }

    /**
     * Clears the day list, so isUserSerialDayDoSomeThing returns false until new days are saved.
     */
    private void resetUserDoSomeThingDays(int somethingId) {
        UserReport userReport = getUserReportBySomething(somethingId);
        userReport.doSomethingDays = null;
        saveUserDoSomethingReport(userReport);
    }

    /**
     * Persisted as JSON through GsonUtil; doSomethingDays is ordered newest first and may be null.
     */
    private static class UserReport implements Serializable {
        private int somethingId;
        private int doSomethingTimes;
        private ArrayList<String> doSomethingDays;
    }
}
