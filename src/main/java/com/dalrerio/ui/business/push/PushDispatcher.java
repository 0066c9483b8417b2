package com.dalrerio.ui.business.push;

import android.content.Context;

import com.dalrerio.ui.business.push.handler.CommonPushHandler;

import java.util.Map;

/**
 * Hands the data of a received push message to its handler; CommonPushHandler is the one the app
 * has.
 */
public class PushDispatcher {

    public static void dispatch(Context context, Map<String, String> data) {
        new CommonPushHandler().handlePush(context, data);
    }
}
