/*
 * A screen that hosts a TextureFragment for one image, with the image id and foreground flag
 * passed as intent extras by start. The toolbar's right button saves the fragment's result bitmap
 * through SaveBitmapTask, and the screen stays open. Back and toolbar close both run ExitSaveTask.
 * It saves a thumbnail in the background, shows a toast if that worked, posts a
 * ColorImageChangeEvent, shows a detail ad and finishes. Both tasks hold the activity weakly and
 * stop quietly once it is destroyed.
 */
package com.dalrerio.ui.business.color.draw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.util.ImageSaveUtils;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ColorTextureActivity extends BaseActivity {
    private ImageView rightImage;
    private String imageId;
    private boolean drawForeground;
    private TextureFragment textureFragment;

    /**
     * These extra keys must match the ones onSetup reads.
     */
    public static void start(Context context, String imageId, boolean drawForeground) {
        Intent intent = new Intent(context, ColorTextureActivity.class);
        intent.putExtra("image_id", imageId);
        intent.putExtra("is_draw_foreground", drawForeground);
        context.startActivity(intent);
    }

    @Override
    protected void onSetup(Bundle bundle) {
        super.onSetup(bundle);
        setupToolbar(R.drawable.bg_main_title_shape, R.string.common_btn_add_filter);

        rightImage = findViewById(R.id.imgRight);
        rightImage.setVisibility(View.VISIBLE);
        // This button saves the result and stays on screen.
        rightImage.setOnClickListener(this::onSaveClicked);

        imageId = getIntent().getStringExtra("image_id");
        // When the extra is absent, drawing in the foreground is assumed.
        drawForeground = getIntent().getBooleanExtra("is_draw_foreground", true);
        textureFragment = TextureFragment.newInstance(imageId, drawForeground);
        showFragment(textureFragment);
    }

    @Override
    protected void finishActivity() {
        // Routing close through onBackPressed makes the toolbar's close also run the thumbnail
        // save.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // exitTask is never cleared, so repeated back presses while saving are ignored and only
        // one exit save runs per activity instance.
        if (exitTask == null) {
            exitTask = new ExitSaveTask(this, true);
            exitTask.execute();
        }
    }

    private void onSaveClicked(View view) {
        // The result bitmap is taken on the main thread at click time. The name is the image id,
        // an underscore and the fragment's file name. Each click starts a new task.
        saveTask = new SaveBitmapTask(this, textureFragment.getResultBitmap(), imageId + "_" + textureFragment.getFileName());
        saveTask.execute();
    }

    /**
     * Returns false with no fragment, which gives no toast on exit.
     */
    private boolean saveThumbnail() {
        if(textureFragment != null){
             return textureFragment.saveThumbnail();
        }
        return false;
    }

    private ExitSaveTask exitTask;

    private static class ExitSaveTask extends AsyncTask<Object, Object, Object> {

        private Reference<ColorTextureActivity> activityRef;
        private boolean finishOnDone;

        ExitSaveTask(ColorTextureActivity activity, boolean finishOnDone) {
            this.activityRef = new WeakReference<>(activity);
            this.finishOnDone = finishOnDone;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ColorTextureActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return null;
            }

            // saveThumbnail runs on the background thread, so the fragment's thumbnail work stays
            // off the main thread.
            return activity.saveThumbnail();
        }

        @Override
        protected void onPostExecute(Object o) {
            ColorTextureActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // Only a true result shows the toast. A null result, from a destroyed activity, shows
            // nothing.
            if (o instanceof Boolean && (boolean) o) {
                ToastUtils.show(R.string.color_img_effect_saved);
            }

            // onBackPressed always passes true, so the event, the ad and finish follow even when
            // saving failed.
            if (finishOnDone) {
                EventBus.getDefault().post(new ColorImageChangeEvent(activity.imageId));
                AdManager.getInstance().showDetailAd();
                activity.finish();
            }

        }
    }

    private SaveBitmapTask saveTask;

    private static class SaveBitmapTask extends AsyncTask<Object, Object, Object> {

        private Reference<ColorTextureActivity> activityRef;
        private Bitmap bitmap;
        private String imagePath;

        SaveBitmapTask(ColorTextureActivity activity, Bitmap bitmap, String imagePath) {
            this.activityRef = new WeakReference<>(activity);
            this.bitmap = bitmap;
            this.imagePath = imagePath;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ColorTextureActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return null;
            }
            return ImageSaveUtils.saveBitmap(App.context, bitmap, imagePath);
        }

        @Override
        protected void onPostExecute(Object o) {
            ColorTextureActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // A Boolean result picks the success or failure toast. A null result, returned when
            // the activity was already gone, shows no toast.
            if (o instanceof Boolean) {
                ToastUtils.show(((Boolean) o) ? R.string.color_toast_img_saved : R.string.color_toast_img_save_failed);
            }

        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        return null;
    }
}
