/*
 * Receives FCM messages and passes only their data payload to PushDispatcher. The notification
 * part of a message is not handled here.
 */
package com.dalrerio.ui.business.push.service;

import com.dalrerio.log.Logger;
import com.dalrerio.ui.business.push.PushDispatcher;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("FireBasePush", "onMessageReceived  remoteMessage is :" + remoteMessage);
        if (remoteMessage == null) {
            return;
        }
        // Any exception from dispatching is printed and swallowed, so a malformed payload cannot
        // propagate out of the messaging callback.
        try {
            PushDispatcher.dispatch(this, remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
