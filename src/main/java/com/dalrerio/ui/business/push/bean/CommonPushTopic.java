/*
 * Holds a device's platform, OS version, app version code, language and country, and subscribes
 * the device to one Firebase Cloud Messaging topic for each of them. Each value is used directly
 * as the topic name. Serializable, and toString lists all five fields.
 */
package com.dalrerio.ui.business.push.bean;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

public class CommonPushTopic implements Serializable {
    public static final String PLATFORM_ANDROID = "android";
    public String platform;
    public String platformVersion;
    public String appVersionCode;
    public String language;
    public String country;

    /**
     * Each field is checked on its own, and a null or empty one is skipped. For example, only
     * platform and language set gives two subscriptions. The Task returned by each subscribe call
     * is not awaited, so a failed subscription is not reported here.
     */
    public void registerTopic() {
        if (!TextUtils.isEmpty(platform)) {
            FirebaseMessaging.getInstance().subscribeToTopic(platform);
        }
        if (!TextUtils.isEmpty(platformVersion)) {
            FirebaseMessaging.getInstance().subscribeToTopic(platformVersion);
        }
        if (!TextUtils.isEmpty(appVersionCode)) {
            FirebaseMessaging.getInstance().subscribeToTopic(appVersionCode);
        }
        if (!TextUtils.isEmpty(language)) {
            FirebaseMessaging.getInstance().subscribeToTopic(language);
        }
        if (!TextUtils.isEmpty(country)) {
            FirebaseMessaging.getInstance().subscribeToTopic(country);
        }
    }

    @Override
    public String toString() {
        return "CommonPushTopic{" +
                "platform='" + platform + '\'' +
                ", platformVersion='" + platformVersion + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
