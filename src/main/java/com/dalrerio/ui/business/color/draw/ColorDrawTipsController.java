/*
 * Drives the hint button on the coloring screen. A tap spends a stored hint; when none are left,
 * it shows a rewarded video whose reward adds one hint. The button also plays nudge animations to
 * draw attention. tipState records what a tap will do. It is changed by ad callbacks, network
 * broadcasts, taps and invalidateTipState, and updateTipsView renders it. bind must run first: it
 * installs the callback and click listener, registers the network receiver and starts an ad load.
 * startCountdown, onResume and onPause schedule tipRunnable, while disable and destroy switch the
 * button off. All delayed work goes through one Handler made on the constructing thread.
 */
package com.dalrerio.ui.business.color.draw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dalrerio.log.Logger;
import com.airbnb.lottie.LottieAnimationView;
import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.animation.DampedOvershootInterpolator;
import com.dalrerio.library.base.NetworkUtils;
import com.dalrerio.ui.business.color.tips.HintTipsView;
import com.dalrerio.ui.business.pay.TipAnimationController;
import com.dalrerio.ui.business.pay.TipQuota;
import com.dalrerio.ui.business.request.BaseRequest;
import com.dalrerio.ui.business.request.CallbackRequest;
import com.dalrerio.ui.pager.AnimatorEndListener;
import com.dalrerio.ui.widget.ImageTintTouchListener;
import com.google.android.gms.ads.reward.RewardItem;

public class ColorDrawTipsController {
    /**
     * Read once, when the class is first loaded, so App.context must already be set by then. It is
     * the off-screen start offset of the countdown slide.
     */
    public static final int tipSize = App.context.getResources().getDimensionPixelSize(R.dimen.s120);
    public int tipMargin;
    private Handler handler;
    /**
     * stopped is set only by destroy and disabled only by disable. Either one makes showTips and
     * showGetSuccess do nothing, and stopped also blocks re-registering the network receiver.
     */
    private boolean stopped = false;
    private boolean disabled = false;
    private TipsCallback callback;
    private boolean pendingShow;
    /**
     * -1 means no tap has been accepted yet, so the first tap always passes the debounce in
     * onTipClick.
     */
    private long lastClickTime = -1;
    private CallbackRequest timingHint = null;
    private long adRequestTime;
    /**
     * 0 means not yet resolved; updateTipsView resolves it through invalidateTipState. 2 means a
     * loaded ad can be shown, 5 means offline, and 6 is turned into the loading state 4 on the
     * next render.
     */
    private int tipState = 0;
    private LottieAnimationView lottieView;
    private TipAnimationController tipAnimationController;
    private Animator translateAnimator;
    private Animator countdownAnimator;
    private Animator successAnimator;
    private ViewGroup container;
    private HintTipsView tipsView;
    private Activity activity;
    /**
     * Set by startCountdown and cleared nowhere in this class, so after the first startCountdown
     * every onResume restarts the 15 s wait.
     */
    private boolean shouldResume;

    public ColorDrawTipsController(Activity activity, HintTipsView tipsView, LottieAnimationView lottieView, ViewGroup container) {
        this.activity = activity;
        this.handler = new Handler();
        this.tipsView = tipsView;
        this.lottieView = lottieView;
        this.container = container;
    }

    /**
     * Posted by startCountdown. Because shouldShowCountdown returns false, each run currently goes
     * to showTips.
     */
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            if (ColorDrawTipsController.this.shouldShowCountdown()) {
                showCountdownHints();
            } else {
                showTips();
            }
        }
    };

    /**
     * Taps less than 1000 ms after the last accepted tap are dropped, and a dropped tap does not
     * move lastClickTime. Example: taps at 10000, 10600 and 11100 keep the first, drop the second
     * (600 ms) and keep the third (1100 ms). Math.abs keeps the check working if the clock goes
     * backwards. A tap the listener intercepts still counts as accepted for the debounce.
     */
    private void onTipClick(TipClickListener listener, View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long deltaTime = Math.abs(currentTimeMillis - lastClickTime);
        if (deltaTime > 0 && deltaTime < 1000) {
            if (lastClickTime > 0) {
                Logger.warn("ColorDrawTipsController", "intercept fast click");
                return;
            }
        }
        lastClickTime = currentTimeMillis;
        if (listener != null && listener.interceptTipClick()) {
            return;
        }

        handleTipClick();
    }

    /**
     * Callers always pass true, so one paid hint is added and the success nudge runs 500 ms later.
     * If the state was 2 or 3 and no further ad is loaded, it falls back to 0 so the render
     * recomputes it.
     */
    private void onRewardGranted(boolean isAddTip) {
        if (isAddTip) {
            TipQuota.addPayedTips(1);
            updateTipsView();
            handler.postDelayed(() -> ColorDrawTipsController.this.showGetSuccess(), 500);
        }

        if (tipState == 3 || tipState == 2) {
            if (!isAdReady()) {
                tipState = 0;
            }
            updateTipsView();
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean noConnectivity = false;
            Logger.info("ColorDrawTipsController", "CONNECTIVITY_ACTION");
            if (connMgr != null) {
                NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.isConnected()) {
                        Logger.info("ColorDrawTipsController", "network is connected");
                    } else {
                        Logger.warn("ColorDrawTipsController", "network is disable");
                        noConnectivity = true;
                    }
                } else {
                    Logger.warn("ColorDrawTipsController", "activeNetwork is null");
                    noConnectivity = true;
                }
            }
            onNetworkStateChange(!noConnectivity);
        }
    };

    /**
     * Only the loading states 6 and 4 move to offline, and only offline (5) moves back when the
     * connection returns. That move resets to 0, requests a new ad and re-renders. Every other
     * state is left alone.
     */
    private void onNetworkStateChange(boolean isConnected) {
        Logger.info("ColorDrawTipsController", "onNetworkStateChange " + isConnected);
        if (!isConnected) {
            if (tipState == 6 || tipState == 4) {
                Logger.debug("ColorDrawTipsController", "tip TIP_STATE_LOAD, set to network err state");
                tipState = 5;
                updateTipsView();
            } else {
                Logger.debug("ColorDrawTipsController", "tip status=" + tipState + ",skip");
            }
        } else {
            if (tipState == 5) {
                Logger.debug("ColorDrawTipsController", "tip status TIP_STATE_NETWORK_ERR, set to unknown");
                tipState = 0;
                loadRewardAd();
                updateTipsView();
            } else {
                Logger.debug("ColorDrawTipsController", "tip status=" + tipState + ",skip");
            }
        }
    }

    /**
     * Registering is skipped after destroy. Exceptions are swallowed because unregistering a
     * receiver that is not registered throws, and disable followed by destroy unregisters twice.
     */
    private void registerNetworkReceiver(boolean register) {
        if (register) {
            if (stopped) return;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                activity.registerReceiver(networkReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                activity.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onAdLoaded() {
        Logger.info("ColorDrawTipsController", "onAdLoaded, current tip state=" + tipState);
        // The state is 2 if the ad reports ready, and otherwise 1. With no hints left the nudge is
        // tried, and showTips only animates in state 2.
        if (isAdReady()) {
            tipState = 2;
        } else {
            tipState = 1;
        }
        updateTipsView();
        if (TipQuota.getTotalTipCount() <= 0) {
            showTips();
        }
    }

    private void onAdLoadFailed() {
        Logger.warn("ColorDrawTipsController", "onAdLoadedFailed current tip status=" + tipState);
        // A failed load leaves tipState unchanged, and only the loading indicator is hidden.
        if (tipState == 6 || tipState == 4 || tipState == 0) {
            Logger.debug("ColorDrawTipsController", "set tip state TIP_STATE_TRICK_AD and invalidate");
        }
        tipsView.hideLoading();
    }

    /**
     * Called after a hint is spent. At zero hints the state goes back to 0, so updateTipsView
     * re-resolves it from ad readiness and network. Otherwise it becomes 1.
     */
    private void resetTipState() {
        if (TipQuota.getTotalTipCount() == 0) {
            tipState = 0;
        } else {
            tipState = 1;
        }
        updateTipsView();
    }

    /**
     * Acts only on state 0. The order of checks is: stored hints, then a ready ad, then offline,
     * and 1 otherwise. Every branch leaves a non-zero state.
     */
    private void invalidateTipState() {
        Logger.debug("ColorDrawTipsController", "invalidateTipState " + tipState);
        if (tipState != 0) {
            Logger.debug("ColorDrawTipsController", "current tip status is set, just return");
            return;
        }
        boolean hasPackageTips = TipQuota.getTotalTipCount() > 0;
        if (hasPackageTips) {
            tipState = 1;
            Logger.debug("ColorDrawTipsController", "set TIP_STATE_NUMBER");
            return;
        }

        if (isAdReady()) {
            tipState = 2;
            Logger.debug("ColorDrawTipsController", "set TIP_STATE_AD_READY");
        } else if (!isNetworkAvailable()) {
            tipState = 5;
            Logger.debug("ColorDrawTipsController", "set TIP_STATE_NETWORK_ERR");
        } else {
            tipState = 1;
            Logger.debug("ColorDrawTipsController", "set TIP_STATE_LOAD_PENDING");
        }
    }

    private boolean isAdReady() {
        return AdManager.getInstance().isRewardedVideoLoaded();
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(activity);
    }

    private void handleTipClick() {
        // Branches are checked in priority order: stored hints are spent before an ad is offered.
        // The callback's onTipReset follows 500 ms after a hint is spent.
        if (TipQuota.getTotalTipCount() > 0) {
            TipQuota.consumeTip();
            resetTipState();
            handler.postDelayed(() -> ColorDrawTipsController.this.notifyCallbackReady(), 500);
            AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_ad_hint", "hint");
        } else if (tipState == 2) {
            tryShowAds();
            AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_ad_hint", "ad_show");
        } else if (tipState == 5) {
            callback.onTipStateChanged(5);
        } else {
            AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_ad_hint", "no_ad");
            callback.onTipStateChanged(tipState);
            tipsView.showLoading();
            if (loadRewardAd()) {
                tipState = 2;
                handler.postDelayed(() -> updateTipsView(), 500);
            }
        }
    }

    /**
     * The nudge slides the button 40 px right over 2500 ms with an overshoot interpolator, and
     * only in state 2. It yields to a running success animation and replaces any earlier nudge.
     */
    private void showTips() {
        Logger.debug("ColorDrawTipsController", "showTips");
        if (disabled || stopped) return;
        if (successAnimator != null && successAnimator.isRunning()) {
            return;
        }
        if (tipState == 2) {
            tipsView.clearAnimation();
            if (translateAnimator != null) {
                translateAnimator.cancel();
            }
            translateAnimator = ObjectAnimator.ofFloat(tipsView, "translationX", 0, 40);
            translateAnimator.setDuration(2500);
            translateAnimator.setInterpolator(new DampedOvershootInterpolator());
            translateAnimator.start();
        } else {
            Logger.info("ColorDrawTipsController", "skip, status=" + tipState);
        }
    }

    /**
     * Unlike showTips, this runs in any state and cancels both the nudge and an earlier success
     * animation before starting.
     */
    private void showGetSuccess() {
        Logger.debug("ColorDrawTipsController", "showGetSuccess");
        if (disabled || stopped) return;
        tipsView.clearAnimation();
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        if (successAnimator != null) {
            successAnimator.cancel();
        }
        successAnimator = ObjectAnimator.ofFloat(tipsView, "translationX", 0, 40);
        successAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        successAnimator.setDuration(2500);
        successAnimator.setInterpolator(new DampedOvershootInterpolator());
        successAnimator.start();
    }

    private void initTimingHint() {
        // Named with the same string that destroy passes to CallbackRequest.cancelByTag.
        timingHint = new CallbackRequest("TimingHint");
        timingHint.setActive(true);
        timingHint.nameSlot = new BaseRequest.Slot<String>() {
        };
        timingHint.labelSlot = new BaseRequest.Slot<String>() {
        };
        timingHint.callback = new BaseRequest.Callback<String, Boolean>() {
        };
        timingHint.tagSlot = new BaseRequest.Slot<String>() {
        };
        timingHint.hintSlot = new BaseRequest.Slot<String>() {
        };
        timingHint.dataSlot = new BaseRequest.Slot<Object>() {
        };
        timingHint.detailSlot = new BaseRequest.Slot<String>() {
        };
    }

    private boolean shouldShowCountdown() {
        return false;
    }

    private void notifyCallbackReady() {
        callback.onTipReset();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(TipsCallback callback, TipClickListener tipClickListener) {
        tipsView.setVisibility(View.VISIBLE);
        // A null callback is replaced with a no-op one, so later calls to callback need no null
        // check.
        this.callback = callback == null ? new TipsCallback() {
            @Override
            public void onTipStateChanged(int tipStatus) {
            }

            @Override
            public void onTipReset() {
            }
        } : callback;
        tipsView.setOnClickListener(v -> ColorDrawTipsController.this.onTipClick(tipClickListener, v));
        tipsView.setOnTouchListener(new ImageTintTouchListener(tipsView.getIvHints(), 0x33FFFFFF));
        // The tip animation controller is anchored at the hint view's position at the moment bind
        // runs.
        tipAnimationController = new TipAnimationController(container, (int) tipsView.getX(), (int) tipsView.getY());

        initTimingHint();
        // The first render resolves tipState from the current hint count, ad readiness and network
        // before a load is requested.
        updateTipsView();
        registerNetworkReceiver(true);
        loadRewardAd();
        onBindFinished();
    }

    /**
     * The first call with false only arms pendingShow. A second false while armed runs showTips
     * and disarms, and true just disarms. Example: false, then false, shows tips once; false,
     * true, false shows nothing.
     */
    public void setPendingShow(boolean pendingShow) {
        if (!pendingShow) {
            if (!this.pendingShow) {
                this.pendingShow = true;
                return;
            }
            showTips();
        }
        this.pendingShow = false;
    }

    /**
     * Returns true without a request when an ad is already loaded. Otherwise it records the
     * request time, starts a load and returns false. The result arrives later in onAdLoaded,
     * onAdLoadFailed or onRewardGranted.
     */
    public boolean loadRewardAd() {
        if (isAdReady()) {
            return true;
        }
        AnalyzeEvent.sendFirebaseEvent("act_reward_video_load", "request");
        adRequestTime = System.currentTimeMillis();
        AdManager.getInstance().loadRewardedVideo(new AdManager.RewardListener() {
            @Override
            public void onLoaded() {
                ColorDrawTipsController.this.onAdLoaded();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                ColorDrawTipsController.this.onRewardGranted(true);
            }

            @Override
            public void onFailedToLoad() {
                ColorDrawTipsController.this.onAdLoadFailed();
            }
        });
        return false;
    }

    public void onBindFinished() {
    }

    public void onResume() {
        Logger.debug("ColorDrawTipsController", "onResume");
        if (this.shouldResume) {
            startCountdown();
        }
    }

    /**
     * Only removes the pending runnable; shouldResume stays set for the next onResume.
     */
    public void onPause() {
        Logger.debug("ColorDrawTipsController", "onPause");
        stopCountdown();
    }

    public void stopCountdown() {
        this.handler.removeCallbacks(this.tipRunnable);
    }

    public void updateTipsView() {
        Logger.debug("ColorDrawTipsController", "updateTipsCount", TipQuota.getTotalTipCount(), tipState);
        // A state of 0 is resolved first, so the branches below see the computed state.
        if (tipState == 0) {
            Logger.debug("ColorDrawTipsController", "tip state unknown, try invalidate");
            invalidateTipState();
        }
        if (tipState == 4) {
            Logger.debug("ColorDrawTipsController", "tip is trick loading, just return");
            tipsView.showLoading();
            return;
        }
        if (tipState == 2) {
            Logger.debug("ColorDrawTipsController", "reward ready");
            tipsView.updateHints();
        } else if (tipState == 5) {
            Logger.debug("ColorDrawTipsController", "network not enable, setNetworkErr");
            tipsView.updateHints();
        } else if (tipState == 1) {
            tipsView.updateHints();
        } else if (tipState == 6) {
            tipState = 4;
            tipsView.showLoading();
        } else {
            Logger.error("ColorDrawTipsController", "tip status error!!!!!!");
        }
    }

    public void startCountdown() {
        this.shouldResume = true;
        // Removing the runnable first keeps repeated calls from stacking several runs.
        this.handler.removeCallbacks(this.tipRunnable);
        this.handler.postDelayed(this.tipRunnable, 15000L);
    }

    /**
     * Unlike destroy, the view stays visible, animators are not cancelled and queued handler
     * messages other than tipRunnable still run.
     */
    public void disable() {
        this.disabled = true;
        registerNetworkReceiver(false);
        tipsView.updateHints();
        tipsView.setEnabled(false);
        tipsView.invalidate();
        this.stopCountdown();
    }

    public void destroy() {
        this.stopped = true;
        CallbackRequest.cancelByTag("paintHint");
        CallbackRequest.cancelByTag("TimingHint");
        registerNetworkReceiver(false);
        if (tipAnimationController != null) {
            tipAnimationController.dismiss();
        }
        tipsView.hideLoading();
        tipsView.setEnabled(false);
        tipsView.setVisibility(View.INVISIBLE);
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        if (successAnimator != null) {
            successAnimator.cancel();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        // Clearing every message also drops the delayed success nudge, onTipReset and
        // updateTipsView posts.
        this.handler.removeCallbacksAndMessages(null);
    }

    protected void tryShowAds() {
        Logger.info("ColorDrawTipsController", "tryShowAds");
        // showRewardedVideo returns whether the ad could be shown. When it could not, the callback
        // is told the current state before the reset below.
        boolean isReady = AdManager.getInstance().showRewardedVideo(new AdManager.RewardListener() {
            @Override
            public void onLoaded() {
                ColorDrawTipsController.this.onAdLoaded();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                ColorDrawTipsController.this.onRewardGranted(true);
            }

            @Override
            public void onFailedToLoad() {
                ColorDrawTipsController.this.onAdLoadFailed();
            }
        });
        if (isReady) {
            Logger.info("ColorDrawTipsController", "ads is ready. start ads");
        } else {
            Logger.warn("ColorDrawTipsController", "ads not ready. skip ads");
            if (callback != null) {
                callback.onTipStateChanged(tipState);
            }
        }
        // Reset whether or not the ad showed. The reward arrives later through onRewarded.
        tipState = 0;
        updateTipsView();
    }

    public void showCountdownHints() {
        AnalyzeEvent.sendFirebaseEvent("countdown_hints", "show");
        if (this.countdownAnimator != null) {
            this.countdownAnimator.cancel();
            this.countdownAnimator = null;
        }
        if (lottieView == null) {
            return;
        }
        // The animation slides lottieView in from -tipSize, overshoots to 100 and settles at 0
        // over 800 ms, then plays the Lottie animation when it ends.
        this.countdownAnimator = ObjectAnimator.ofFloat(lottieView, "translationX", -tipSize, 100, 0);
        this.countdownAnimator.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieView.playAnimation();
            }
        });
        this.countdownAnimator.setDuration(800);
        this.countdownAnimator.setInterpolator(new DecelerateInterpolator());
        this.countdownAnimator.start();
    }

    /**
     * Returning true consumes the tap before any hint logic runs. The debounce time is already
     * recorded by then.
     */
    public interface TipClickListener {
        boolean interceptTipClick();
    }

    /**
     * onTipStateChanged receives the state when a tap cannot spend a hint; onTipReset fires 500 ms
     * after a hint is spent.
     */
    interface TipsCallback {
        void onTipStateChanged(int tipState);

        void onTipReset();
    }
}
