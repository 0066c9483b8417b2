/*
 * Static consent helpers store the user's choice and the guide-shown flag in Prefs, switch
 * AnalyzeEvent's flag, and open the policy pages through a view intent. The user state reads -1
 * until a choice is saved; GdprActivity writes 1 on accept and 0 on decline.
 */
package com.dalrerio.ui.business.gdpr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrerio.log.Logger;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.library.base.Prefs;

public class GdprUtils {
    public static void saveUserState(int state) {
        Prefs.putInt("pref_key_gdpr_user_state", state);
    }

    public static boolean isAnalyticsAvailable() {
        // Always returns false, whatever has been saved.
        return false;
    }

    public static void openPrivacyPolicy(Context context) {
        openUrl(context, "https://app.example/private-policy.html");
    }

    private static void openUrl(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(webpage);
        // startActivity throws ActivityNotFoundException when no app handles the view intent.
        context.startActivity(intent);
    }

    // Analytics are enabled or disabled as the argument says
    public static void setAnalyticsEnabled(boolean enabled) {
        Logger.e("Analyze", "set enable=" + enabled);
        isAnalyticsAvailable();
        AnalyzeEvent.enableAnalyzeEvent = enabled;
    }

    public static boolean isGuideShown() {
        // Stays false until markGuideShown runs; GdprActivity calls it when the user accepts but
        // not when they decline.
        return Prefs.getBoolean("is_has_guide_gdpr", false);
    }

    public static void markGuideShown() {
        Prefs.putBoolean("is_has_guide_gdpr", true);
    }

    public static void openTermsPolicy(Context context) {
        openUrl(context, "https://app.example/term-use-policy.html");
    }

    public static int getUserState() {
        return Prefs.getInt("pref_key_gdpr_user_state", -1);
    }
}
