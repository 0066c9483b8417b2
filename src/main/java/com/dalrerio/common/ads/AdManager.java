/*
 * Decides when the app shows Google Mobile Ads interstitials and rewarded videos, and reports each
 * ad event to Firebase through AnalyzeEvent. One lazily created instance holds a detail
 * interstitial, two further interstitials and one rewarded video ad. Each ad is built once by its
 * init method, guarded by a flag, and reloaded from its own close callback. The show methods try
 * the interstitials in a fixed priority, and any ad that is not ready is asked to load so a later
 * call can show it. Interstitial paths go through shouldShowAd, which blocks ads after the
 * remove-ads purchase and during the first two hours after first launch; the rewarded path checks
 * only the purchase.
 */
package com.dalrerio.common.ads;

import android.util.Log;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.ui.business.purchase.RemoveAdStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 广告管理
 */
public class AdManager {
    /**
     * Created on the first getInstance call and never reset, so every caller shares the ads, flags
     * and listener below.
     */
    private static AdManager instance;
    /**
     * Preferred interstitial in every show method; only initDetailAd creates it, so it stays null
     * until showDetailAd has run once.
     */
    private InterstitialAd detailAd;
    /**
     * Fallback interstitials created together by initInterstitialAds; both stay null until that
     * public method is called, which is why every show method checks them for null.
     */
    private InterstitialAd mainOneAd;
    private InterstitialAd mainTwoAd;
    /**
     * Each flag is set before its objects are built so each init method creates its ad and
     * listener at most once; nothing resets them, so an ad is never recreated.
     */
    private boolean rewardedInitialized = false;
    private boolean detailInitialized = false;
    private boolean mainInitialized = false;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Single listener shared by showRewardedVideo and loadRewardedVideo; the last non-null
     * listener passed in receives the load, reward and failure callbacks until clearRewardListener
     * drops it.
     */
    private RewardListener rewardListener;
    /**
     * Time of the most recent interstitial show, static and starting at 0, so the first gap check
     * compares against the epoch and passes; showDetailAd requires a gap of more than 30 s for its
     * fallbacks and showHomeAd more than 10 s for every candidate.
     */
    private static long lastShownTime;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private void initRewardedVideo() {
        if (rewardedInitialized) {
            return;
        }
        rewardedInitialized = true;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(App.context);
        // The callbacks read rewardListener when they fire, not when this listener is registered,
        // so whichever listener was stored last gets the event.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardListener != null) {
                    rewardListener.onLoaded();
                }
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "success");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "open");
            }

            @Override
            public void onRewardedVideoStarted() {
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "show");
            }

            // Closing starts loading the next video at once, so a later showRewardedVideo can find
            // one ready without first calling loadRewardedVideo.
            @Override
            public void onRewardedVideoAdClosed() {
                //加载下一个广告视频
                rewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "close");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardListener != null) {
                    rewardListener.onRewarded(rewardItem);
                }
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "finish");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "click");
            }

            // The listener is told of the failure without the error code; only the analytics event
            // records it.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (rewardListener != null) {
                    rewardListener.onFailedToLoad();
                }
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "fail");
            }

            @Override
            public void onRewardedVideoCompleted() {
                AnalyzeEvent.sendFirebaseEvent("ad_rewarded_video", "complete");
            }
        });
    }

    /*详情页出现的广告*/
    private void initDetailAd() {
        if (detailInitialized) {
            return;
        }
        detailInitialized = true;
        detailAd = new InterstitialAd(App.context);
        detailAd.setAdUnitId("YOUR_DETAIL_INTERSTITIAL_AD_UNIT_ID");
        // A load is requested only while ads are allowed; otherwise the ad stays unloaded until a
        // show call or its close callback requests one.
        if (shouldShowAd()) {
            detailAd.loadAd(new AdRequest.Builder().build());
        }
        detailAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_load_failed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_opened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_click");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_display");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // 广告关闭后，重新加载下一个
                detailAd.loadAd(new AdRequest.Builder().build());
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_close");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeEvent.sendFirebaseEvent("main_detail_ad_left_application");
            }
        });
    }

    /**
     * Returns true only when a loaded video was shown. It returns false without touching the
     * listener if remove-ads was bought, and false after starting a load when no video was ready,
     * in which case the stored listener later hears onLoaded or onFailedToLoad.
     */
    public boolean showRewardedVideo(RewardListener rewardListener) {
        if (RemoveAdStatus.getInstance().isRemoveAdPurchased()) return false;
        // A null argument keeps the earlier listener rather than clearing it; clearRewardListener
        // is the way to drop it.
        if (rewardListener != null) {
            this.rewardListener = rewardListener;
        }
        initRewardedVideo();
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            return true;
        } else {
            loadRewardedVideo(rewardListener);
            return false;
        }
    }

    /**
     * Shows the detail interstitial with no gap check; only when it is not ready does it request a
     * load and fall back to the two other interstitials, which need more than 30,000 ms since
     * lastShownTime. Example: lastShownTime 1,000,000 and now 1,020,000 give a gap of 20,000 ms,
     * so with the detail ad unloaded neither fallback shows and the error is logged.
     */
    public void showDetailAd() {
        // Creates the detail ad on the first call; its load runs asynchronously, so the isLoaded
        // check below can be false on that same call.
        initDetailAd();
        AnalyzeEvent.sendFirebaseEvent("detail_ad_call");
        if (shouldShowAd()) {
            if (detailAd != null && detailAd.isLoaded()) {
                detailAd.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                if (detailAd != null) {
                    //如果没加载过，就再加载一下，下一次就有机会显示出来
                    detailAd.loadAd(new AdRequest.Builder().build());
                }
                if (mainOneAd != null && mainOneAd.isLoaded() && Math.abs(System.currentTimeMillis() - lastShownTime) > 30000L) {
                    mainOneAd.show();
                    lastShownTime = System.currentTimeMillis();
                } else if (mainTwoAd != null && mainTwoAd.isLoaded() && Math.abs(System.currentTimeMillis() - lastShownTime) > 30000L) {
                    mainTwoAd.show();
                    lastShownTime = System.currentTimeMillis();
                } else {
                    Log.e("AdManager", "detail no ad to show");
                }
            }
        }
    }


    /**
     * Unlike the other show methods it creates no ad and applies no gap: it shows whichever of the
     * detail, first and second interstitial is loaded first, so nothing shows until showDetailAd
     * or initInterstitialAds has built those ads. An unready first or second interstitial is asked
     * to load; the detail ad is not reloaded here.
     */
    public void showSplashAd() {
        AnalyzeEvent.sendFirebaseEvent("splash_ad_call");
        if (shouldShowAd()) {
            if (detailAd != null && detailAd.isLoaded()) {
                detailAd.show();
                lastShownTime = System.currentTimeMillis();
            } else if (mainOneAd != null && mainOneAd.isLoaded()) {
                mainOneAd.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                if (mainOneAd != null) {
                    mainOneAd.loadAd(new AdRequest.Builder().build());
                }
                if (mainTwoAd != null && mainTwoAd.isLoaded()) {
                    mainTwoAd.show();
                    lastShownTime = System.currentTimeMillis();
                } else {
                    if (mainTwoAd != null) {
                        mainTwoAd.loadAd(new AdRequest.Builder().build());
                    }
                    Log.e("AdManager", "splash no ad to show");
                }
            }
        }
    }


    /**
     * Stores a non-null listener, creates the rewarded ad if needed and requests a load unless a
     * video is already loaded.
     */
    public void loadRewardedVideo(RewardListener rewardListener) {
        if (RemoveAdStatus.getInstance().isRemoveAdPurchased()) return;
        if (rewardListener != null) {
            this.rewardListener = rewardListener;
        }
        initRewardedVideo();
        if (rewardedVideoAd.isLoaded()) {
            Logger.debug("reward video has loaded");
        } else {
            rewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Same fallback chain as showDetailAd but with a gap of more than 10,000 ms on every
     * candidate, including the detail ad, and each skipped candidate is asked to load even when it
     * was loaded and only the gap blocked it. Example: a gap of 5,000 ms with all three loaded
     * shows nothing and calls loadAd on all three.
     */
    public void showHomeAd() {
        AnalyzeEvent.sendFirebaseEvent("main_ad_call");
        if (shouldShowAd()) {
            if ((detailAd != null && detailAd.isLoaded()) && Math.abs(System.currentTimeMillis() - lastShownTime) > 10000L) {
                detailAd.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                if (detailAd != null) {
                    detailAd.loadAd(new AdRequest.Builder().build());
                }
                if ((mainOneAd != null && mainOneAd.isLoaded()) && Math.abs(System.currentTimeMillis() - lastShownTime) > 10000L) {
                    mainOneAd.show();
                    lastShownTime = System.currentTimeMillis();
                } else {
                    if (mainOneAd != null) {
                        mainOneAd.loadAd(new AdRequest.Builder().build());
                    }
                    if ((mainTwoAd != null && mainTwoAd.isLoaded()) && Math.abs(System.currentTimeMillis() - lastShownTime) > 10000L) {
                        mainTwoAd.show();
                        lastShownTime = System.currentTimeMillis();
                    } else {
                        if (mainTwoAd != null) {
                            mainTwoAd.loadAd(new AdRequest.Builder().build());
                        }
                        Log.e("AdManager", "home no ad to show");
                    }
                }
            }
        }
    }

    /**
     * True when ads are allowed and any interstitial is loaded; it ignores the lastShownTime gaps,
     * so a show method can still show nothing after this returns true.
     */
    public boolean isAdAvailable() {
        return shouldShowAd() && ((detailAd != null && detailAd.isLoaded()) || (mainOneAd != null && mainOneAd.isLoaded()) || (mainTwoAd != null && mainTwoAd.isLoaded()));
    }

    public boolean shouldShowAd() {
        // Example: first launch at 0 ms and now at 3,600,000 ms is a one hour gap, below 7,200,000
        // ms, so the result is false; from 7,200,000 ms on it is true. Math.abs keeps the gap
        // positive if the stored launch time is later than the clock.
        if (RemoveAdStatus.getInstance().isRemoveAdPurchased()) return false;
        // 至少间隔两小时
        return Math.abs(System.currentTimeMillis() - NetworkConfig.getFirstLaunchTime()) >= 7200000L;
    }

    /**
     * Without this call the singleton keeps the last listener and delivers later rewarded
     * callbacks to it.
     */
    public void clearRewardListener() {
        this.rewardListener = null;
    }


    /**
     * False until showRewardedVideo or loadRewardedVideo has first created the rewarded ad.
     */
    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }


    /**
     * Builds both fallback interstitials once; each loads right away only if shouldShowAd is true
     * at this moment, otherwise its first load comes from showSplashAd or showHomeAd. Their close
     * callbacks reload them for the next show.
     */
    public void initInterstitialAds() {
        if (mainInitialized) {
            return;
        }
        mainInitialized = true;
        mainOneAd = new InterstitialAd(App.context);
        mainOneAd.setAdUnitId("YOUR_MAIN_ONE_INTERSTITIAL_AD_UNIT_ID");
        if (shouldShowAd()) {
            mainOneAd.loadAd(new AdRequest.Builder().build());
        }
        mainOneAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_load_failed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_opened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_click");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_display");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mainOneAd.loadAd(new AdRequest.Builder().build());
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_close");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeEvent.sendFirebaseEvent("main_one_ad_left_application");
            }
        });

        mainTwoAd = new InterstitialAd(App.context);
        mainTwoAd.setAdUnitId("YOUR_MAIN_TWO_INTERSTITIAL_AD_UNIT_ID");

        if (shouldShowAd()) {
            mainTwoAd.loadAd(new AdRequest.Builder().build());
        }

        mainTwoAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_load_failed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_opened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_click");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_display");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mainTwoAd.loadAd(new AdRequest.Builder().build());
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_close");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyzeEvent.sendFirebaseEvent("main_two_ad_left_application");
            }
        });
    }

    /**
     * Receives the rewarded ad events forwarded by the listener in initRewardedVideo; onRewarded
     * carries the RewardItem from the ads SDK, while a load failure passes no error code.
     */
    public interface RewardListener {
        void onLoaded();

        void onRewarded(RewardItem rewardItem);

        void onFailedToLoad();
    }
}
