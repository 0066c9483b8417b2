/*
 * Runs the colour-by-number painting screen for one picture, from download through filling to the
 * finished-result card. onSetup reads the picture id from the intent, then either waits for a
 * shared-element transition or posts the load. Download success leads to onImageLoaded and
 * initViews, and onFillReady wires the fill view, the colour list and their listeners once the
 * ImageSource is ready. Fill results come back through the FillHost listener, which updates list
 * counts and, when every area is filled, saves with tag 2 and opens the result page. Back press
 * and onStop also save through scheduleSave, whose SaveProgressTask reports to onResultReturned,
 * while the flags isReady, isResultVisible, isDetailsDismissed and isBackPressed gate most
 * handlers.
 */
package com.dalrerio.ui.business.color.draw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.ImageLoader;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.color.fill.FillHost;
import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.TaskItem;
import com.dalrerio.color.fill.data.source.ImageSource;
import com.dalrerio.color.fill.view.gestures.GestureImageView;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.PictureTimeRecorder;
import com.dalrerio.common.analyze.UserReportManager;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.broadcast.BroadcastHelper;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.data.model.PlanRegion;
import com.dalrerio.databinding.ColorFillBinding;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.color.action.ColorImageOperations;
import com.dalrerio.ui.business.color.action.ColorImagePresenter;
import com.dalrerio.ui.business.color.cache.BitmapCache;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.business.color.guide.ShowFacebookDialogEvent;
import com.dalrerio.ui.business.color.widget.ColorItem;
import com.dalrerio.ui.business.color.widget.ColorSelectionAdapter;
import com.dalrerio.ui.business.color.widget.DoneCardHelper;
import com.dalrerio.ui.business.color.widget.OnItemSelectedListener;
import com.dalrerio.ui.business.pay.TipQuota;
import com.dalrerio.ui.business.purchase.RemoveAdStatus;
import com.dalrerio.ui.business.setting.rate.StarRateDialog;
import com.dalrerio.ui.permission.PermissionSnackbarListener;
import com.dalrerio.ui.widget.ImageTintTouchListener;
import com.dalrerio.ui.widget.dialog.AdWaitDialog;
import com.dalrerio.ui.widget.hint.HintToast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Serves as the tips controller's callback, through onTipReset and onTipStateChanged, and as the
 * result card's listener, through onDownload, onShare and onDone; showResultPage registers it with
 * the card.
 */
public class ColorDrawActivity extends BaseActivity implements ColorDrawTipsController.TipsCallback,
        DoneCardHelper.DoneCardListener {
    /**
     * Static flags that other classes can read; within this class both are only ever cleared, in
     * onDestroy.
     */
    public static boolean isActivityAlive;
    public static boolean isColorDrawVisible;

    public static long lastActionTime;
    /**
     * Shared throttle stamp for showAdNotReady and showAdWaiting, so a message from either one
     * silences both for the next 2000 ms.
     */
    private long lastAdToastTime;
    /**
     * Two-element arrays of {block index, fill colour}. highlightBlock keeps lastFocusPoint
     * current and resetSelection nulls it; onStop copies it into savedFocusPoint, which onStart
     * replays and then clears.
     */
    private int[] savedFocusPoint;
    private int[] lastFocusPoint;

    /**
     * True from showResultPage until resetResultState; while set, fill callbacks, hints, tips and
     * the onStart/onStop save path stand down.
     */
    private boolean isResultVisible;
    private String transitionName;
    /**
     * Created by each loadImageFromCache call; onBackPressed cancels it if the picture has not
     * arrived yet, and onDestroy cancels it too.
     */
    private ImageDownloader imageDownloader;
    ColorFillBinding binding;
    private HintToast hintToast;

    /**
     * The latest save task. startSaveTask cancels the previous one before starting another, and
     * onStart, onStop and onDestroy cancel it as well.
     */
    private SaveProgressTask colorSaveTask;

    private String fromWhere;

    private DoneCardHelper resultView;
    /**
     * Set by onImageLoaded; until then it is null, and SaveProgressTask returns null without
     * saving.
     */
    private ColorImageDetail currentPicture;
    /**
     * When the intent carries this parcelable, its id wins over the plain "id" extra.
     */
    private ImgEntity imgEntity;
    private Handler handler;
    private ColorDrawLoadTask loadTask;
    private ColorImageOperations fileSaver;

    private ColorDrawTipsController tipsController;

    private String imageId;
    /**
     * Raised by the first successful fill; while false, startSaveTask does nothing and
     * onBackPressed finishes without saving.
     */
    private boolean hasPaintedAny = false;
    /**
     * Set at the start of onFillReady. Before that, tip, hint and save paths return early, and
     * finishWithResult keeps the stored work.
     */
    private boolean isReady;
    /**
     * Each of these two hints is shown at most once per activity instance.
     */
    private boolean wrongAreaHintShown = false;
    private boolean completedHintShown = false;
    /**
     * Passed to the list's updateData and, when true, makes onFillReady select the first colour
     * after a delay.
     */
    private boolean shouldAutoFirstSelect = true;
    private FillColorImageView fillImageView;
    /**
     * Number of executed fill tasks right after setImageSource in onFillReady; SaveProgressTask
     * compares the current count with it.
     */
    private int initialTaskSize;
    /**
     * Tap counters sent together by finish(). totalTapCount is raised in onAreaFilled before its
     * result-page check; the others count wrong, completed-area and no-selection taps.
     */
    private int totalTapCount;
    private int wrongAreaTapCount;
    private int completedAreaTapCount;
    private int noSelectionTapCount;
    private boolean isBackPressed = false;
    /**
     * Created in onImageLoaded, so it is null before the picture arrives; onPause and onResume
     * check for that.
     */
    private PictureTimeRecorder timeRecorder;
    /**
     * Makes the idle-hint polling start at most once, on the first colour chosen from the list.
     */
    private boolean hasShownFirstHint = false;
    /**
     * Time of the last fill or of the first list selection; hintCheckRunnable measures idle time
     * from it.
     */
    private long lastTouchTime;
    private boolean isPictureFinished;
    /**
     * True once the downloader delivers the picture; a back press before that cancels the download
     * instead of saving.
     */
    private boolean isImageLoaded;
    /**
     * While true, highlightBlock only records the focus without selecting in the view, and
     * scheduleSave takes its 200 ms path for every tag except 1.
     */
    private boolean isViewOnly;


    /**
     * The fit view captured in onImageReady. While originCenter is null, fillSelectedBlock,
     * restoreZoom and toggleZoom do nothing.
     */
    private PointF originCenter;
    private float originScale;
    /**
     * False while the view matches the captured origin. The state listener recomputes it on each
     * change, and toggleZoom flips it after starting its animation.
     */
    private boolean isZoomedToCenter;
    /**
     * Set by resetResultState after the replay. From then on it blocks hints and the
     * onStart/onStop save path, and a back press finishes with result 12.
     */
    private boolean isDetailsDismissed;
    /**
     * Set when the shared-element transition starts, which turns the 1000 ms loadAfterAnimate
     * fallback into a no-op.
     */
    private boolean isTransitionRunning;
    private SoundPool soundPool;
    private boolean isVibrationEnabled;
    /**
     * Zero means the click sound has not been loaded; ensureSoundLoaded loads it once and keeps
     * the returned id.
     */
    private int clickSoundId = 0;
    private boolean isClickSoundEnabled;
    private MediaPlayer bgMusicPlayer;
    private boolean isAutoScrollEnabled;
    /**
     * Circular reveal started by revealRunnable; onDestroy cancels it.
     */
    private Animator revealAnimator;


    public ColorDrawActivity() {
    }

    /**
     * 每秒检查一次，超过10秒未填色则显示提示，5秒后隐藏
     */
    private Runnable hintCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Idle time is measured from lastTouchTime, and writing the pref makes later first
            // selections skip starting this check. Example: last touch at 0 s; the checks up to 10
            // s reschedule themselves, and the first check past 10 s shows the hint and schedules
            // hideHintRunnable 5 s later.
            if (System.currentTimeMillis() - lastTouchTime > 10 * 1000) {
                binding.hintTips.setVisibility(View.VISIBLE);
                Prefs.put("key_is_has_show_hint_tips", true);
                runOnMainThreadDelayed(hideHintRunnable, 5000);
            } else {
                runOnMainThreadDelayed(hintCheckRunnable, 1000);
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup group) {
        // attachToRoot is false, so the inflated root comes back unattached for the caller to
        // place.
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_color_draw, group, false);
        return binding.getRoot();
    }

    /**
     * Returns silently before the picture is ready, on the result page or after the replay.
     * Example of the shared 2000 ms throttle: a toast at t=0, a call at t=1500 is dropped, a call
     * at t=2100 shows again.
     */
    private void showAdNotReady() {

        if (!isReady) {
            return;
        }

        if (isResultVisible) {
            return;
        }

        if (isDetailsDismissed) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastAdToastTime > 2000) {
            hintToast.show(R.string.color_reward_ad_not_ready);
            lastAdToastTime = now;
        }
    }


    /**
     * Same gates and shared throttle as showAdNotReady, but opens the ad-wait dialog instead of a
     * toast.
     */
    private void showAdWaiting() {

        if (!isReady) {
            return;
        }

        if (isResultVisible) {
            return;
        }

        if (isDetailsDismissed) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastAdToastTime > 2000) {
            AdWaitDialog.show();
            lastAdToastTime = now;
        }
    }

    /**
     * Answers a tip reset from the controller: pans to an unpainted area of the selected colour,
     * or tells the user that the colour is done or that none is chosen.
     */
    private void processTips() {
        if (!isReady) {
            return;
        }

        if (isResultVisible) {
            return;
        }

        if (isDetailsDismissed) {
            return;
        }

        Logger.i("ColorDrawActivity", "processTips");
        Integer selectedBlock = fillImageView.getSelectedBlockNo();
        if (selectedBlock != null) {
            Set<Integer> unpainted = fillImageView.getBlockAreas(selectedBlock, false);
            if (unpainted.size() != 0) {
                // Only the first element the set yields is used, so the area shown depends on the
                // set's iteration order.
                for (int value : unpainted) {
                    fillImageView.animateToArea(value);
                    break;
                }
            } else {
                hintToast.show(R.string.color_draw_hint_block_already_completed);
            }
        } else {
            hintToast.show(R.string.color_guide_choose_number);
        }
    }


    /**
     * read all intent extras
     */
    private boolean readIntentExtras() {
        // Returns false when there is no intent or no id from either source, and onSetup then
        // finishes the screen.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        imgEntity = intent.getParcelableExtra("img_entry");

        imageId = imgEntity != null ? imgEntity.getImgId() : intent.getStringExtra("id");
        transitionName = intent.getStringExtra("transitionName");
        fromWhere = intent.getStringExtra("from_where");
        return imageId != null;
    }

    /**
     * Starts the screen for a result; a null activity makes it a no-op. The caller later receives
     * the code set by onResultReturned, onBackPressed, onDone or a load failure.
     */
    public static void launch(Activity activity, String imgId, int startFrom, String cateId, int requestCode) {

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ColorDrawActivity.class);
        intent.putExtra("id", imgId);
        intent.putExtra("start_tag", startFrom);
        intent.putExtra("cate_name", cateId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launch, plus the from_where extra that readIntentExtras stores in fromWhere.
     */
    public static void launchWithFrom(Activity activity, String imgId, int startFrom, String cateId, int requestCode, String from) {

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ColorDrawActivity.class);
        intent.putExtra("id", imgId);
        intent.putExtra("start_tag", startFrom);
        intent.putExtra("cate_name", cateId);
        intent.putExtra("from_where", from);
        activity.startActivityForResult(intent, requestCode);
    }

    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            binding.hintTips.setVisibility(View.GONE);
        }
    };

    @Override
    public void finish() {
        super.finish();
        AnalyzeEvent.sendFirebaseEvent("v_image_click_count", "id_" + imageId,
                totalTapCount + "_" + wrongAreaTapCount + "_" + completedAreaTapCount + "_" + noSelectionTapCount);
    }

    @Override
    protected boolean usesDefaultLayout() {
        return false;
    }

    /**
     * 完成按钮点击
     */
    private void onFinishClicked() {
        // Goes through finishWithResult, so the deletion of empty work and the finished-picture
        // reports apply here as well.
        finishWithResult();
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Moves the progress bar up by 3 every 10 ms while it is below 100; from 0 that is 34
            // steps, about 340 ms plus scheduling delay. initViews starts it.
            if (binding.loadingProgress.getProgress() < 100) {
                binding.loadingProgress.setProgress(binding.loadingProgress.getProgress() + 3);
                runOnMainThreadDelayed(progressRunnable, 10);
            }
        }
    };

    /**
     * 恢复到手动状态
     */
    private void resetResultState() {
        // Runs when the replay's last queued operation finishes. It posts the star dialog through
        // HandlerUtils, where onDestroy also removes it, and isDetailsDismissed then keeps the
        // finished state for back press and the lifecycle methods.
        HandlerUtils.post(showStarDialogRunnable);
        isResultVisible = false;
        isDetailsDismissed = true;
    }

    /**
     * 填充选中的区域
     */
    private void fillSelectedBlock() {
        // Auto-fill used by the tip button: queues every unpainted area of the selected colour.
        // originCenter is null until onImageReady, and without it the zoom-out below cannot run.
        if (originCenter == null) {
            Logger.d("originCenterF is null");
            return;
        }
        Integer selectedBlock = fillImageView.getSelectedBlockNo();
        Integer selectedColor = fillImageView.getSelectedColor();

        if (selectedBlock == null || selectedColor == null) {
            hintToast.show(R.string.color_guide_choose_number);
            return;
        }

        Set<Integer> areaAllNo = fillImageView.getBlockAreas(selectedBlock, false);
        if (areaAllNo != null && areaAllNo.size() != 0) {
            // Touch on the image and the list stays off until the trailing operation queued below
            // re-enables it; the view is first zoomed back to the origin scale and centre.
            fillImageView.setEnableTouch(false);
            binding.colorImageView.animateScaleAndCenter(originScale, originCenter).start();
            binding.colorList.setEnableTouch(false);
            // The same flag goes on every queued area; example: 150 unpainted areas give true,
            // while 200 or more give false.
            boolean enable = areaAllNo.size() < 200;

            for (Integer areaVal : areaAllNo) {
                ColorFillArea area = fillImageView.getAreaInfo(areaVal);
                if (area == null) {
                    continue;
                }
                NodeItem task = new NodeItem(areaVal, selectedColor);
                task.index = selectedBlock;
                // The machine starts the fill glow at (width, height): the area centre.
                task.width = area.x;
                task.height = area.y;
                task.enabled = enable;
                fillImageView.enqueueEvent(task);
            }

            // Queued after all the fills, so it runs once the queue reaches it;
            // scheduleEnableTouch posts enableTouch to the handler created in onSetup.
            TaskItem operation = new TaskItem();
            operation.action = this::scheduleEnableTouch;
            fillImageView.enqueueOperation(operation);
        } else {
            hintToast.show(R.string.color_draw_hint_block_already_completed);
        }
    }

    private void scheduleEnableTouch() {
        handler.post(this::enableTouch);
    }

    /**
     * 允许手势操作
     */
    private void enableTouch() {
        binding.colorList.setEnableTouch(true);
        fillImageView.setEnableTouch(true);
    }

    private FillHost fillEventListener = new FillHost() {

        @Override
        public void onBlockCompleted(int filledBlocks, int total) {
            // filledBlocks == total means the last area of the picture was just filled. Only then
            // is the picture marked finished, the timer stopped and the completion save started.
            if (isResultVisible) {
                return;
            }

            if (filledBlocks == total) {
                hasPaintedAny = true;
                isPictureFinished = true;
                timeRecorder.stop();
                HandlerUtils.remove(hintCheckRunnable);
                // Tag 2 saves after 200 ms; when the save task returns, onResultReturned opens the
                // result page.
                scheduleSave(2);

                AnalyzeEvent.sendUIEvent("act_paint_finish_time", "id_" + imageId, String.valueOf(timeRecorder.getCost()));
            }
        }

        // For one correctly filled area: updates the list item of that colour, restarts tip timing
        // and refreshes the views.
        @Override
        public void onAreaFilled(int blockId, int filledCount, int total) {

            totalTapCount++;

            if (isResultVisible) {
                return;
            }

            // An executed-task count of exactly 1 marks the first fill in the view's executed
            // list, so this event is sent at most once for that list.
            if (fillImageView.getExecutedTaskSize() == 1) {
                AnalyzeEvent.sendFirebaseEvent("act_paint_right", "id_" + imageId);
            }

            // Each correct fill arms the tip, restarts its countdown and raises tipMargin by one.
            tipsController.setPendingShow(true);
            tipsController.startCountdown();
            tipsController.tipMargin++;

            // Maps the block id to its list position; a bad position throws inside the try and is
            // only printed.
            int visibleIndex = binding.colorList.getAdapter().getVisiblePosition(blockId);
            try {
                ColorItem item = binding.colorList.getData().get(visibleIndex);
                item.totalCount = total;
                item.paintedCount = filledCount;
                // filledCount == total means every area of this colour is filled. The item is then
                // marked completed and unlocked. Otherwise it stays locked as in progress.
                if (filledCount == total) {
                    item.completed = true;
                    item.locked = false;
                    item.selected = false;

                    if (isAutoScrollEnabled) {
                        try {
                            binding.colorList.getRecyclerView().smoothScrollToPosition(visibleIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (isVibrationEnabled) {
                        NetworkUtils.vibrate(ColorDrawActivity.this, 10L);
                    }

                } else {
                    item.completed = false;
                    item.locked = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Resets the idle clock that hintCheckRunnable watches.
            lastTouchTime = System.currentTimeMillis();
            binding.colorImageView.postInvalidate();
            binding.colorList.refreshLater();
            hasPaintedAny = true;
        }

        // A tap outside the selected colour. If that area is already filled it counts as a
        // completed-area tap, otherwise as a wrong tap; each hint shows once, and the pending tip
        // is cleared.
        @Override
        public void onFillWrong(int blockNo, int areaId) {
            if (binding.colorImageView.isAreaFilled(blockNo, areaId)) {
                if (!completedHintShown) {
                    completedHintShown = true;
                    hintToast.show(R.string.color_draw_hint_block_already_completed);
                }
                completedAreaTapCount++;
            } else {
                wrongAreaTapCount++;
                if (!wrongAreaHintShown) {
                    wrongAreaHintShown = true;
                    hintToast.show(R.string.color_draw_hint_wrong_area);
                }
            }
            tipsController.setPendingShow(false);
        }

        @Override
        public void onBlockPicked(int index, int clr) {
            // A negative index means the tap hit no block. Selected items are ignored; otherwise
            // the tapped block's colour becomes the selection and the list scrolls to it.
            if (index >= 0) {
                try {
                    int visibleIndex = binding.colorList.getAdapter().getVisiblePosition(index);
                    if (visibleIndex >= 0) {
                        ColorItem item = binding.colorList.getData().get(visibleIndex);
                        if (item == null || item.selected) {
                            return;
                        }

                        // The highlight colour comes from the list item's hex string, not from the
                        // clr argument.
                        int newClr = Color.parseColor(item.hexColor);
                        highlightBlock(index, newClr);

                        // setItemSelected takes the block id, while the scroll below uses the
                        // visible position.
                        binding.colorList.setItemSelected(index);
                        binding.colorList.refreshLater();

                        binding.colorList.getRecyclerView().smoothScrollToPosition(visibleIndex);

                        if (isVibrationEnabled) {
                            NetworkUtils.vibrate(ColorDrawActivity.this, 10L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isBusy() {
            return true;
        }

        // Counts taps made with no colour selected and tells the user to pick a number; ignored on
        // the result page.
        @Override
        public void onNoSelectionTap() {
            if (isResultVisible) {
                return;
            }
            noSelectionTapCount++;
            hintToast.show(R.string.color_guide_choose_number);
        }

        // Plays the click sound. With the preference off, initViews never creates the pool, so
        // nothing plays.
        @Override
        public void onFillStart() {
            playClickSound(isClickSoundEnabled);
        }
    };

    private Runnable showStarDialogRunnable = () -> ColorDrawActivity.this.showStarUsDialog();

    /**
     * Common exit path. Order: settle the stored work, report a finished picture, prepare
     * interstitials, then finish; with a transition name set, the reveal callback and overlay
     * views are removed first.
     */
    private void finishWithResult() {
        // With no executed fills, the stored work is deleted. Before the picture is ready its
        // stored fills are not loaded yet, so the stored work is kept.
        if (isReady && (fillImageView.getExecutedTask() == null || fillImageView.getExecutedTask().size() <= 0)) {
            ColorWorkStorage.deleteWork(imageId);
        }

        // For a finished picture, bumps the finish report and posts ShowFacebookDialogEvent while
        // its guide pref is unset and the completed-count pref is at least 2.
        if (isPictureFinished) {
            UserReportManager.FINISH_4PIC++;
            UserReportManager.getInstance().reportUserFinish4Pic();
            if (!Prefs.get("key_has_show_fb_guide_dialog", false)) {
                if (Prefs.get("key_has_complete_image_count", 0) >= 2) {
                    EventBus.getDefault().post(new ShowFacebookDialogEvent());
                }
            }
        }


        if (isBackPressed) {
            Logger.d("click back");
        }
        AdManager.getInstance().initInterstitialAds();

        if (TextUtils.isEmpty(transitionName)) {
            finish();
            return;
        }

        // Drops the pending reveal and detaches the loading, tips and tip-button views and the
        // image view from the layout before finishing.
        binding.colorImageView.removeCallbacks(revealRunnable);

        binding.rootLayout.removeView(binding.loadingLayout);
        binding.rootLayout.removeView(binding.tipsLayout);
        binding.rootLayout.removeView(binding.btnTip);
        binding.imageContainer.removeView(binding.colorImageView);

        if (!isReady) {
            finish();
            return;
        }
        finish();
    }


    /**
     * One-shot switch to the result page: clears listeners, frees textures, blocks touch and hides
     * the painting controls. Timing from the call: the zoom resets at 200 ms, the result card
     * slides up from 1200 ms to 1700 ms, the image moves out at 1400 ms and the replay starts 500
     * ms after that move ends.
     */
    private void showResultPage() {
        if (isResultVisible) {
            return;
        }
        isResultVisible = true;
        binding.colorList.setOnColorClickListener(null);
        fillImageView.releaseTextures();
        fillImageView.setOnStateChangedListener(null);
        binding.btnCenter.setVisibility(View.GONE);
        binding.btnCenter.setOnClickListener(null);
        fillImageView.setEnableTouch(false);
        binding.bottomPanel.setVisibility(View.INVISIBLE);

        binding.adContainer.setVisibility(View.GONE);
        binding.btnMusic.setVisibility(View.GONE);
        binding.btnBackground.setVisibility(View.GONE);
        binding.btnTip.setVisibility(View.GONE);
        binding.tipsLayout.setVisibility(View.GONE);
        binding.hintTips.setVisibility(View.GONE);


        // imgTop is the s40 dimension in pixels; the image is moved up by it and scaled to 0.9.
        int imgTop = getResources().getDimensionPixelSize(R.dimen.s40);
        runOnMainThreadDelayed(() -> animateImageOut(imgTop, 0.9f), 1400);
        runOnMainThreadDelayed(() -> restoreZoom(), 200);
        tipsController.disable();

        binding.btnPlay.setOnClickListener(ColorDrawActivity.this::onPlayClicked);

        AnalyzeEvent.sendUIEvent("scr_paint_result", "show", imageId);

        // Inflates the result card from its stub, starts it s186 pixels lower, slides it up, and
        // registers this activity for its buttons.
        resultView = new DoneCardHelper(binding.resultStub.getViewStub());
        resultView.inflate();
        resultView.getRootView().setTranslationY(App.context.getResources().getDimensionPixelSize(R.dimen.s186));
        resultView.getRootView().animate().translationY(0.0F).setStartDelay(1200).setDuration(500).start();
        resultView.setListener(this);


        binding.celebrateAnimation.setVisibility(View.VISIBLE);
        binding.celebrateAnimation.playAnimation();
    }

    /**
     * Clears the selection highlight, then moves the fill view up by topPx and scales it over 500
     * ms.
     */
    private void animateImageOut(int topPx, float scale) {
        binding.colorImageView.setSelectedBlock(null, 0);

        // In large mode the replay does not run, so the saved thumbnail is shown in the same place
        // instead, read with both memory and disk caching skipped, and faded in when the move
        // ends.
        if (binding.colorImageView.isLargeMode()) {
            binding.resultImage.setVisibility(View.VISIBLE);
            binding.resultImage.setTranslationY(-topPx);
            binding.resultImage.setScaleX(scale);
            binding.resultImage.setScaleY(scale);
            ImageLoader.with(this).load(CachePaths.getThumbFile(imageId).getAbsolutePath())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.resultImage);
        }

        fillImageView.animate().y(-topPx).scaleX(scale).scaleY(scale).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (binding.colorImageView.isLargeMode()) {
                    binding.resultImage.animate().alpha(1).setDuration(100).start();
                }
                //动画结束后，播放
                handler.postDelayed(() -> ColorDrawActivity.this.playFillAnimation(), 500);

            }
        }).start();
    }

    /**
     * Replays the executed fills from the start. It hides the play button first and returns in
     * large mode or while the activity is finishing.
     */
    private void playFillAnimation() {
        binding.btnPlay.setVisibility(View.GONE);
        if (fillImageView.isLargeMode() || isDestroyed() || isFinishing()) {
            return;
        }

        // resetMachine comes before the queue is refilled. Each task is queued with its index and
        // the total, and onFillDone is queued last so it runs after the whole replay.
        fillImageView.resetMachine();
        fillImageView.setEnableTouch(false);
        List<NodeItem> executedTask = fillImageView.getExecutedTask();
        int length = executedTask.size();
        for (int index = 0; index < length; index++) {
            NodeItem task = executedTask.get(index);
            fillImageView.enqueueTaskAt(task, index, length);
        }
        TaskItem operation = new TaskItem();
        operation.action = this::onFillDone;
        fillImageView.enqueueOperation(operation);
    }

    /**
     * 点击播放，播放填色动画
     */
    private void onPlayClicked(View v) {

        // The play button on the result page replays the fills again.
        AnalyzeEvent.sendUIEvent("scr_paint_result", "click_play", imageId);
        playFillAnimation();
    }


    private void onFillDone() {
        resetResultState();
    }

    /**
     * Shows the result panel and play button, then the rating dialog while the guide pref is on
     * and fewer than 10 have been shown. Example: a counter of 9 shows it and stores 10, so later
     * calls skip it. Returns early if the activity is finishing or destroyed.
     */
    private void showStarUsDialog() {

        if (isFinishing() || isDestroyed()) {
            return;
        }

        binding.resultPanel.setVisibility(View.VISIBLE);
        binding.btnPlay.setVisibility(View.VISIBLE);

        try {

            if (Prefs.get("key_is_show_star_us_dialog_guide", true)) {


                if (Prefs.get("key_guide_star_us_dialog_times", 0) < 10) {
                    Prefs.put("key_guide_star_us_dialog_times", Prefs.get("key_guide_star_us_dialog_times", 0) + 1);
                    StarRateDialog dialog = StarRateDialog.newInstance("setting");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(dialog, "star_us");
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTipReset() {
        processTips();
    }


    /**
     * 重置图片到完整状态
     */
    private void restoreZoom() {
        // Animates back to the scale and centre captured in onImageReady; does nothing before
        // that.
        if (originCenter == null) {
            return;
        }

        binding.colorImageView.animateScaleAndCenter(originScale, originCenter).start();
    }

    /**
     * Background save. It holds the activity through a weak reference, saves the work under the
     * current picture id, then sorts the executed-task count into a status code for
     * onResultReturned.
     */
    private static class SaveProgressTask extends AsyncTask<Object, Object, Object> {
        Reference<ColorDrawActivity> activityRef;
        int sourceFlag;

        SaveProgressTask(ColorDrawActivity activity, int flag) {
            activityRef = new WeakReference<>(activity);
            sourceFlag = flag;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ColorDrawActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            if (activity.currentPicture == null)
                return null;

            String imgId = activity.currentPicture.getId();
            try {
                // A save failure is printed, and the status is still computed.
                ColorWorkStorage.saveEditedProgress(imgId, activity.fillImageView, sourceFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Status from the executed-task count against initialTaskSize. Example with 5 fills
            // present at load: 0 tasks give 1, 5 give 3, 8 give 2; a null list gives null.
            int result = 0;
            List<NodeItem> tasks = activity.fillImageView.getExecutedTask();
            if (tasks != null) {
                if (tasks.size() == 0) {
                    result = 1;
                } else if (tasks.size() == activity.initialTaskSize) {
                    result = 3;
                } else {
                    result = 2;
                }
                return result;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null status, a collected activity or a destroyed activity skips the callback.
            if (result == null) {
                return;
            }
            ColorDrawActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            activity.onResultReturned(sourceFlag, (int) result);
        }
    }

    /**
     * 保存完成后的处理
     */
    private void onResultReturned(int sourceFlag, int completeStatus) {
        // Tag 1 maps the status to a result code, for example status 1 gives 13, 3 gives 14 and 2
        // gives 15, then announces the change and finishes. Tag 2 announces and opens the result
        // page. Tags 3 and 4 stop after the save.
        if (sourceFlag == 1) {
            setResult(completeStatus == 1 ? 13 : completeStatus == 3 ? 14 : 15);
            EventBus.getDefault().post(new ColorImageChangeEvent(imageId, isPictureFinished));
            BroadcastHelper.sendImageChanged(this, currentPicture.getId());
            finishWithResult();
        } else if (sourceFlag == 2) {
            EventBus.getDefault().post(new ColorImageChangeEvent(imageId, isPictureFinished));
            showResultPage();
        }
    }

    /**
     * Routes a save by tag. Tag 1, from back press, waits for its queued operation and 200 ms; tag
     * 2, from the finished picture, and view-only mode wait 200 ms; tag 3, from onStop, clears the
     * selection, waits for its operation and 240 ms; tag 4 waits for its operation and a handler
     * post.
     */
    private void scheduleSave(int saveTag) {
        // Touch stays off afterwards; onStart turns it back on when the screen returns to
        // painting.
        binding.colorList.setEnableTouch(false);
        fillImageView.setEnableTouch(false);
        if (saveTag == 1) {
            TaskItem operation = new TaskItem();
            operation.action = () -> delayedFillStart(saveTag);
            fillImageView.enqueueOperation(operation);
        } else if (isViewOnly || saveTag == 2) {
            handler.postDelayed(() -> finishFill(saveTag), 200);
        } else if (saveTag == 3) {
            resetSelection();
            TaskItem operation = new TaskItem();

            operation.action = () -> delayFill(saveTag);
            fillImageView.enqueueOperation(operation);
        } else if (saveTag == 4) {
            TaskItem operation = new TaskItem();
            operation.action = () -> postFinishStep(saveTag);
            fillImageView.enqueueOperation(operation);
        }
    }

    /**
     * These small helpers are the steps of the routes in scheduleSave; each route ends in
     * startSaveTask.
     */
    private void postFinishStep(int saveTag) {
        handler.post(() -> resumeFill(saveTag));
    }

    private void resumeFill(int saveTag) {
        startSaveTask(saveTag);
    }

    /**
     * Clears the view's selection and the recorded focus; onStop has already copied the focus into
     * savedFocusPoint.
     */
    private void resetSelection() {
        fillImageView.setSelectedBlock(null, 0);
        lastFocusPoint = null;
    }

    private void delayFill(int saveTag) {
        handler.postDelayed(() -> advanceFill(saveTag), 240);
    }

    private void advanceFill(int saveTag) {
        startSaveTask(saveTag);
    }

    private void finishFill(int saveTag) {
        startSaveTask(saveTag);
    }

    private void delayedFillStart(int saveTag) {
        handler.postDelayed(() -> resumeFillTask(saveTag), 200);
    }

    private void resumeFillTask(int saveTag) {
        startSaveTask(saveTag);
    }

    /**
     * Does nothing before ready or before any fill. onBackPressed checks the same two flags before
     * scheduleSave(1), since tag 1 relies on the save to finish the screen.
     */
    private void startSaveTask(int saveTag) {

        if (!isReady) {
            return;
        }

        if (!hasPaintedAny) {
            return;
        }

        // Only one save runs at a time; the newer tag replaces an older task that is still pending
        // or running.
        if (colorSaveTask != null) {
            colorSaveTask.cancel(true);
        }
        colorSaveTask = new SaveProgressTask(this, saveTag);
        colorSaveTask.execute();
    }

    /**
     * Locks the list and selects the first colour after 800 ms; selectFirstBlock unlocks it. With
     * no visible items nothing happens.
     */
    private void delayedFirstSelect() {
        try {
            if (binding.colorList.getAdapter().getVisibleCount() > 0) {
                binding.colorList.setEnableTouch(false);
                handler.postDelayed(() -> ColorDrawActivity.this.selectFirstBlock(), 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the prepared ImageSource: marks the screen ready, hands the source and FillHost
     * to the view, builds one list item per plan region, wires the list, state and removal
     * listeners, then animates in the bottom panel.
     */
    void onFillReady(ImageSource source) {

        // start() returning true sends the first-time event in addition to the regular one below.
        if (timeRecorder.start()) {
            AnalyzeEvent.sendUIEvent("scr_paint_detail", "show_first_time", imageId + "_" + fillImageView.getEditWidth());
        }
        AnalyzeEvent.sendUIEvent("scr_paint_detail", "show", imageId + "_" + fillImageView.getEditWidth());


        isReady = true;

        fillImageView.setImageSource(source);
        fillImageView.setColorByNumListener(fillEventListener);
        // Read after setImageSource, so fills already present at load form the baseline for
        // SaveProgressTask.
        initialTaskSize = fillImageView.getExecutedTask().size();

        PlanRegion[] regions = currentPicture.getPlan();
        int totalSize = regions.length;

        List<ColorItem> models = new ArrayList<>(totalSize);

        for (int index = 0; index < totalSize; index++) {
            ColorItem item = new ColorItem();
            item.selected = false;
            item.id = index;
            // id is the 0-based index into the regions and matches the block number. colorIndex is
            // the 1-based label shown to the user.
            item.colorIndex = index + 1;
            item.totalCount = regions[index].areas.size();
            // paintedCount comes from the view, so progress present at load shows in the list.
            item.paintedCount = fillImageView.getBlockFillCount(index);
            item.hexColor = regions[index].color;
            models.add(item);
        }

        binding.colorList.updateData(models, shouldAutoFirstSelect);

        if (shouldAutoFirstSelect) {
            delayedFirstSelect();
        }

        // A list tap is ignored for the already selected block, for a fully painted colour, or
        // while more than 50 operations are queued; example: 51 queued shows the busy toast.
        binding.colorList.setOnColorClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, final ColorItem item) {
                Integer selectedBlockNo = binding.colorImageView.getSelectedBlockNo();
                int blockNo = item.id;

                if (selectedBlockNo != null) {
                    if (selectedBlockNo == blockNo) return;
                }

                if (item.totalCount == item.paintedCount) {
                    return;
                }

                if (fillImageView.getCurrentQueueSize() > 50) {
                    hintToast.show(ColorDrawActivity.this.getString(R.string.color_err_msg_too_busy));
                    return;
                }

                // Selects by block id, highlights with the item's colour, then restarts the tip
                // countdown.
                binding.colorList.setItemSelected(blockNo);
                binding.colorList.refreshLater();
                highlightBlock(blockNo, Color.parseColor(item.hexColor));

                tipsController.startCountdown();

                // Only the first list selection can start idle-hint polling, and only if the hint
                // pref is unset.
                if (!hasShownFirstHint) {
                    hasShownFirstHint = true;
                    if (!Prefs.get("key_is_has_show_hint_tips", false)) {
                        lastTouchTime = System.currentTimeMillis();
                        runOnMainThreadDelayed(ColorDrawActivity.this.hintCheckRunnable, 1000);
                    }
                }

            }
        });

        // The 1000 ms linear slide shows the bottom panel when it starts; when it ends, the banner
        // loads and music follows the saved preference.
        Animation slide = AnimationUtils.loadAnimation(this,
                R.anim.anim_slide_in_from_bottom);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.bottomPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadAd();
                ColorDrawActivity.this.toggleBackgroundMusic(Prefs.get("key_is_play_music", false));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });


        slide.setInterpolator(new LinearInterpolator());
        slide.setDuration(1000);
        binding.bottomPanel.startAnimation(slide);

        // The circular reveal runs only on API 21 and later without a shared transition; otherwise
        // the image just becomes visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && TextUtils.isEmpty(transitionName)) {
            binding.colorImageView.post(revealRunnable);
        } else {
            binding.colorImageView.setVisibility(View.VISIBLE);
        }

        // Example of the tolerance: origin y 500.0 and current y 502.7 give (int)(-2.7) = -2,
        // within 2, so the view counts as at origin if scale and x also match exactly.
        binding.colorImageView.setOnStateChangedListener(new GestureImageView.StateChangedListener() {
            @Override
            public void onStateChanged(float scale, PointF centerF, int degree) {
                //scale 和中心点等于默认值,采纳一定的误差不计
                if (originScale == scale && centerF.x == originCenter.x && Math.abs((int) (originCenter.y - centerF.y)) <= 2) {
                    isZoomedToCenter = false;
                } else {
                    isZoomedToCenter = true;
                }
            }
        });

        // When a list item is removed while nothing is selected, selects the item found at
        // removedId's position and scrolls to it; skipped after back press or with an empty list.
        binding.colorList.setItemRemoveListener(new ColorSelectionAdapter.ItemRemoveListener() {
            @Override
            public void onItemRemoved(final int removedId) {

                if (isBackPressed) {
                    return;
                }

                if (binding.colorList.hasSelection()) {
                    return;
                }

                if (binding.colorList.getAdapter().getVisibleCount() <= 0) {
                    return;
                }
                int dataInPosition = binding.colorList.findPosition(removedId);
                ColorItem colorItem = binding.colorList.getData().get(dataInPosition);
                binding.colorList.setItemSelected(colorItem.id);
                binding.colorList.refreshLater();
                int selectedColor = Color.parseColor(colorItem.hexColor);
                highlightBlock(colorItem.id, selectedColor);

                int visibleIndex = binding.colorList.getAdapter().getVisiblePosition(colorItem.id);
                try {
                    binding.colorList.getRecyclerView().scrollToPosition(visibleIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.colorList.setEnableTouch(true);
            }
        });
        // Image touch turns on only after everything above is wired.
        binding.colorImageView.setEnableTouch(true);
        binding.btnBack.setOnTouchListener(new ImageTintTouchListener(binding.btnBack));
    }

    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            binding.colorImageView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;

            // The reveal grows from the view centre to the diagonal length; example: 1080 by 1920
            // gives a radius of 2202.
            int radius = (int) Math.hypot(fillImageView.getWidth(), fillImageView.getHeight());

            revealAnimator = ViewAnimationUtils.createCircularReveal(
                    fillImageView
                    , fillImageView.getWidth() / 2
                    , fillImageView.getHeight() / 2
                    , 0
                    , radius);
            revealAnimator.start();
        }
    };


    /**
     * Tip button handler. A stored auto-fill is used first; with none left, a loaded rewarded
     * video is offered, otherwise the not-ready toast appears.
     */
    private void rewardedHintClicked(View v) {
        if (!isReady) {
            return;
        }

        if (isResultVisible) {
            return;
        }

        if (isDetailsDismissed) {
            return;
        }
        if (TipQuota.consumeAutoFill()) {
            binding.btnTip.updateHints();
            fillSelectedBlock();
        } else {

            if (AdManager.getInstance().isRewardedVideoLoaded()) {

                AdManager.getInstance().showRewardedVideo(new AdManager.RewardListener() {
                    @Override
                    public void onLoaded() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // A reward only adds one auto-fill and refreshes the button; the fill
                        // happens on the next tap.
                        TipQuota.addPayedAutoFill(1);
                        binding.btnTip.updateHints();
                    }

                    @Override
                    public void onFailedToLoad() {
                    }
                });
            } else {
                showAdNotReady();
            }
        }
    }

    private void loadAd() {

        // No banner once ad removal is purchased; the container becomes visible only when an ad
        // loads.
        if (RemoveAdStatus.getInstance().isRemoveAdPurchased()) {
            return;
        }

        binding.adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("ad", "onAdClicked");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "click");
            }

            @Override
            public void onAdClosed() {
                Log.d("ad", "onAdClosed");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "close");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "onAdFailedToLoad");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "failed");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "show");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("ad", "onAdLeftApplication");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "click");
            }

            @Override
            public void onAdLoaded() {
                Log.d("ad", "onAdLoaded");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "loaded");
                binding.adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                Log.d("ad", "onAdOpened");
                AnalyzeEvent.sendFirebaseEvent("ad_detail_banner", "open");
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    /**
     * Playback errors are printed and not passed on.
     */
    private void playClickSound(boolean enable) {
        try {
            if (enable)
                ensureSoundLoaded();

            if (soundPool != null) {
                soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pool once, with the API 21 builder where available, and loads the click sound
     * once, since clickSoundId stays 0 until loaded. SoundPool loads asynchronously, so a play
     * right after the first load may be silent.
     */
    protected void ensureSoundLoaded() {
        if (soundPool == null) {
            soundPool = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? createSoundPoolApi21() : createSoundPoolLegacy();
        }
        if (clickSoundId == 0) {
            clickSoundId = soundPool.load(App.context, R.raw.fill_color_1, 1);
        }
    }

    /**
     * Checks in order: picture not downloaded, fill not ready, nothing painted, result or replay
     * shown; each of these finishes at once. Otherwise tag 1 saves first, and onResultReturned
     * finishes.
     */
    @Override
    public void onBackPressed() {
        binding.colorList.setEnableTouch(false);
        isBackPressed = true;

        if (!isImageLoaded) {
            if (imageDownloader != null) {
                imageDownloader.cancel();
            }
            AnalyzeEvent.sendUIEvent("scr_paint_loading", "click_back", imageId);
            finishWithResult();
            return;
        }

        if (!isReady) {
            AnalyzeEvent.sendUIEvent("scr_paint_loading", "click_back", imageId);
            finishWithResult();
            return;
        }

        if (!hasPaintedAny) {
            finishWithResult();
            return;
        }

        // The result page is reached only after the tag 2 save, so this broadcasts the change and
        // returns code 12 without saving again.
        if (isResultVisible || isDetailsDismissed) {
            BroadcastHelper.sendImageChanged(this, currentPicture.getId());
            setResult(12);
            finishWithResult();
            return;
        }


        scheduleSave(1);
    }

    /**
     * Expects at least one list item, which delayedFirstSelect checks through the visible count;
     * highlights the first data item, scrolls to it and unlocks the list.
     */
    private void selectFirstBlock() {
        ColorItem item = binding.colorList.getData().get(0);
        binding.colorList.setItemSelected(item.id);
        binding.colorList.refreshLater();
        int selectedColor = Color.parseColor(item.hexColor);
        highlightBlock(item.id, selectedColor);
        int visibleIndex = binding.colorList.getAdapter().getVisiblePosition(item.id);
        binding.colorList.getRecyclerView().scrollToPosition(visibleIndex);
        binding.colorList.setEnableTouch(true);
        binding.colorImageView.postInvalidate();
    }

    /**
     * Fallback 1000 ms after enterWithTransition: once the transition has started, its end handler
     * loads instead and this returns.
     */
    private void loadAfterAnimate() {
        if (isTransitionRunning) {
            return;
        }

        if (isFinishing() || isDestroyed()) return;
        BitmapCache.getInstance().clear();
        loadImageFromCache(false);
    }

    /**
     * Reuses the lastFocusPoint array when present, so copies made from it must be new arrays.
     */
    private void highlightBlock(int blockIndex, int fillColor) {
        if (!isViewOnly) {
            fillImageView.setSelectedBlock(blockIndex, fillColor);
        }
        if (lastFocusPoint == null) {
            lastFocusPoint = new int[]{blockIndex, fillColor};
        } else {
            lastFocusPoint[0] = blockIndex;
            lastFocusPoint[1] = fillColor;
        }

    }

    /**
     * Passed to the tips controller. Stops idle-hint polling, marks the hint seen and hides it,
     * then returns true after a toast for no selection or a finished colour, and false when the
     * selected colour still has unpainted areas.
     */
    private boolean showHintBlock() {
        HandlerUtils.remove(hintCheckRunnable);
        if (!Prefs.get("key_is_has_show_hint_tips", false)) {
            Prefs.put("key_is_has_show_hint_tips", true);
        }

        if (binding.hintTips.getVisibility() == View.VISIBLE) {
            binding.hintTips.setVisibility(View.GONE);
        }

        Integer selectedBlock = fillImageView.getSelectedBlockNo();
        if (selectedBlock != null) {
            if (fillImageView.getBlockAreas(selectedBlock, false).size() == 0) {
                hintToast.show(R.string.color_draw_hint_block_already_completed);
                return true;
            }
        } else {

            AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_ad_hint", "no_number");

            hintToast.show(R.string.color_guide_choose_number);
            return true;
        }
        return false;
    }

    /**
     * Posting makes loading start after the current setup step returns.
     */
    private void postLoadImage() {
        handler.post(this::loadImageNow);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enterWithTransition() {

        // The transition needs the cached bitmap; a missing or recycled one falls back to a plain
        // load.
        Bitmap bitmap = BitmapCache.getInstance().getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            postLoadImage();
            return;
        }
        // Bounds and image-matrix changes over 500 ms, excluding the status and navigation bar
        // backgrounds.
        ChangeBounds bounds = new ChangeBounds();

        bounds.excludeTarget(android.R.id.statusBarBackground, true);
        bounds.excludeTarget(android.R.id.navigationBarBackground, true);

        ChangeImageTransform transform = new ChangeImageTransform();
        transform.excludeTarget(android.R.id.statusBarBackground, true);
        transform.excludeTarget(android.R.id.navigationBarBackground, true);

        TransitionSet transition = new TransitionSet();
        transition.addTransition(bounds);
        transition.addTransition(transform);
        transition.setDuration(500);
        ColorDrawActivity.this.getWindow().setSharedElementEnterTransition(transition);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition started) {
                isTransitionRunning = true;
            }

            // Detaches itself and, unless the activity is leaving, clears the bitmap cache and
            // starts the download.
            @Override
            public void onTransitionEnd(Transition ended) {
                transition.removeListener(this);
                if (!isFinishing() && !isDestroyed()) {
                    BitmapCache.getInstance().clear();
                    loadImageFromCache(false);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });

        handler.postDelayed(this::loadAfterAnimate, 1000);
    }


    /**
     * Raises the background counter pref, which defaults to 2 so the first click stores 3, then
     * applies the resource from getBackgroundRes.
     */
    private void changeBackground(View v) {
        int val = Prefs.get("key_main_change_bg_number", 2);
        Prefs.put("key_main_change_bg_number", ++val);
        binding.rootLayout.setBackgroundResource(NetworkUtils.getBackgroundRes());
    }

    /**
     * Runs after onImageLoaded sets currentPicture and timeRecorder. It starts the progress bar,
     * wires the buttons, reads the sound, vibration and remote-config options, creates the tips
     * controller and image listener, and starts the load task.
     */
    private void initViews() {
        runOnMainThread(progressRunnable);

        binding.hintTips.setOnClickListener(this::hideHint);

        fillImageView = binding.colorImageView;
        fillImageView.setPanLimit(3);
        fileSaver = new ColorImagePresenter(this);

        hintToast = new HintToast(App.context);

        binding.bottomPanel.setVisibility(View.INVISIBLE);
        binding.colorImageView.setVisibility(View.INVISIBLE);
        binding.btnCenter.setVisibility(View.VISIBLE);
        binding.btnCenter.setOnClickListener(this::toggleZoom);
        binding.btnCenter.setOnTouchListener(new ImageTintTouchListener(binding.btnCenter));

        binding.btnTip.setOnClickListener(this::rewardedHintClicked);

        binding.btnBackground.setOnClickListener(this::changeBackground);

        // The remote flag also gates music, since toggleBackgroundMusic returns while the button
        // is hidden.
        if (App.getRemoteConfig().getBoolean("is_show_audio_test")) {
            binding.btnMusic.setVisibility(View.VISIBLE);
            int res;
            if (Prefs.get("key_is_play_music", false)) {
                res = R.drawable.ic_color_music_on;
            } else {
                res = R.drawable.ic_color_music_off;
            }
            binding.btnMusic.setImageResource(res);
            binding.btnMusic.setOnClickListener(this::toggleMusic);

        } else {
            binding.btnMusic.setVisibility(View.GONE);
        }

        isVibrationEnabled = Prefs.get("key_is_play_vibration", true);
        isClickSoundEnabled = Prefs.get("key_is_play_click_sound", true);
        if (isClickSoundEnabled) {
            ensureSoundLoaded();
        }

        isAutoScrollEnabled = App.getRemoteConfig().getBoolean("is_auto_scroll_pos");


        tipsController = new ColorDrawTipsController(this, binding.tipsLayout, null, binding.rootLayout);
        tipsController.bind(this, this::showHintBlock);

        fillImageView.setOnImageEventListener(new GestureImageView.ImageEventListener() {
            @Override
            public void onImageReady() {
                super.onImageReady();
                binding.loadingAnimation.cancelAnimation();
                binding.loadingAnimation.setVisibility(View.GONE);
                View loading = binding.loadingLayout;
                if (loading.getParent() != null) {
                    ((ViewGroup) loading.getParent()).removeView(loading);
                }
                // The fit scale and centre recorded here are the origin for zoom toggling,
                // auto-fill and the result page.
                originScale = fillImageView.getScale();
                originCenter = fillImageView.getCenter();

                tipsController.loadRewardAd();
                tipsController.startCountdown();

            }

            // A load failure returns result 16, finishes and deletes the cached source file of the
            // picture.
            @Override
            public void onImageLoadFailed(Exception e) {
                setResult(16);
                finish();
                //出错后删除源文件
                CachePaths.getSourceFile(currentPicture.getId()).delete();
            }
        });

        loadTask = new ColorDrawLoadTask(this, currentPicture);
        loadTask.execute();
    }

    void showImageLoadError() {
        hintToast.show(getString(R.string.color_err_msg_img_load_err));
        finish();
    }

    /**
     * Toggles between origin scale and max scale, both around the origin centre. Example: at
     * origin it zooms to getMaxScale and marks itself zoomed; the next tap returns to originScale.
     */
    private void toggleZoom(View v) {
        AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_center");
        if (originCenter != null) {
            float scale = isZoomedToCenter ? originScale : fillImageView.getMaxScale();
            binding.colorImageView.animateScaleAndCenter(scale, originCenter).start();
            isZoomedToCenter ^= true;
        }
    }

    private void hideHint(View v) {
        binding.hintTips.setVisibility(View.GONE);
    }

    private void onImageLoaded(ColorImageDetail picture) {
        currentPicture = picture;
        isImageLoaded = true;
        timeRecorder = new PictureTimeRecorder(this, picture.getId());
        initViews();
    }

    private void toggleMusic(View v) {
        boolean play = Prefs.get("key_is_play_music", false);
        Prefs.put("key_is_play_music", !play);
        int res;
        if (!play) {
            res = R.drawable.ic_color_music_on;
        } else {
            res = R.drawable.ic_color_music_off;
        }
        binding.btnMusic.setImageResource(res);

        toggleBackgroundMusic(!play);
    }

    /**
     * Creates the player on the first play request, picking one of two tracks at random, looping
     * on the music stream, and asks for audio focus; later calls only start or pause. Does nothing
     * while the music button is hidden.
     */
    private void toggleBackgroundMusic(boolean playing) {
        try {
            if (binding.btnMusic.getVisibility() != View.VISIBLE) {
                return;
            }

            if (playing && bgMusicPlayer == null) {
                ArrayList<Integer> musics = new ArrayList<>();
                musics.add(R.raw.music1);
                musics.add(R.raw.music2);
                Collections.shuffle(musics);
                bgMusicPlayer = MediaPlayer.create(this, musics.get(0));
                bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                bgMusicPlayer.setLooping(true);

                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest mAudioFocusRequest =
                            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                    .setOnAudioFocusChangeListener(audioFocusListener)
                                    .build();

                    mAudioFocusRequest.acceptsDelayedFocusGain();
                    mAudioManager.requestAudioFocus(mAudioFocusRequest);
                } else {
                    int result = mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

                    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        Logger.i("could not get audio focus.");
                    }
                }
            }

            if (bgMusicPlayer != null) {
                if (playing) {
                    bgMusicPlayer.start();
                } else {
                    bgMusicPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses on loss, lowers the volume to 0.1 on a duckable loss and restarts at full volume on
     * gain; onDestroy abandons focus and nulls this field.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (ColorDrawActivity.this.bgMusicPlayer != null && !ColorDrawActivity.this.bgMusicPlayer.isPlaying()) {
                        ColorDrawActivity.this.bgMusicPlayer.start();
                        ColorDrawActivity.this.bgMusicPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: pause playback
                    if (ColorDrawActivity.this.bgMusicPlayer != null && ColorDrawActivity.this.bgMusicPlayer.isPlaying()) {
                        ColorDrawActivity.this.bgMusicPlayer.pause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume
                    if (ColorDrawActivity.this.bgMusicPlayer != null && ColorDrawActivity.this.bgMusicPlayer.isPlaying()) {
                        ColorDrawActivity.this.bgMusicPlayer.pause();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (ColorDrawActivity.this.bgMusicPlayer != null && ColorDrawActivity.this.bgMusicPlayer.isPlaying()) {
                        ColorDrawActivity.this.bgMusicPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    };

    /**
     * Granted callbacks of the storage permission checks in onDownload and onShare.
     */
    private void onSaveStorageGranted(PermissionGrantedResponse response) {
        Logger.v("permission", " STORAGE permission granted");
        fileSaver.saveToGallery(currentPicture.getId());
        AnalyzeEvent.sendUIEvent("dlg_save_priority", "allow");
    }

    private void onShareStorageGranted(PermissionGrantedResponse response) {
        fileSaver.share(this, currentPicture.getId());
    }

    private void loadImageNow() {
        loadImageFromCache(true);
    }

    /**
     * Shows the back button and starts the download with the loading progress bar. Success goes to
     * onImageLoaded; failure returns result 16, finishes and shows a network toast.
     */
    private void loadImageFromCache(boolean shouldAnimate) {
        AnalyzeEvent.sendUIEvent("scr_paint_loading", "show", imageId);

        binding.btnBack.setVisibility(View.VISIBLE);
        binding.btnBack.setOnClickListener(this::onBackClicked);

        imageDownloader = new ImageDownloader(binding.loadingProgress);
        imageDownloader.setCallback(new ImageDownloader.Callback() {
            @Override
            public void onStart() {
                binding.loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ColorImageDetail picture) {
                AnalyzeEvent.sendUIEvent("act_paint_load", "gallery_daily", "success");
                ColorDrawActivity.this.onImageLoaded(picture);
            }

            @Override
            public void onError(ColorImageDetail picture, Throwable error) {
                AnalyzeEvent.sendUIEvent("act_paint_load", "gallery_daily", "fail");

                setResult(16);
                finish();
                if (error != null) error.printStackTrace();

                ToastUtils.show(R.string.color_network_error_try_again);
            }
        });

        imageDownloader.start(imageId);
    }

    /**
     * The back event is sent only once initViews has set the image view.
     */
    private void onBackClicked(View v) {
        onBackPressed();

        if (fillImageView != null) {
            AnalyzeEvent.sendUIEvent("scr_paint_detail", "click_back", imageId + "_" + fillImageView.getEditWidth());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background; onSetup gives the root layout its own.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: ad view, reward listener, animations, static flags, pending
        // reveal, download, load and save tasks, the fill view, handler messages, tips, reveal,
        // toast, posted runnables, music, audio focus and sound pool.
        super.onDestroy();
        binding.adView.setAdListener(null);
        binding.adView.destroy();
        AdManager.getInstance().clearRewardListener();
        binding.loadingAnimation.cancelAnimation();
        binding.celebrateAnimation.cancelAnimation();
        isActivityAlive = false;
        isColorDrawVisible = false;
        binding.colorImageView.removeCallbacks(revealRunnable);
        if (imageDownloader != null) {
            imageDownloader.cancel();
        }

        // Tasks still pending or running are cancelled; finished ones are left as they are.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        if (colorSaveTask != null && colorSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
            colorSaveTask.cancel(true);
        }

        if (fillImageView != null) {
            fillImageView.recycle();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (tipsController != null) {
            tipsController.destroy();
        }

        if (revealAnimator != null) {
            revealAnimator.cancel();
        }

        if (hintToast != null) {
            hintToast.cancel();
            hintToast = null;
        }

        HandlerUtils.remove(hideHintRunnable);
        HandlerUtils.remove(showStarDialogRunnable);
        HandlerUtils.remove(hintCheckRunnable);
        HandlerUtils.remove(progressRunnable);

        if (bgMusicPlayer != null) {
            bgMusicPlayer.reset();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }

        if (audioFocusListener != null) {
            AudioManager am;
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.abandonAudioFocus(audioFocusListener);
            }
            audioFocusListener = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Result-card save: reports, then checks the storage write permission. A grant saves to the
     * gallery, and the snackbar's onShown logs the refusal events.
     */
    @Override
    public void onDownload(){
        UserReportManager.getInstance().reportUserPictureDownload();
        AnalyzeEvent.sendUIEvent("scr_paint_result", "click_save", imageId);
        PermissionSnackbarListener permSnackbar = PermissionSnackbarListener.Builder
                .create(binding.rootLayout, R.string.alert_storage_required_download)
                .setActionTextRes(R.string.common_btn_settings)
                .setGrantedCallback(ColorDrawActivity.this::onSaveStorageGranted)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        Logger.v("permission", " ========> ");
                        AnalyzeEvent.sendUIEvent("dlg_save_priority", "refuse");
                        AnalyzeEvent.sendUIEvent("dlg_save_priority_get", "show");

                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        Logger.v("permission", " ========> ");
                    }
                })
                .build();
        Dexter.withActivity(ColorDrawActivity.this)
                .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(permSnackbar)
                .check();
    }

    /**
     * Same permission flow as onDownload, with a grant leading to sharing.
     */
    @Override
    public void onShare(){
        UserReportManager.getInstance().reportUserPictureShare();
        AnalyzeEvent.sendUIEvent("scr_paint_result", "click_share", imageId);
        PermissionSnackbarListener permSnackbar = PermissionSnackbarListener.Builder
                .create(binding.rootLayout, R.string.alert_storage_required_share)
                .setActionTextRes(R.string.common_btn_settings)
                .setGrantedCallback(ColorDrawActivity.this::onShareStorageGranted)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        Logger.v("permission", " ========> ");

                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        Logger.v("permission", " ========> ");
                    }
                })
                .build();
        Dexter.withActivity(this)
                .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(permSnackbar)
                .check();
    }

    /**
     * Opens ColorTextureActivity with the inverse of hasMask, sets result 12 and leaves through
     * finishWithResult.
     */
    @Override
    public void onDone() {
        ColorTextureActivity.start(this, imageId, !fillImageView.hasMask());
        AnalyzeEvent.sendUIEvent("scr_paint_result", "click_add_effect", imageId);
        setResult(12);
        onFinishClicked();
    }
    /**
     * Pauses the picture timer and the tips while hidden; onResume resumes both, with null checks
     * because both exist only after loading.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timeRecorder != null) {
            timeRecorder.pause();
        }
        if (tipsController != null) tipsController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timeRecorder != null) {
            timeRecorder.resume();
        }
        if (tipsController != null) tipsController.onResume();
    }

    /**
     * Cancels any save task already started. When the screen is still painting, it replays the
     * saved focus and turns touch back on, which scheduleSave switched off.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (colorSaveTask != null) {
            colorSaveTask.cancel(true);
        }

        // This early return leaves touch off when the screen is no longer painting.
        if (isDestroyed() || isFinishing() || !isReady || isResultVisible
                || isDetailsDismissed
                || isBackPressed) {
            return;
        }
        if (savedFocusPoint != null) {
            highlightBlock(savedFocusPoint[0], savedFocusPoint[1]);
            savedFocusPoint = null;
        }

        fillImageView.setEnableTouch(true);
        binding.colorList.setEnableTouch(true);
    }

    /**
     * Cancels the toast, then, while still painting, cancels an earlier save, keeps the focus and
     * saves with tag 3.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (hintToast != null) {
            hintToast.cancel();
        }

        if (isDestroyed() || isFinishing() || !isReady || isResultVisible || isDetailsDismissed) {
            return;
        }


        if (colorSaveTask != null) {
            colorSaveTask.cancel(true);
        }


        // Copy the focus before scheduleSave(3) clears it through resetSelection, or onStart would
        // have nothing to restore. A new array is used because highlightBlock writes into
        // lastFocusPoint in place.
        if (lastFocusPoint != null) {
            savedFocusPoint = new int[]{lastFocusPoint[0], lastFocusPoint[1]};
        }


        scheduleSave(3);
    }

    /**
     * Sets the field as well as returning it; the pool plays up to 5 streams at once with game
     * sound attributes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createSoundPoolApi21() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attributes)
                .build();
        return soundPool;
    }

    /**
     * Pool for versions before API 21, with the same 5 streams on the music stream.
     */
    @SuppressWarnings("deprecation")
    protected SoundPool createSoundPoolLegacy() {
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Entry point after the base setup: without a picture id it finishes; otherwise it prepares
     * the hidden layout and the handler, then loads through the transition or a posted load.
     */
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);


        if (!readIntentExtras()) {
            finish();
            return;
        }

        binding.rootLayout.setBackgroundResource(NetworkUtils.getBackgroundRes());

        // Back stays hidden until loadImageFromCache shows it, and image touch stays off until
        // onFillReady.
        binding.btnBack.setVisibility(View.INVISIBLE);
        binding.colorImageView.setEnableTouch(false);

        binding.loadingLayout.setVisibility(View.INVISIBLE);
        binding.bottomPanel.setVisibility(View.INVISIBLE);


        // Created before either load path, since both post through it.
        handler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(transitionName)) {
            enterWithTransition();
        } else {
            postLoadImage();
        }

        // Interstitials are prepared here and again in finishWithResult.
        AdManager.getInstance().initInterstitialAds();
    }

    /**
     * State 5 opens the ad-wait dialog; any other state shows the not-ready toast, both behind the
     * same gates and throttle.
     */
    @Override
    public void onTipStateChanged(int state) {
        if (state == 5) {
            showAdWaiting();
        } else {
            showAdNotReady();
        }
    }
}
