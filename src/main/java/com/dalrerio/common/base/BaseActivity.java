/*
 * Base for the app's activities: onCreate builds either a shared frame with toolbar and content
 * containers or a view supplied wholly by the subclass, sets up FileDownloader once per process,
 * registers with EventBus and then calls the onSetup hook. Opening a picture runs through
 * loadImage, where a work that ColorWorkStorage reports complete first gets an options dialog
 * whose edit and restart actions route back into onImageEdit and onImageReset, while any other
 * work opens directly. Each path ends in openImageIfValid, which launches ColorDrawActivity with
 * load type 1, 2 or 3 when animateToView is set. onDestroy unregisters from EventBus and dismisses
 * a dialog still showing.
 */
package com.dalrerio.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.ImageLoader;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.Analyze;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.analyze.PictureTimeRecorder;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.broadcast.BroadcastHelper;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.ui.activity.SplashActivity;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.color.action.ColorImagePresenter;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;
import com.dalrerio.ui.widget.imageprepare.ImagePrepareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * AppCompatActivity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so the FileDownloader setup runs on the first activity created in the process; it
     * stays false if the setup throws, and the next activity tries again.
     */
    private static boolean filedownloaderInitialized;
    private Target<?> requestTarget;
    /**
     * Only one options dialog exists at a time: showing a new one dismisses the previous, and
     * onDestroy dismisses it if still showing.
     */
    private ImagePrepareDialog actionDialog;
    /**
     * Both containers are assigned only in the default layout path; with usesDefaultLayout() false
     * they stay null, so setupToolbar and showFragment rely on the default layout.
     */
    protected ViewGroup toolbarContainer;
    protected ViewGroup contentContainer;
    protected LayoutInflater inflater;

    /**
     * Subclasses return false to supply the whole screen from createContentView, which then
     * receives a null container.
     */
    protected boolean usesDefaultLayout() {
        return true;
    }

    /**
     * Passed to ImagePrepareDialog to identify the screen; subclasses override the empty default.
     */
    public String getScreenTag() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (usesDefaultLayout()) {
            setContentView(R.layout.activity_base);

            inflater = LayoutInflater.from(this);
            contentContainer = findViewById(R.id.fram_Container);
            View contentView = createContentView(inflater, contentContainer);
            // A view inflated with attachToRoot true already has this container as parent, and
            // adding it again would throw IllegalStateException, so only a parentless view is
            // added.
            if (contentView != null && contentView.getParent() == null) {
                contentContainer.addView(contentView);
            }
            toolbarContainer = findViewById(R.id.fram_toolbar);
        } else {
            inflater = LayoutInflater.from(this);
            setContentView(createContentView(inflater, null));
        }

        //Initialize FileDownloader
        try {
            if (!filedownloaderInitialized) {
                com.liulishuo.filedownloader.FileDownloader.setupOnApplicationOnCreate(App.getInstance())
                        .connectionCreator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Creator())
                        .commit();
                com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = false;
                filedownloaderInitialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SplashActivity is left out here and in onDestroy; the two checks must stay matched, or a
        // destroyed activity would stay registered with EventBus.
        if (!(this instanceof SplashActivity)) {
            EventBus.getDefault().register(this);
        }

        // Runs after the content view, FileDownloader and EventBus registration are in place, so
        // subclass setup can use all three.
        onSetup(savedInstanceState);

        // 上报页面浏览
        if (AnalyzeEvent.enableAnalyzeEvent) {
            Analyze.screenView(getClass().getSimpleName());
        }
    }

    protected void onSetup(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!(this instanceof SplashActivity)) {
            EventBus.getDefault().unregister(this);
        }
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        if (requestTarget != null) {
            ImageLoader.with(App.context).clear(requestTarget);
        }

    }

    /**
     * 创建内容界面
     *
     * @param inflater               the LayoutInflater to instantiate the view
     * @param container              the content container the view is added to;
     *                               null if {@link #usesDefaultLayout()} returns false
     * @return the content view
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 添加toolbar
     */
    public void addToolBar(View toolbarContainer) {
    }

    /**
     * Inflating with toolbarContainer as root attaches the toolbar and returns the container, so
     * the lookups below search inside it. toolbarColor is a background resource id and
     * toolbarTitle a string resource id.
     */
    public void setupToolbar(int toolbarColor, int toolbarTitle) {
        View toolbar = inflater.inflate(R.layout.layout_default_toolbar, toolbarContainer);
        ViewGroup rlToolbar = toolbar.findViewById(R.id.ralel_toolbar);
        rlToolbar.setBackgroundResource(toolbarColor);

        ImageView imgBack = toolbar.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(view -> onBackClicked(view));

        TextView txtvTitle = toolbar.findViewById(R.id.txtv_title);
        txtvTitle.setText(toolbarTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar back arrow goes through finishActivity so subclasses can change what back does.
     */
    private void onBackClicked(View view) {
        finishActivity();
    }

    /**
     * 定义布局中back点击事件
     */
    protected void finishActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // An exception thrown by super.onResume is printed and swallowed instead of ending the
        // activity.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
    }

    /**
     * Adds on top of whatever the content container holds; nothing is replaced or put on the back
     * stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fram_Container, fragment);
        transaction.commit();
    }

    /**
     * Posts even when already on the main thread, so the runnable runs after the current message
     * rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {
        HandlerUtils.getMainHandler().post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delay) {
        HandlerUtils.getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * Returns true only when a dialog was shown: the work must be complete in ColorWorkStorage,
     * the activity must not be finishing or destroyed, and show() must not throw. On false,
     * loadImage opens the image directly.
     */
    protected boolean showImageOptionsDialog(final int type, ImgEntity entity, final ImageView imageView, final Object animateToView, final String from, final String optType) {
        final String imgId = entity.getImgId();
        if (ColorWorkStorage.isEditedComplete(imgId)) {
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            if (isFinishing() || isDestroyed()) return false;
            // The presenter keeps its default share and delete and redirects edit and restart to
            // this activity's hooks, capturing the arguments of this call.
            actionDialog = new ImagePrepareDialog(this, imgId, getScreenTag(), entity.getThumbPng(), new ColorImagePresenter(this) {
                @Override
                public void share(Activity context, String imgId) {
                    super.share(context, imgId);
                }

                @Override
                public void delete(String imgId) {
                    super.delete(imgId);
                }

                @Override
                public void edit(String imgId, String from) {
                    BaseActivity.this.onImageEdit(type, entity, imageView, animateToView, from, optType);
                }

                @Override
                public void restart(String imgId, String from) {
                    BaseActivity.this.onImageReset(type, entity, imageView, animateToView, from, optType);
                }
            });
            try {
                actionDialog.show();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    protected void onImageEdit(int type, ImgEntity entity, final ImageView imageView, final Object animateToView, String from, String optType) {
        openImageIfValid(entity, imageView, animateToView, 3, from, optType);
    }

    /**
     * Clears the timing record and the saved work, tells broadcast receivers and EventBus
     * subscribers the image changed, and only then reopens it with load type 2.
     */
    protected void onImageReset(int type, ImgEntity entity, final ImageView imageView, final Object animateToView, String from, String optType) {
        final String imgId = entity.getImgId();
        PictureTimeRecorder.clearRecord(this, imgId);
        ColorWorkStorage.deleteWork(imgId);
        BroadcastHelper.sendImageChanged(this, imgId);
        EventBus.getDefault().post(new ColorImageChangeEvent(imgId));
        openImageIfValid(entity, imageView, animateToView, 2, from, optType);
    }

    protected void loadImageOfType(int type, ImgEntity entity, ImageView imageView, Object animateToView, int loadType, String from, String optType) {
        openImageIfValid(entity, imageView, animateToView, loadType, from, optType);
    }

    /**
     * Entry point for opening a picture; an empty optType is passed on both paths.
     */
    public void loadImage(int type, ImgEntity entity, final ImageView imageView, final Object animateToView, String from) {
        if (!showImageOptionsDialog(type, entity, imageView, animateToView, from, "")) {
            loadImageOfType(type, entity, imageView, animateToView, 1, from, "");
        }
    }

    protected void launchColorDraw(ImgEntity image, int type, String from, String optType) {
        // Passes the fixed value 13 alongside the caller's type, origin and optType.
        ColorDrawActivity.launchWithFrom(this, image.getImgId(), type, from, 13, optType);
    }

    @SuppressLint("CheckResult")
    protected void openImageIfValid(ImgEntity entity, final ImageView imageView, final Object animateToView, int type, String from, String optType) {
        if (animateToView == null) {
            Logger.e(getClass().getSimpleName(), "some thing err");
            return;
        }
        launchColorDraw(entity, type, from, optType);
    }
}
