/*
 * Renders one square gallery cell for an ImgEntity and reports its display and clicks to
 * analytics. bind loads either the cached local thumbnail or an image URL or bundled asset, then
 * sets the grayscale filter, the corner flag and the bonus badge. On attach, and whenever EventBus
 * delivers a ColorTabChangeEvent or CategorySelectEvent, showReportTask is queued. That task
 * counts the cell as shown only when its position is past the highest one already recorded for its
 * key in MainFragment.positionCache. A click picks the local thumbnail file or a fallback URL and
 * hands it to the hosting BaseActivity's loadImage.
 */
package com.dalrerio.ui.business.category.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrerio.App;
import com.dalrerio.ImageLoader;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.UserReportManager;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.NetworkUtils;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.adapter.ColorImageAdapter;
import com.dalrerio.ui.business.category.event.CategorySelectEvent;
import com.dalrerio.ui.business.category.event.ColorTabChangeEvent;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.home.MainFragment;
import com.dalrerio.ui.widget.SquareCardView;
import com.dalrerio.ui.widget.dialog.AdWaitDialog;

import java.io.File;

/**
 * 画图列表-图片
 */
public class ColorImageView extends SquareCardView {

    /**
     * Computed once per instance and used to pick the thumbnail URL size, both when binding and
     * when clicking.
     */
    public final int imageSize = com.dalrerio.common.util.NetworkUtils.getImageSize();

    private ImgEntity imgEntity;
    private int position;
    private int tabType;

    private CardView rootCard;
    private ImageView colorImage;
    private ImageView coverImage;
    private LottieAnimationView progressView;
    private ImageView flagImage;
    private ImageView bonusImage;

    private boolean visible = false;

    /**
     * Records at most one "shown" report per position per key, and only when the position moves
     * forward. For example, with positionCache holding 5 for "trending", a cell at position 3
     * returns early. A cell at position 6 reports and stores 6.
     */
    private Runnable showReportTask = new Runnable() {
        @Override
        public void run() {
            // Covers a cell that was bound with null or has not been bound yet. bind stores the
            // null before hiding the view.
            if (imgEntity == null) {
                return;
            }
            // On tab 0, only cells of VIEW_TYPE_1 whose category is the currently selected one are
            // counted. Cells of other categories that attach stay silent.
            if (MainActivity.getCurrentTab() == 0 && tabType == BaseViewTypeAdapter.VIEW_TYPE_1) {
                if (!MainFragment.getSelectedCategory().equals(imgEntity.getCategory())) {
                    return;
                }
                //统计40图
                if (MainFragment.positionCache.containsKey(imgEntity.getCategory())) {
                    int reportedPosition = MainFragment.positionCache.get(imgEntity.getCategory());
                    // A position equal to the stored one also returns, so position 0 is reported
                    // only the first time its key is seen.
                    if (reportedPosition >= ColorImageView.this.position) {
                        return;
                    }
                }

                UserReportManager.SHOW_40PIC++;
                UserReportManager.getInstance().reportUserShow40Pic();
                MainFragment.positionCache.put(imgEntity.getCategory(), ColorImageView.this.position);

                AnalyzeEvent.sendFirebaseEvent("v_image", "show_id_pos", imgEntity.getImgId() + "_" + MainFragment.getSelectedCategory());

                if ("trending".equals(imgEntity.getCategory())) {
                    // The position is zero-based, so one is added. The cell at position 0 is
                    // reported as "1".
                    AnalyzeEvent.sendFirebaseEvent("scr_gallery", "show_picture_pos", String.valueOf(ColorImageView.this.position + 1));
                }
            } else if (MainActivity.getCurrentTab() == 1 && tabType == BaseViewTypeAdapter.VIEW_TYPE_3) {
                //统计40图
                if (MainFragment.positionCache.containsKey("my_work")) {
                    int reportedPosition = MainFragment.positionCache.get("my_work");
                    if (reportedPosition >= ColorImageView.this.position) {
                        return;
                    }
                }

                UserReportManager.SHOW_40PIC++;
                UserReportManager.getInstance().reportUserShow40Pic();
                MainFragment.positionCache.put("my_work", ColorImageView.this.position);

                AnalyzeEvent.sendFirebaseEvent("v_image", "show_id_pos", imgEntity.getImgId() + "_my_work");
            }
        }
    };

    /**
     * Every constructor calls initViews, so the child view fields are set before bind can run.
     */
    public ColorImageView(Context context) {
        super(context);
        initViews();
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static void releaseResources() {
    }

    private void onViewClicked(View view) {
        this.onImageClicked(colorImage);
    }

    /**
     * Works only inside a BaseActivity, because the context is cast to it and loadImage is called
     * on it further down. In any other context the click does nothing.
     */
    private void onImageClicked(final ImageView iv) {
        if (getContext() instanceof BaseActivity) {

            //统计7图
            UserReportManager.CLICK_7PIC++;
            UserReportManager.getInstance().reportUserClick7Pic();
            // This position report is sent on any tab, unlike the tab-gated click event below.
            if ("trending".equals(imgEntity.getCategory())) {
                AnalyzeEvent.sendFirebaseEvent("scr_gallery", "click_picture_pos", String.valueOf(position + 1));
            }

            if (MainActivity.getCurrentTab() == 0 && tabType == BaseViewTypeAdapter.VIEW_TYPE_1) {
                AnalyzeEvent.sendUIEvent(
                        "v_image",
                        "click_id_pos",
                        imgEntity.getImgId() + "_" + imgEntity.getCategory());
            } else if (MainActivity.getCurrentTab() == 1 && tabType == BaseViewTypeAdapter.VIEW_TYPE_3) {
                AnalyzeEvent.sendUIEvent("v_image", "click_id_pos", imgEntity.getImgId() + "_my_work");
            }

            BaseActivity context = (BaseActivity) getContext();
            // The local thumbnail file is the first choice. The cast below relies on getThumbFile
            // returning a File.
            Object model = CachePaths.getThumbFile(imgEntity.getImgId());

            File file = (File) model;
            if (!file.exists()) {
                // With no file and no network, the dialog is shown and loading is abandoned.
                if (!NetworkUtils.isNetworkAvailable(App.context)) {
                    AdWaitDialog.show();
                    return;
                } else {
                    // Fallback order: the sized thumbnail URL, then the PNG URL, then the bundled
                    // trending asset if it exists. If none applies, the empty or null thumbnail
                    // value is passed on unchanged.
                    String pngUrl = imgEntity.getThumbUrl(imageSize);
                    if (TextUtils.isEmpty(pngUrl)) {
                        if (!TextUtils.isEmpty(imgEntity.getPngUrl())) {
                            pngUrl = imgEntity.getPngUrl();
                        } else if (com.dalrerio.common.util.NetworkUtils.isAssetExists(imgEntity.getImgId())) {
                            pngUrl = "file:///android_asset/trending/" + imgEntity.getImgId() + "_png.png";
                        }
                    }
                    model = pngUrl;
                }
            }
            // model is a File when the thumbnail exists on disk, otherwise the chosen URL string.
            context.loadImage(position, imgEntity, iv, model, context.getScreenTag());
        }
    }

    private void initViews() {
        // Inflating with this as the parent adds the layout's children to this card, so the
        // findViewById calls below search that layout.
        inflate(getContext(), R.layout.view_color_image, this);
        rootCard = findViewById(R.id.rootLayout);
        colorImage = findViewById(R.id.imageView);
        coverImage = findViewById(R.id.img_cover);
        progressView = findViewById(R.id.progressBar);
        flagImage = findViewById(R.id.ivFlag);
        bonusImage = findViewById(R.id.imgv_bonus);
    }

    /**
     * Fields are assigned before the null check so showReportTask and clicks always see the
     * current binding.
     */
    public void bind(final ImgEntity imgEntity, final int tabType, final int position) {
        this.imgEntity = imgEntity;
        this.position = position;
        this.tabType = tabType;

        if (imgEntity == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        // A click anywhere on the card is routed to colorImage, which becomes the target passed to
        // loadImage.
        setOnClickListener(this::onViewClicked);
        // The transition name is unique per image id, of the form "<imgId>_gallery".
        ViewCompat.setTransitionName(colorImage, imgEntity.getImgId() + "_" + "gallery");
        boolean colored = false;
        // With exposedFlagA set, the local thumbnail file is shown and the progress spinner is
        // stopped at once. Both Glide caches are skipped, so each bind decodes the file as it
        // currently is on disk.
        if (imgEntity.exposedFlagA) {
            colored = imgEntity.exposedFlagB;
            progressView.pauseAnimation();
            progressView.setVisibility(View.GONE);
            ImageLoader.with(getContext())
                    .load(CachePaths.getThumbFile(imgEntity.getImgId()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.5f)
                    .error(R.drawable.ic_img_fail)
                    .into(colorImage);
            // colored stays false unless exposedFlagA is set. The cover image is laid over the
            // thumbnail only when exposedFlagB is false and a thumbnail PNG exists.
            if (!colored && !TextUtils.isEmpty(imgEntity.getThumbPng())) {
                coverImage.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext())
                        .load(imgEntity.getThumbPng())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(coverImage);
            }
        } else {
            // Same fallback chain as in onImageClicked. The custom target below drives the Lottie
            // spinner and reports the load result.
            String pngUrl = imgEntity.getThumbUrl(imageSize);
            if (TextUtils.isEmpty(pngUrl)) {
                if (!TextUtils.isEmpty(imgEntity.getPngUrl())) {
                    pngUrl = imgEntity.getPngUrl();
                } else if (com.dalrerio.common.util.NetworkUtils.isAssetExists(imgEntity.getImgId())) {
                    pngUrl = "file:///android_asset/trending/" + imgEntity.getImgId() + "_png.png";
                }
            }
            ImageLoader.with(getContext())
                    .load(pngUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .error(R.drawable.ic_img_fail)
                    .into(new DrawableImageViewTarget(colorImage) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
                            super.onResourceReady(resource, animation);
                            progressView.setVisibility(View.GONE);
                            progressView.pauseAnimation();
                            AnalyzeEvent.sendFirebaseEvent10("act_image_load", "gallery", "success");
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressView.setVisibility(View.VISIBLE);
                            progressView.playAnimation();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressView.setVisibility(View.GONE);
                            progressView.pauseAnimation();
                            AnalyzeEvent.sendFirebaseEvent10("act_image_load", "gallery", "fail");
                        }
                    });
        }

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 1 keeps full color and 0 renders grayscale, so images without exposedFlagA
        // appear gray.
        matrix.setSaturation(imgEntity.exposedFlagA ? 1f : 0);
        colorImage.setColorFilter(new ColorMatrixColorFilter(matrix));

        // Every branch sets flagImage's visibility explicitly, so a repeated bind never keeps the
        // previous item's flag.
        if (tabType == ColorImageAdapter.VIEW_TYPE_1) {
            if (!colored) {
                // On usage day 0, only the first four trending cells (positions 0–3) get the
                // "new" flag.
                if ("trending".equals(imgEntity.getCategory()) && !imgEntity.exposedFlagA && NetworkConfig.getUsageDays() == 0) {
                    if (position == 0 || position == 1 || position == 2 || position == 3) {
                        flagImage.setImageResource(R.drawable.ic_new);
                        flagImage.setVisibility(View.VISIBLE);
                    } else {
                        flagImage.setVisibility(View.GONE);
                    }
                } else if ("trending".equals(imgEntity.getCategory()) && !imgEntity.exposedFlagA && imgEntity.getDay() == NetworkConfig.getUsageDays()) {
                    flagImage.setImageResource(R.drawable.ic_new);
                    flagImage.setVisibility(View.VISIBLE);
                } else {
                    flagImage.setImageDrawable(null);
                    flagImage.setVisibility(View.GONE);
                }
            } else {
                flagImage.setImageResource(R.drawable.ic_self_check_true);
                flagImage.setVisibility(View.VISIBLE);
            }
        } else if (tabType == ColorImageAdapter.VIEW_TYPE_3) {
            if (colored) {
                flagImage.setImageResource(R.drawable.ic_self_check_true);
                flagImage.setVisibility(View.VISIBLE);
            } else {
                flagImage.setVisibility(View.GONE);
            }
        } else {
            flagImage.setVisibility(View.GONE);
        }
        // The bonus badge follows exposedFlagC on every bind.
        bonusImage.setVisibility(imgEntity.isExposedFlagC() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HandlerUtils.removeCallbacks(showReportTask);
        // Removing before posting keeps at most one pending report. A delay of 0 runs it on a
        // later handler pass, after attachment completes.
        HandlerUtils.postDelayed(showReportTask, 0);
        // Registration is paired with unregister in onDetachedFromWindow. onEvent is this object's
        // subscriber method.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending report on detach stops a recycled or removed cell from reporting
        // later.
        HandlerUtils.removeCallbacks(showReportTask);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        progressView.pauseAnimation();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BaseEvent event) {
        // Tab switches and category selections re-run the report, because showReportTask's checks
        // depend on the current tab and the selected category.
        if (event instanceof ColorTabChangeEvent || event instanceof CategorySelectEvent) {
            HandlerUtils.removeCallbacks(showReportTask);
            HandlerUtils.postDelayed(showReportTask, 0);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;

        if (!visible && App.getActiveActivityCount() <= 0) {
            releaseResources();
        }
    }
}
