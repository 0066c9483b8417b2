/*
 * Loads everything the fill view needs for one picture off the main thread, then hands it over on
 * the main thread. doInBackground builds an ImageSource, which is file-backed when
 * FillConfig.isUsePdf() is set and otherwise a scaled decoded bitmap. It then decodes the region
 * bitmap, the saved paint layer and the history layer, and reads bounds and executed tasks from
 * ColorWorkStorage, keeping each in a field. onPostExecute passes those fields to the activity's
 * colorImageView and calls onFillReady. A null result from any step is reported as
 * showImageLoadError, unless the activity is already gone.
 */
package com.dalrerio.ui.business.color.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillConfig;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.source.BitmapSource;
import com.dalrerio.color.fill.data.source.FileSource;
import com.dalrerio.color.fill.data.source.ImageSource;
import com.dalrerio.color.fill.util.BitmapUtils;
import com.dalrerio.common.util.IntegerSetUtils;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.data.model.PlanRegion;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ColorDrawLoadTask extends AsyncTask<Void, Void, ImageSource> {
    private ColorImageDetail drawData;
    /**
     * Held through a WeakReference so a closed activity can be collected while the task still
     * runs. Both callbacks therefore re-check it for null, finishing and destroyed.
     */
    private Reference<ColorDrawActivity> activityRef;
    // Loaded in the background; the fill view takes them on the main thread in onPostExecute.
    private Bitmap colorBitmap;
    private Bitmap labelBitmap;
    private Bitmap historyBitmap;
    private Bitmap textureBitmap;
    private HashMap<Integer, ColorBounds> boundsMap;
    private List<NodeItem> executedTasks;
    /**
     * Keyed by the region's position in drawData.getPlan(), from 0 to length-1, with the set of
     * area ids that region covers.
     */
    private HashMap<Integer, Set<Integer>> planRecords;

    public ColorDrawLoadTask(ColorDrawActivity activity, ColorImageDetail drawData) {
        activityRef = new WeakReference<>(activity);
        this.drawData = drawData;
    }

    @Override
    protected ImageSource doInBackground(Void... params) {
        String imageId = drawData.getId();

        PlanRegion[] regions = drawData.getPlan();
        HashMap<Integer, ColorFillArea> areas = drawData.getCenter();
        // With no plan regions or no area centers there is nothing to fill, so the load fails
        // before any decoding.
        if (regions == null || regions.length == 0 || areas == null || areas.size() == 0) {
            return null;
        }

        ImageSource imageSource;
        if (FillConfig.isUsePdf()) {
            imageSource = FileSource.create(CachePaths.getSourceFile(imageId), FillConfig.getValue());
        } else {
            // The decode limit scales with FillConfig.getValue() and is truncated to int; for
            // example, a value of 1.5 gives 1.5 * 2048 = 3072.
            int maxSize = (int) (FillConfig.getValue() * 2048);
            Bitmap originBitmap;
            try {
                // Any decode exception or a null bitmap ends the load with null.
                originBitmap = BitmapUtils.decodeScaled(CachePaths.getSourceFile(imageId), maxSize);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (originBitmap == null) {
                return null;
            }
            imageSource = BitmapSource.create(originBitmap);
        }

        try {
            labelBitmap = BitmapFactory.decodeFile(CachePaths.getRegionFile(imageId).getAbsolutePath());
            // An undecodable region file is deleted so it is not reused, and this load fails.
            if (labelBitmap == null) {
                CachePaths.getRegionFile(imageId).delete();
                return null;
            }


            planRecords = new HashMap<>();
            for (int i = 0; i < regions.length; i++) {
                planRecords.put(i, IntegerSetUtils.toIntegerSet(regions[i].areas));
            }
            colorBitmap = null;
            File editFile = CachePaths.getEditedFile(imageId);
            if (editFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The saved paint layer is requested mutable and in ARGB_8888, because the fill
                // view keeps painting onto it.
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                colorBitmap = BitmapFactory.decodeFile(editFile.getAbsolutePath(), options);
                colorBitmap = BitmapUtils.ensureMutable(colorBitmap);
                // If the edit file exists but cannot be decoded, painting restarts on a blank
                // layer sized like the region bitmap, and the file is kept.
                if (colorBitmap == null) {
                    colorBitmap = Bitmap.createBitmap(labelBitmap.getWidth(), labelBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }
            } else {
                // With no saved work, a new transparent ARGB_8888 layer the size of the region
                // bitmap is used.
                colorBitmap = Bitmap.createBitmap(labelBitmap.getWidth(), labelBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            if (colorBitmap != null) {
                colorBitmap.setHasAlpha(true);
            }
            // The history layer is optional and stays null when the file is absent. Unlike the
            // region file, an undecodable history file is deleted but the load goes on.
            historyBitmap = null;
            File file = CachePaths.getArtistFile(imageId);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                historyBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                historyBitmap = BitmapUtils.ensureMutable(historyBitmap);
                if (historyBitmap != null) {
                    historyBitmap.setHasAlpha(true);
                } else {
                    file.delete();
                }
            }
            boundsMap = ColorWorkStorage.loadAreaMap(imageId);
            executedTasks = ColorWorkStorage.loadExecutedTasks(imageId);

            // The activity is checked only after all disk work, right before the texture is
            // decoded from its resources.
            ColorDrawActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            // Decoding a resource needs the activity's Resources, which is why this step waits for
            // the check above.
            textureBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hint_shader64_c);
            return imageSource;
        } catch (Exception ex) {
            // Any exception in this block, including one from storage loading, turns into a null
            // result and the error screen.
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ImageSource imageSource) {
        // The activity may have been closed while the background work ran, so nothing is touched
        // in that case.
        ColorDrawActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (imageSource == null) {
            activity.showImageLoadError();
        } else {
            // Long-press colour switching is on unless the preference has been saved as false.
            activity.binding.colorImageView.setLongClickEnabled(Prefs.getBoolean("key_is_long_press_switch_color", true));
            activity.binding.colorImageView.setTextureBmp(textureBitmap);
            // The areas map is read again from drawData here, not carried over from
            // doInBackground.
            activity.binding.colorImageView.initData(colorBitmap, labelBitmap, historyBitmap,
                    boundsMap, executedTasks, drawData.getCenter(), planRecords);
            activity.onFillReady(imageSource);
        }
    }
}
