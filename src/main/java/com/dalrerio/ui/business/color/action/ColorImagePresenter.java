/*
 * Carries out the work actions against the on-disk cache of one image id. Sharing decodes the
 * cached thumbnail, adds a watermark and hands the result to ShareUtils. A flag blocks a second
 * share until the callback reports a result. Deleting and restarting wipe the cached files and the
 * recorded time, then notify listeners by broadcast and by an EventBus ColorImageChangeEvent. Edit
 * and restart open the drawing screen only when the stored context is an Activity.
 */
package com.dalrerio.ui.business.color.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.PictureTimeRecorder;
import com.dalrerio.common.util.ImageSaveUtils;
import com.dalrerio.common.util.ShareUtils;
import com.dalrerio.data.broadcast.BroadcastHelper;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.library.base.WatermarkUtils;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ColorImagePresenter implements ColorImageOperations {

    /**
     * Used to clear records, broadcast changes and save images; edit and restart also cast it to
     * an Activity to launch the drawing screen.
     */
    private Context context;
    /**
     * True from the start of a share until its callback's onResult, so overlapping share requests
     * are dropped.
     */
    private boolean sharing;
    /**
     * Time in milliseconds of the last accepted save; it starts at 0, so the first save always
     * passes the two-second check.
     */
    private long lastActionTime;

    public ColorImagePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void share(Activity activity, String imgId) {
        if (activity == null || activity.isFinishing()) return;
        if (sharing) return;
        try {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(CachePaths.getThumbFile(imgId).getAbsolutePath());
            sharing = true;
            final Bitmap resource = BitmapFactory.decodeResource(
                    App.context.getResources(),
                    R.drawable.ic_water_marker);
            final Bitmap sharingBitmap = WatermarkUtils.addWatermark(App.context, bitmap, resource);
            // Falls back to the plain thumbnail when addWatermark returns null.
            ShareUtils.share(activity, sharingBitmap != null ? sharingBitmap : bitmap,
                    new ShareUtils.ShareCallback() {
                        @Override
                        public void onStart() {
                            Logger.log("onSaveImageStarted");
                        }

                        @Override
                        public void onResult(boolean success, Exception error) {
                            // Runs on success and failure alike, so this is where the guard is
                            // lifted and all three bitmaps are recycled.
                            sharing = false;
                            if (!success) {
                                ToastUtils.showToast(R.string.color_toast_share_failed);
                            }
                            if (null != bitmap && !bitmap.isRecycled()) bitmap.recycle();
                            if (null != resource && !resource.isRecycled()) resource.recycle();
                            if (null != sharingBitmap && !sharingBitmap.isRecycled()) sharingBitmap.recycle();
                        }

                        @Override
                        public void onUriReady(Uri contentUri) {
                            Logger.log("onSaveImageFinished uri: " + contentUri);
                        }
                    });
        } catch (Exception e) {
            // Lifts the guard so that a later share can be tried after an exception before or
            // during the ShareUtils call.
            sharing = false;
            e.printStackTrace();
            ToastUtils.showToast(R.string.color_toast_share_failed);
        }
    }

    @Override
    public void delete(String imgId) {
        // Clears the recorded time before removing files, then tells receivers and EventBus
        // subscribers that this image changed.
        PictureTimeRecorder.clearRecord(context, imgId);
        ColorWorkStorage.deleteWork(imgId);
        BroadcastHelper.sendImageChanged(context, imgId);
        EventBus.getDefault().post(new ColorImageChangeEvent(imgId));
    }

    @Override
    public void edit(String imgId, String from) {
        // With a non-Activity context nothing is launched.
        if (context instanceof Activity) {
            ColorDrawActivity.launch(((Activity) context),
                    imgId,
                    3,
                    from,
                    13);
        }
    }

    @Override
    public void saveToGallery(String imgId) {
        long current = System.currentTimeMillis();
        // ignore repeated taps within two seconds
        if (current - lastActionTime < 2000L) return;
        // Example: a save at 10000 ms blocks taps until 12000 ms; a tap at 11500 is ignored, and
        // one at 12000 proceeds and moves the window.
        lastActionTime = current;
        File thumbFile = CachePaths.getThumbFile(imgId);
        // The toast reports the boolean returned by ImageSaveUtils.saveImage for the cached
        // thumbnail.
        boolean ret = ImageSaveUtils.saveImage(context, thumbFile, imgId);
        ToastUtils.showToast(ret ? R.string.color_toast_img_saved : R.string.color_toast_img_save_failed);
    }

    @Override
    public void restart(String imgId, String from) {
        // Same cleanup as delete, but files are removed before the time record; the work is then
        // relaunched with 2 as the third argument where edit passes 3.
        ColorWorkStorage.deleteWork(imgId);
        PictureTimeRecorder.clearRecord(context, imgId);
        BroadcastHelper.sendImageChanged(context, imgId);
        EventBus.getDefault().post(new ColorImageChangeEvent(imgId));
        if (context instanceof Activity) {
            ColorDrawActivity.launch(((Activity) context),
                    imgId,
                    2,
                    from,
                    13);
        }
    }
}
