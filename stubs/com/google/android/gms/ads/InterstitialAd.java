package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here; the ad
 * service is not rebuilt). loadAd fills the ad on the main thread unless no unit id is set;
 * show() of a loaded ad reports opened, impression and closed through the listener, as if the
 * user had watched and dismissed it. getShowCount() reads back how many ads were shown.
 */
public class InterstitialAd {
    private static int showCount;

    /** The message of a load in flight: one load at a time, as long as it is queued. */
    private static final int LOAD = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static synchronized int getShowCount() {
        return showCount;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (handler.hasMessages(LOAD)) {
            return;
        }
        Message load = Message.obtain(handler, () -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
        load.what = LOAD;
        handler.sendMessage(load);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        synchronized (InterstitialAd.class) {
            showCount++;
        }
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdImpression();
        }
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
