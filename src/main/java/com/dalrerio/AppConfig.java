/*
 * Enum singleton that records the first-run time and version code in Prefs, once per install, and
 * answers install-age questions from them. init must run before getInstallDateStr or
 * isTodayInstall, which read the cached yyyyMMdd string, null until then.
 */
package com.dalrerio;

import android.content.Context;

import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.VersionUtils;

public enum AppConfig {
    INSTANCE;

    private boolean isInit = false;
    private String INSTALL_DATE  = "app-install-date";
    private String INSTALL_VERSION_CODE = "app-install-version-code";

    private String installDate;

    public long getInstallDate() {
        return Prefs.getLong(INSTALL_DATE, 0L);
    }

    public String getInstallDateStr() {
        return installDate;
    }

    public long getInstallVersionCode() {
        return Prefs.getInt(INSTALL_VERSION_CODE, 0);
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        // Keys are written only when absent, so upgrades keep the original install time and
        // version.
        if (!Prefs.contains(INSTALL_DATE)) {
            Prefs.putLong(INSTALL_DATE, System.currentTimeMillis());
            Prefs.putInt("key_main_change_bg_number", 0);
        }

        if (!Prefs.contains(INSTALL_VERSION_CODE)) {
            int versionCode = VersionUtils.getVersionCode(context);
            Prefs.putInt(INSTALL_VERSION_CODE, versionCode);
        }

        installDate = DateUtils.formatDate(Prefs.getLong(INSTALL_DATE, 0L), "yyyyMMdd");
        isInit = true;
    }

    /**
     * 安装版本是否不低于 13
     */
    public boolean isNewUserFrom13() {
        // The stored 0 before init makes all three checks false; for example, version 50 passes 13
        // and 43 but not 62.
        return getInstallVersionCode() >= 13;
    }

    /**
     * 安装版本是否不低于 43
     */
    public boolean isNewUserFrom43() {
        return getInstallVersionCode() >= 43;
    }

    /**
     * 安装版本是否不低于 62
     */
    public boolean isNewUserFrom62() {
        return getInstallVersionCode() >= 62;
    }

    /**
     * 是否是今日安装
     */
    public boolean isTodayInstall() {
        return DateUtils.getTodayDate().equals(installDate);

    }
}
