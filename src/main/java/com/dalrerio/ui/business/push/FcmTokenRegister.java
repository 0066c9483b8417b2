/*
 * Sends the Firebase push token to the app's server as JSON tagged with platform "android", until
 * a stored flag records success. That flag makes later register calls return early, and a static
 * registering flag drops calls made while a request is in flight. The request runs on the io
 * scheduler and its result is handled on the main thread.
 */
package com.dalrerio.ui.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.log.Logger;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.common.http.bean.ApiResponse;
import com.dalrerio.ui.business.push.bean.FcmToken;
import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FcmTokenRegister {
    private static boolean registering;
    public static void register(Context context) {
        boolean registered = Prefs.getBoolean("key_push_sync_flag", false);
        if (registered) {
            Logger.debug("FireBasePush", "Already sync to server with uid ");
            return;
        }

        registerToken(context, FirebaseInstanceId.getInstance().getToken());
    }

    private static void registerToken(Context context, String pushToken) {
        if (registering) {
            Logger.debug("FireBasePush", "Requesting , stop !");
            return;
        }

        // With an empty token nothing is sent and the flag stays unset, so a later register call
        // tries again.
        if (TextUtils.isEmpty(pushToken)) {
            Logger.debug("FireBasePush", "Firebase push token is empty !Stop push token register");
            return;
        }

        // Set before the request starts, so overlapping calls are dropped until onNext or onError
        // resets it.
        registering = true;
        Logger.debug("FireBasePush", "start register firebase push token");

        FcmToken fcmToken = new FcmToken(pushToken, "android");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), GsonUtil.toJson(fcmToken));
        ApiClient.getApiService().registerPushToken(requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                Logger.log("register token success");
                registering = false;
                // Only success stores the flag; after a failure the next register call sends the
                // token again.
                Prefs.putBoolean("key_push_sync_flag", true);
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("register token fail");
                // Reset so a later call can retry.
                registering = false;
            }
        });
    }
}
