/*
 * Logs a refreshed FCM token and re-registers it through FcmTokenRegister with the application
 * context.
 */
package com.dalrerio.ui.business.push.service;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.ui.business.push.FcmTokenRegister;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // getToken may return null if no token has been generated yet, which only affects this log
        // line.
        Logger.debug("FireBasePush", "onTokenRefresh  token is :" + FirebaseInstanceId.getInstance().getToken());
        FcmTokenRegister.register(App.context);
    }
}
