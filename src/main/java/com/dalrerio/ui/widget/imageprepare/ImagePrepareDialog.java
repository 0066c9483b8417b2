/*
 * Shows a full-screen dialog for one saved coloring image. It offers to continue an unfinished
 * work, or to share, download, replay, restart or delete a finished one. onCreate finds the views,
 * uses ColorWorkStorage.isInfoSaved to pick the mode, wires that mode's buttons and loads the
 * thumbnail and optional cover. For finished work, LoadImageTask decodes the saved bitmaps and
 * steps off the main thread and feeds them to the fill view; replayRunnable then swaps the preview
 * for the replay button. Continue, restart and delete dismiss the dialog first and then call the
 * ColorImageOperations listener; restart and delete only do so after the animated confirm panel.
 */
package com.dalrerio.ui.widget.imageprepare;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.ImageLoader;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.color.fill.FillConfig;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.TaskItem;
import com.dalrerio.color.fill.data.source.BitmapSource;
import com.dalrerio.color.fill.data.source.FileSource;
import com.dalrerio.color.fill.data.source.ImageSource;
import com.dalrerio.color.fill.util.BitmapUtils;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.UserReportManager;
import com.dalrerio.common.util.IntegerSetUtils;
import com.dalrerio.data.convert.ImgEntityConverter;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.data.model.PlanRegion;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.NetworkUtils;
import com.dalrerio.library.base.StringUtils;
import com.dalrerio.ui.business.color.action.ColorImageOperations;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.pager.AnimatorEndListener;
import com.dalrerio.ui.permission.PermissionSnackbarListener;
import com.dalrerio.ui.widget.dialog.AdWaitDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ImagePrepareDialog extends AlertDialog {

    /**
     * Key for every storage lookup, cache file path and analytics event in this dialog.
     */
    private String imageId;

    /**
     * Passed through unchanged to listener.edit and listener.restart.
     */
    private String from;

    /**
     * Loaded into coverImage only for unfinished work; a null or empty path leaves the cover
     * hidden.
     */
    private String coverPath;

    private View rootContainer;

    private FillColorImageView fillImageView;

    private ImageView previewImage;

    private ImageView coverImage;

    private View closeButton;

    private Activity activity;

    /**
     * Stays null until startLoadImageTask runs for finished work; dismiss cancels it if it has not
     * finished.
     */
    private LoadImageTask loadImageTask;

    private ColorImageOperations listener;

    private View continueContainer;

    private ImageView shareButton;

    private View restartButton;

    private View downloadButton;

    private View deleteButton;

    private TextView continueButton;

    private ImageView replayImage;

    /**
     * The sliding panel inside confirmRoot; its height sets how far the panel and its close button
     * travel.
     */
    private View confirmView;

    /**
     * Full-size overlay that fades in and out around confirmView; tapping it closes the panel.
     */
    private View confirmRoot;

    private View confirmCloseButton;

    private TextView cancelText;

    private TextView confirmTitle;

    private TextView confirmDesc;

    private TextView restartOrDeleteText;

    /**
     * Posted one second after the fill data is ready and again at the end of each replay.
     * INVISIBLE keeps the preview's layout space, so the replay button appears without a layout
     * jump. dismiss removes any pending post.
     */
    private Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            replayImage.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.INVISIBLE);
        }
    };

    private ImageView watermarkImage;



    /**
     * Only stores the arguments. Views are looked up in onCreate, so no view field may be used
     * before the dialog is created.
     */
    public ImagePrepareDialog(Activity activity, String imageId, String from, String coverPath, ColorImageOperations listener) {
        super(activity, R.style.ColorImgPrepareDialog);
        this.activity = activity;
        this.imageId = imageId;
        this.from = from;
        this.coverPath = coverPath;
        this.listener = listener;
    }

    void onLoadFailed() {

    }

    /**
     * Runs on the main thread from onPostExecute, and only while the dialog is still showing; the
     * static preview stays visible for one more second before replayRunnable runs.
     */
    void onFillDataReady(ImageSource imageSource) {
        fillImageView.setImageSource(imageSource);
        HandlerUtils.postDelayed(replayRunnable, 1000L);
    }

    /**
     * Assumes onCreate has run, since the view fields it touches are set in initViews. After
     * super.dismiss, isShowing is false, so a running LoadImageTask stops at its next isShowing
     * check. Removing replayRunnable keeps the replay button from appearing on a closed dialog.
     * The fill view's machine is released last.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        HandlerUtils.removeCallbacks(replayRunnable);
        if (loadImageTask != null && loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadImageTask.cancel(true);
        }
        confirmCloseButton.clearAnimation();
        confirmView.clearAnimation();
        confirmRoot.clearAnimation();
        fillImageView.releaseMachine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            final Window window = getWindow();
            // MATCH_PARENT together with zero decor padding lets the content cover the whole
            // screen instead of the default dialog inset.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            final WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(wlp);
        }
        setContentView(R.layout.dialog_img_prepare2);
        // Taps outside do not close the dialog, so the close button and the action buttons are the
        // intended exits.
        setCanceledOnTouchOutside(false);

        // initViews must run before setupButtons and loadImages, because both read the view fields
        // it fills.
        initViews();
        // True only when the finished work's info is saved; this one flag selects every
        // mode-specific branch below.
        final boolean completed = ColorWorkStorage.isInfoSaved(imageId);
        setupButtons(completed);
        loadImages(completed);

        if (completed) {
            AnalyzeEvent.sendUIEvent("dlg_finish_image", "show", imageId);
            // The finished work is loaded into the fill view once the dialog shows, so that
            // replay has its steps.
            HandlerUtils.post(this::startLoadImageTask);
        } else {
            AnalyzeEvent.sendUIEvent("dlg_continue_image", "show", imageId);
        }
    }

    @Override
    protected void onStop() {
    }

    /**
     * Runs from a main-thread post, so the dialog may already be closed by then. A missing saved
     * entity or a closed dialog ends here with no task, and loadImageTask stays null.
     */
    private void startLoadImageTask() {
        ImgEntity entity = ColorWorkStorage.loadImgBean(imageId);
        if (entity == null || !isShowing()) {
            return;
        }
        loadImageTask = new LoadImageTask(this, ImgEntityConverter.toModel(entity));
        loadImageTask.execute();
    }

    /**
     * The thumbnail skips both Glide caches, so the file at the same path is read again on every
     * show. The cover uses the full disk cache and first shows a half-size thumbnail request.
     */
    private void loadImages(boolean completed) {
        final File thumb = CachePaths.getThumbFile(imageId);
        ImageLoader.with(getContext()).load(thumb)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(previewImage);

        if (!completed && !StringUtils.isEmpty(coverPath)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(coverPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .into(coverImage);
        }
    }

    /**
     * The continue container, restart and delete views exist in both modes but get different
     * handlers. For example, completed=true turns the continue text into "share" and binds
     * onShareClick, while completed=false binds onContinueClick and hides replay, share and
     * download.
     */
    private void setupButtons(boolean completed) {
        if (completed) {
            replayImage.setOnClickListener(this::onReplayClick);
            shareButton.setVisibility(View.VISIBLE);
            continueButton.setText(R.string.common_btn_share_image);

            continueContainer.setOnClickListener(this::onShareClick);
            restartButton.setOnClickListener(this::onRestartFinishClick);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(this::onDownloadClick);
            deleteButton.setOnClickListener(this::onDeleteFinishClick);

        } else {
            replayImage.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            watermarkImage.setVisibility(View.INVISIBLE);
            continueButton.setText(R.string.common_btn_continue);

            continueContainer.setOnClickListener(this::onContinueClick);
            restartButton.setOnClickListener(this::onRestartClick);
            deleteButton.setOnClickListener(this::onDeleteClick);
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * The permission check is asynchronous; the event and share report are sent on click whether
     * or not the permission is granted.
     */
    private void onShareClick(View view) {
        requestSharePermission();

        AnalyzeEvent.sendUIEvent("dlg_finish_image", "click_share", imageId);
        UserReportManager.getInstance().reportUserPictureShare();
    }

    /**
     * With no network, only AdWaitDialog is shown; no confirm panel opens and no event is sent.
     */
    private void onRestartFinishClick(View view) {

        if (!NetworkUtils.isNetworkAvailable(App.instance)) {
            AdWaitDialog.show();
            return;
        }

        showConfirm(true, false);

        AnalyzeEvent.sendUIEvent("dlg_finish_image", "click_restart", imageId);
    }

    /**
     * Unlike restart, delete opens its confirm panel without any network check.
     */
    private void onDeleteFinishClick(View view) {

        showConfirm(true, true);

        AnalyzeEvent.sendUIEvent("dlg_finish_image", "click_delete", imageId);
    }

    private void onDownloadClick(View view) {
        requestDownloadPermission();

        AnalyzeEvent.sendUIEvent("dlg_finish_image", "click_download", imageId);
        UserReportManager.getInstance().reportUserPictureDownload();
    }

    /**
     * The dialog is dismissed before the listener opens the editor, which also cancels pending
     * replay posts.
     */
    private void onContinueClick(View view) {
        dismiss();
        listener.edit(imageId, from);

        AnalyzeEvent.sendUIEvent("dlg_continue_image", "click_continue", imageId);
    }

    private void onRestartClick(View view) {

        if (!NetworkUtils.isNetworkAvailable(App.instance)) {
            AdWaitDialog.show();
            return;
        }

        showConfirm(false, false);

        AnalyzeEvent.sendUIEvent("dlg_continue_image", "click_restart", imageId);
    }

    private void onDeleteClick(View view) {

        showConfirm(false, true);

        AnalyzeEvent.sendUIEvent("dlg_continue_image", "click_delete", imageId);
    }

    private void onReplayClick(View view) {
        replayAnimation();
    }

    /**
     * Disabling touch and zoom leaves the fill view display-only inside the dialog. coverImage
     * starts GONE, and loadImages reveals it only for unfinished work with a cover path.
     */
    private void initViews() {
        rootContainer = findViewById(R.id.rootContainer);
        previewImage = findViewById(R.id.ivImage);
        coverImage = findViewById(R.id.img_cover);
        coverImage.setVisibility(View.GONE);
        fillImageView = findViewById(R.id.fillColorImageView);
        fillImageView.setPanLimit(3);
        fillImageView.setEnableTouch(false);
        fillImageView.setZoomEnabled(false);
        closeButton = findViewById(R.id.btnClose);
        continueContainer = findViewById(R.id.linel_continue_or_share);
        continueButton = findViewById(R.id.imgv_continue_or_share);
        shareButton = findViewById(R.id.imgv_btn_share);
        restartButton = findViewById(R.id.img_restart);
        downloadButton = findViewById(R.id.img_download);
        deleteButton = findViewById(R.id.img_delete);
        watermarkImage = findViewById(R.id.imgv_water_marker);
        replayImage = findViewById(R.id.imgv_replay_anim);

        confirmRoot = findViewById(R.id.relel_confirm_root);
        confirmRoot.setOnClickListener(this::onConfirmRootClick);
        confirmView = findViewById(R.id.relel_confirm);
        confirmCloseButton = findViewById(R.id.imgv_confirm_close);
        confirmCloseButton.setOnClickListener(this::onConfirmCloseClick);
        confirmTitle = findViewById(R.id.txtv_confirm_title);
        confirmDesc = findViewById(R.id.txtv_confirm_desc);
        restartOrDeleteText = findViewById(R.id.txtv_restart_or_delete);
        cancelText = findViewById(R.id.txtv_cancel);
        cancelText.setOnClickListener(this::onCancelClick);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        hideConfirm();
    }

    private void onConfirmCloseClick(View view) {
        hideConfirm();
    }

    private void onConfirmRootClick(View view) {
        hideConfirm();
    }

    /**
     * The title and description are first chosen by finished; delete then overrides the title and
     * hides the description. For example, finished=true and delete=false shows title1 and desc1
     * with "restart", while any delete=true shows the delete title alone with "delete". The
     * confirm click listener is replaced on each call so it captures the current pair of flags.
     */
    private void showConfirm(boolean finished, boolean delete) {

        if (finished) {
            confirmTitle.setText(R.string.color_image_restart_confirm_title1);
            confirmDesc.setText(R.string.color_image_restart_confirm_desc1);
        } else {
            confirmTitle.setText(R.string.color_image_restart_confirm_title2);
            confirmDesc.setText(R.string.color_image_restart_confirm_desc2);
        }

        if (delete) {
            confirmTitle.setText(R.string.color_image_delete_confirm_title);
            confirmDesc.setVisibility(View.GONE);
            restartOrDeleteText.setText(R.string.common_btn_delete);
        } else {
            confirmDesc.setVisibility(View.VISIBLE);
            restartOrDeleteText.setText(R.string.common_btn_restart);
        }


        restartOrDeleteText.setOnClickListener(view -> onConfirmClick(delete, finished, view));

        confirmRoot.setVisibility(View.VISIBLE);

        // Fall back to the layout's panel height when the panel has not been measured yet
        int childHeight = confirmView.getHeight() > 0 ? confirmView.getHeight() : App.instance.getResources().getDimensionPixelSize(R.dimen.s240);

        // The panel and its close button start one panel height below their resting place and
        // slide up to 0 after the overlay has faded in for 200 ms.
        confirmView.setTranslationY(childHeight);
        confirmCloseButton.setTranslationY(childHeight);

        // ViewPropertyAnimator keeps its listener between animations; setting a plain listener
        // here replaces the one from hideConfirm, whose end callback would set the root GONE
        // again.
        confirmRoot.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorEndListener())
                .start();

        confirmView.animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        confirmCloseButton.animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();

    }

    /**
     * The panel and close button slide down by the panel height over 300 ms. Meanwhile the overlay
     * waits 300 ms, fades over 200 ms and then becomes GONE, so it stops catching touches.
     */
    private void hideConfirm() {

        confirmRoot.animate()
                .alpha(0.0f)
                .setStartDelay(300)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        confirmRoot.setVisibility(View.GONE);
                    }
                })
                .start();

        confirmView.animate()
                .translationY(confirmView.getHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        confirmCloseButton.animate()
                .translationY(confirmView.getHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Dismisses first, then picks the event name from both flags: finished=false with delete=true
     * sends "dlg_delete_unfinish", and finished=true with delete=false sends "dlg_restart_finish".
     * Only then is the listener called.
     */
    private void onConfirmClick(boolean delete, boolean finished, View view) {

        dismiss();

        if (delete) {
            final String[] evt = finished ? new String[]{"dlg_delete_finish", "click_delete", imageId} : new String[]{"dlg_delete_unfinish", "click_delete", imageId};
            AnalyzeEvent.sendUIEvent(evt);
            listener.delete(imageId);
        } else {
            final String[] evt = finished ? new String[]{"dlg_restart_finish", "click_restart", imageId} : new String[]{"dlg_restart_unfinish", "click_restart", imageId};
            AnalyzeEvent.sendUIEvent(evt);
            listener.restart(imageId, from);
        }
    }

    // Plays the recorded fill steps again from the start, then shows the replay button
    private void replayAnimation() {
        // The replay button is hidden while the steps play, and replayRunnable brings it back at
        // the end.
        replayImage.setVisibility(View.GONE);
        // The machine is reset before the executed steps are read and queued again from the start.
        fillImageView.resetMachine();
        List<NodeItem> tasks = fillImageView.getExecutedTask();
        int taskCount = tasks.size();
        // Each step is queued with its index and the total, so three steps go in as (0 of 3), (1
        // of 3) and (2 of 3).
        for (int i = 0; i < taskCount; i++) {
            fillImageView.enqueueTaskAt(tasks.get(i), i, taskCount);
        }
        // This extra operation is queued after every step; it posts replayRunnable to the main
        // thread so the replay button shows again once playback reaches it.
        TaskItem task = new TaskItem();
        task.action = new Runnable() {
            @Override
            public void run() {
                HandlerUtils.post(replayRunnable);
            }
        };
        fillImageView.enqueueOperation(task);
    }

    /**
     * Dexter checks WRITE_EXTERNAL_STORAGE for the host activity. A grant calls
     * onSharePermissionGranted, and the snackbar shown on rootContainer comes from the builder,
     * with a Settings action. The snackbar callbacks only log.
     */
    private void requestSharePermission() {
        final PermissionSnackbarListener listener = PermissionSnackbarListener.Builder
                .create(rootContainer, R.string.alert_storage_required_share)
                .setActionText(getContext().getString(R.string.common_btn_settings))
                .setGrantedCallback(this::onSharePermissionGranted)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        Logger.debug("permission", " ========> ");
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        Logger.debug("permission", " ========> ");
                    }
                })
                .build();
        Dexter.withActivity(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(listener).check();
    }

    /**
     * Same flow as the share request, with download text; a grant leads to
     * onDownloadPermissionGranted.
     */
    private void requestDownloadPermission() {
        final PermissionSnackbarListener listener = PermissionSnackbarListener.Builder
                .create(rootContainer, R.string.alert_storage_required_download)
                .setActionText(getContext().getString(R.string.common_btn_settings))
                .setGrantedCallback(this::onDownloadPermissionGranted)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        Logger.debug("permission", " ========> ");
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        Logger.debug("permission", " ========> ");
                    }
                })
                .build();
        Dexter.withActivity(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(listener).check();
    }

    /**
     * Share needs the activity as well as the id; download below needs only the id.
     */
    private void onSharePermissionGranted(PermissionGrantedResponse response) {
        Logger.debug("permission", " STORAGE permission granted");
        listener.share(activity, imageId);
    }

    private void onDownloadPermissionGranted(PermissionGrantedResponse response) {
        Logger.debug("permission", " STORAGE permission granted");
        listener.saveToGallery(imageId);
    }

    /**
     * Decodes a finished work's saved state off the main thread. It reaches the dialog only
     * through a weak reference and checks isShowing before each use.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, ImageSource> {

        /**
         * Model built from the saved ImgEntity; it supplies the id, the plan regions and the fill
         * centers.
         */
        private ColorImageDetail dataSource;

        private Reference<ImagePrepareDialog> dialogRef;

        LoadImageTask(ImagePrepareDialog dialog, ColorImageDetail dataSource) {
            this.dialogRef = new WeakReference<>(dialog);
            this.dataSource = dataSource;
        }

        /**
         * Each failure returns null, and onPostExecute treats null as a failed load. Work without
         * plan regions or centers stops before any file is read.
         */
        @Override
        protected ImageSource doInBackground(Void... voids) {
            final String imageId = dataSource.getId();
            final PlanRegion[] regions = dataSource.getPlan();
            final HashMap<Integer, ColorFillArea> centers = dataSource.getCenter();
            if (regions == null || regions.length == 0 || centers == null || centers.size() == 0) {
                return null;
            }
            ImageSource imageSource;
            // The config flag picks the source type: a file source opened with the config value,
            // or a bitmap decoded to a limit of value times 2048. For example, a value of 0.75
            // gives 1536, and the int cast drops any fraction.
            if (FillConfig.isUsePdf()) {
                imageSource = FileSource.create(CachePaths.getSourceFile(imageId), FillConfig.getValue());
            } else {
                final int size = (int) (FillConfig.getValue() * 2048);
                Bitmap origin;
                try {
                    origin = BitmapUtils.decodeScaled(CachePaths.getSourceFile(imageId), size);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (origin == null) {
                    return null;
                }
                imageSource = BitmapSource.create(origin);
            }
            try {
                // The region bitmap is required; if it cannot be decoded, the file is deleted and
                // the load fails.
                Bitmap redoBitmap = BitmapFactory.decodeFile(CachePaths.getRegionFile(imageId).getAbsolutePath());
                if (redoBitmap == null) {
                    CachePaths.getRegionFile(imageId).delete();
                    return null;
                }
                Bitmap maskBitmap;
                Bitmap artistBitmap;

                // Maps each region's index in the plan array to the set of area ids listed in that
                // region.
                HashMap<Integer, Set<Integer>> planAreas = new HashMap<Integer, Set<Integer>>();
                for (int i = 0; i < regions.length; i++) {
                    planAreas.put(i, IntegerSetUtils.toIntegerSet(regions[i].areas));
                }

                // A missing or undecodable mask falls back to a blank ARGB_8888 bitmap the size of
                // the region bitmap, so the fill view always receives a mask.
                File maskFile = CachePaths.getEditedFile(imageId);
                if (!maskFile.exists()) {
                    maskBitmap = Bitmap.createBitmap(redoBitmap.getWidth(), redoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    final BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inMutable = true;
                    maskBitmap = BitmapUtils.ensureMutable(BitmapFactory.decodeFile(maskFile.getAbsolutePath(), opts));
                    if (maskBitmap == null) {
                        maskBitmap = Bitmap.createBitmap(redoBitmap.getWidth(), redoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                }

                // The artist layer is optional and may stay null. An undecodable file is deleted,
                // and a decoded one is marked as having alpha.
                File artistFile = CachePaths.getArtistFile(imageId);
                if (!artistFile.exists()) {
                    artistBitmap = null;
                } else {
                    final BitmapFactory.Options artistOptions = new BitmapFactory.Options();
                    artistOptions.inMutable = true;
                    artistOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    artistBitmap = BitmapUtils.ensureMutable(BitmapFactory.decodeFile(artistFile.getAbsolutePath(), artistOptions));
                    if (artistBitmap != null) {
                        artistBitmap.setHasAlpha(true);
                    } else {
                        artistFile.delete();
                    }
                }

                final HashMap<Integer, ColorBounds> boundsMap = ColorWorkStorage.loadAreaMap(imageId);
                List<NodeItem> executedTask = ColorWorkStorage.loadExecutedTasks(imageId);

                // The dialog is checked again after the slow decoding, so a closed dialog is never
                // handed data.
                ImagePrepareDialog imagePrepareDialog = dialogRef.get();
                if (imagePrepareDialog == null || !imagePrepareDialog.isShowing()) {
                    return null;
                }

                // Every decoded layer, the area bounds, the executed steps, the centers and the
                // plan areas go to the fill view in one call. The image source is returned for the
                // main thread to set.
                imagePrepareDialog.fillImageView.initData(maskBitmap, redoBitmap, artistBitmap, boundsMap, executedTask, centers, planAreas);
                return imageSource;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread, and AsyncTask skips it for a cancelled task. A null source goes
         * to onLoadFailed; anything else to onFillDataReady.
         */
        @Override
        protected void onPostExecute(ImageSource source) {
            ImagePrepareDialog imagePrepareDialog = dialogRef.get();
            if (imagePrepareDialog == null || !imagePrepareDialog.isShowing()) {
                return;
            }
            if (source == null) {
                imagePrepareDialog.onLoadFailed();
            } else {
                imagePrepareDialog.onFillDataReady(source);
            }
        }
    }
}
