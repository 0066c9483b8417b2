/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with the device's SDK level, app
 * version code, language and country, using JSON stored in Prefs as the record of current
 * subscriptions. On the first run it builds a new record and leaves subscribing to registerTopic.
 * Later runs compare each current value with the stored one and move the subscription only for
 * values that changed. The updated record is written back on every call.
 */
package com.dalrerio.ui.business.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalrerio.App;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.LanguageUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.push.bean.CommonPushTopic;
import com.google.firebase.messaging.FirebaseMessaging;

public class CommonPushTopicSync {

    public static void syncPushTopic(Context context) {
        String pushTopicJson = Prefs.getString("key_common_push_topic", "");

        CommonPushTopic commonPushTopic;
        // An empty string means no record has been saved yet.
        if (TextUtils.isEmpty(pushTopicJson)) {
            commonPushTopic = new CommonPushTopic();
            commonPushTopic.platform = CommonPushTopic.PLATFORM_ANDROID;
            commonPushTopic.platformVersion = String.valueOf(Build.VERSION.SDK_INT);
            commonPushTopic.appVersionCode = String.valueOf(NetworkUtils.getVersionCode(App.instance));
            commonPushTopic.language = LanguageUtil.getLanguage(context);
            commonPushTopic.country = context.getResources().getConfiguration().locale.getCountry();
            commonPushTopic.registerTopic();
        } else {
            commonPushTopic = GsonUtil.fromJson(pushTopicJson, CommonPushTopic.class);
            String nowSdkVer = String.valueOf(Build.VERSION.SDK_INT);
            String nowAppVerCode = String.valueOf(NetworkUtils.getVersionCode(App.instance));
            String nowLanguage = LanguageUtil.getLanguage(context);
            String nowCountry = context.getResources().getConfiguration().locale.getCountry();
            // Move each changed value from its old topic to the new one
            if (!TextUtils.isEmpty(nowSdkVer) && !nowSdkVer.equals(commonPushTopic.platformVersion)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(commonPushTopic.platformVersion);
                FirebaseMessaging.getInstance().subscribeToTopic(nowSdkVer);
                commonPushTopic.platformVersion = nowSdkVer;
            }

            if (!TextUtils.isEmpty(nowAppVerCode) && !nowAppVerCode.equals(commonPushTopic.appVersionCode)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(commonPushTopic.appVersionCode);
                FirebaseMessaging.getInstance().subscribeToTopic(nowAppVerCode);
                commonPushTopic.appVersionCode = nowAppVerCode;
            }

            if (!TextUtils.isEmpty(nowLanguage) && !nowLanguage.equals(commonPushTopic.language)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(commonPushTopic.language);
                FirebaseMessaging.getInstance().subscribeToTopic(nowLanguage);
                commonPushTopic.language = nowLanguage;
            }

            if (!TextUtils.isEmpty(nowCountry) && !nowCountry.equals(commonPushTopic.country)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(commonPushTopic.country);
                FirebaseMessaging.getInstance().subscribeToTopic(nowCountry);
                commonPushTopic.country = nowCountry;
            }
        }
        // Saving after either branch keeps the record matching the subscriptions; without it the
        // next run would compare against stale values and move the same topics again.
        Prefs.putString("key_common_push_topic", GsonUtil.toJson(commonPushTopic));
    }
}
