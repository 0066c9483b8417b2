/*
 * A serializable pair of an FCM registration token and its platform, set through the constructor
 * and left public and mutable.
 */
package com.dalrerio.ui.business.push.bean;

import java.io.Serializable;

/**
 * 注册fcm的实力
 */
public class FcmToken implements Serializable {

    public String token;
    public String platform;

    public FcmToken(String token, String platform) {
        this.token = token;
        this.platform = platform;
    }
}
