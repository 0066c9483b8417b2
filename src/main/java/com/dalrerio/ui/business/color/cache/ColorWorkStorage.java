/*
 * Persists, restores and removes the on-disk state of one colouring work, taking every file
 * location from CachePaths. saveEditedProgress snapshots a FillColorImageView into an edited
 * bitmap, area map JSON, executed-task JSON, an optional completion record and a 1024x1024
 * thumbnail. The load methods read those JSON files back with Gson and return null when a file is
 * absent. listEditedWorks and isEditedComplete count a work only when its edited, area, executed
 * and thumbnail files all exist. deleteWork removes each file of a work.
 */
package com.dalrerio.ui.business.color.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.Pair;

import com.dalrerio.App;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.util.BitmapUtils;
import com.dalrerio.common.util.IoUtils;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.ui.business.color.cache.model.EditProgressRecord;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ColorWorkStorage {
    /**
     * Returns the view's edit state, or 3 when the origin bitmap cannot be produced. State 1
     * writes only a thumbnail of the origin on white. States 2 and 3 write the full set of files,
     * and any other state writes nothing. Exceptions are printed and swallowed, so a partial save
     * can still return the state.
     */
    public static int saveEditedProgress(String imgId, FillColorImageView imageView, int action) {
        //return state
        int state = imageView.getEditState();
        switch (state) {
            case 1:
                try {
                    //create
                    Bitmap canvasBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
                    Bitmap originBitmap;
                    // Origin style 2 decodes the source file (PNG or PDF name, chosen by the flag)
                    // with 1024 by 1024 requested; style 1 rescales the view's display bitmap to
                    // the canvas size; any other style aborts with 3.
                    switch (imageView.getOriginStyle()) {
                        case 2:
                            originBitmap = BitmapUtils.decodeScaledPng(CachePaths.getSourceFile(imgId), 1024, 1024);
                            break;
                        case 1:
                            originBitmap = Bitmap.createScaledBitmap(imageView.getDisplayBitmap(), canvasBitmap.getWidth(), canvasBitmap.getHeight(), true);
                            break;
                        default:
                            return 3;
                    }
                    // A null origin returns 3 before anything is written.
                    if (originBitmap == null) return 3;
                    Canvas canvas = new Canvas(canvasBitmap);
                    // Fills the canvas white so that transparent parts of the origin come out
                    // white in the saved thumbnail.
                    canvasBitmap.eraseColor(Color.WHITE);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(originBitmap, 0, 0, paint);
                    IoUtils.saveBitmap(canvasBitmap, CachePaths.getThumbFile(imgId));
                    if (null != canvasBitmap && !canvasBitmap.isRecycled()) canvasBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return state;
            case 2:
            case 3:
                try {
                    // Action 4 with no network returns the state with nothing written. Actions 1
                    // and 3 highlight the selected block on the view before its bitmaps are read.
                    if (action == 4) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            return state;
                        }
                    } else if ((action == 1) || (action == 3)) {
                        imageView.highlightSelectedBlock();
                    }

                    //create
                    Bitmap originBitmap;
                    switch (imageView.getOriginStyle()) {
                        case 2:
                            originBitmap = BitmapUtils.decodeScaledPng(CachePaths.getSourceFile(imgId), 1024, 1024);
                            break;
                        case 1:
                            originBitmap = Bitmap.createScaledBitmap(imageView.getDisplayBitmap(), 1024, 1024, true);
                            break;
                        default:
                            return 3;
                    }
                    if (originBitmap == null) return 3;
                    //save
                    //1.save color bitmap
                    Bitmap coloredBitmap = imageView.getEditedBitmap();
                    // Written first; if this write throws, the outer catch skips every later step.
                    IoUtils.saveBitmap(coloredBitmap, CachePaths.getEditedFile(imgId));

                    //2.save area
                    try {
                        String areaMapJson = GsonUtil.toJson(imageView.getAreaMap());
                        File areaFile = CachePaths.getEditedAreaFile(imgId);
                        // The old file is removed first, so if writing fails the work has no area
                        // file and isEditedComplete reports false.
                        areaFile.delete();
                        IoUtils.writeString(areaMapJson, new FileOutputStream(areaFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //3.save executed
                    if (imageView.getExecutedTask().size() > 0) {
                        try {
                            String executedJson = GsonUtil.toJson(imageView.getExecutedTask());
                            File executedFile = CachePaths.getExecutedFile(imgId);
                            executedFile.delete();
                            IoUtils.writeString(executedJson, new FileOutputStream(executedFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CachePaths.getExecutedFile(imgId).delete();
                    }

                    //4.save progress
                    File infoFile = CachePaths.getInfoFile(imgId);
                    // Removed on every save and rewritten only when all blocks are filled, so
                    // isInfoSaved reflects the latest save. Example: 120 of 120 blocks writes a
                    // record with totalBlockCount 120, while 119 of 120 leaves no info file.
                    if (infoFile.exists()) {
                        infoFile.delete();
                    }
                    final int completeCount = imageView.getFillCompleteBlocks().length;
                    final int totalCount = imageView.getBlockCount();
                    if (completeCount == totalCount) {
                        //save progress json
                        EditProgressRecord editProgressRecord = new EditProgressRecord();
                        editProgressRecord.savedTime = System.currentTimeMillis();
                        editProgressRecord.totalBlockCount = totalCount;
                        editProgressRecord.workId = imgId;
                        try {
                            IoUtils.writeString(GsonUtil.toJson(editProgressRecord), new FileOutputStream(infoFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //5.save thumb
                    //draw the origin bitmap over the scaled colored bitmap
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(coloredBitmap, 1024, 1024, true);
                    Canvas canvas = new Canvas(thumbBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(thumbBitmap, 0, 0, paint);
                    if (!imageView.hasMask()) {
                        canvas.drawBitmap(originBitmap, 0, 0, paint);
                    }
                    IoUtils.saveBitmap(thumbBitmap, CachePaths.getThumbFile(imgId));
                    // Recycles only the origin produced above; the thumbnail and the view's edited
                    // bitmap are not recycled here.
                    if (null != originBitmap && !originBitmap.isRecycled()) originBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return state;
        }
        // States other than 1, 2 and 3 fall through with nothing saved.
        return state;
    }

    /**
     * Returns null when no area file exists or when reading or parsing fails; otherwise returns
     * the Gson-decoded map of Integer key to ColorBounds.
     */
    public static HashMap<Integer, ColorBounds> loadAreaMap(String imgId) {
        HashMap<Integer, ColorBounds> map = null;
        File areaFile = CachePaths.getEditedAreaFile(imgId);
        if (!areaFile.exists()) return null;
        try {
            String json = IoUtils.readString(new FileInputStream(areaFile), "UTF-8");
            Type type = new TypeToken<Map<Integer, ColorBounds>>() {
            }.getType();
            map = GsonUtil.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Scans the root directory for names ending in edited and strips that suffix to get the id. It
     * keeps ids whose four required files exist and sorts them newest first by the edited file's
     * modification time. A missing or unreadable directory gives an empty list. Example: 42edited
     * at time 200 and 7edited at time 100 give (42,200) then (7,100).
     */
    public static List<Pair<String, Long>> listEditedWorks() {
        List<Pair<String, Long>> result;
        File rootDir = CachePaths.getRootDir();
        if (rootDir.exists() && rootDir.canRead()) {
            result = new LinkedList<>();
            File[] files = rootDir.listFiles();
            if (files == null) return result;
            for (File file : files) {
                String imgName = file.getName();
                // Names like 42edited_area do not end in edited, so each work is counted once,
                // through its edited file.
                if (imgName.endsWith("edited")) {
                    imgName = imgName.replace("edited", "");
                    if (isEditedComplete(imgName)) {
                        result.add(new Pair<>(imgName, file.lastModified()));
                    }
                }
            }

            Collections.sort(result, (left, right) -> compareByTimeDesc(left, right));
        } else {
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * Reverses the natural Long order so that larger timestamps sort first.
     */
    private static int compareByTimeDesc(Pair left, Pair right) {
        assert right.second != null;
        return ((Long) right.second).compareTo((Long) left.second);
    }

    /**
     * Overwrites the JSON copy of the entity under its image id; write errors are printed and
     * ignored.
     */
    public static void saveImgBean(ImgEntity entity) {
        File jsonFile = CachePaths.getImgBeanFile(entity.getImgId());
        if (jsonFile.exists()) jsonFile.delete();
        String json = GsonUtil.toJson(entity);
        try {
            IoUtils.writeString(json, new FileOutputStream(jsonFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null rules as loadAreaMap, applied to the list of executed NodeItem tasks.
     */
    public static List<NodeItem> loadExecutedTasks(String imgId) {
        List<NodeItem> tasks = null;
        File executedFile = CachePaths.getExecutedFile(imgId);
        if (!executedFile.exists()) return null;
        try {
            String json = IoUtils.readString(new FileInputStream(executedFile), "UTF-8");
            Type type = new TypeToken<List<NodeItem>>() {
            }.getType();
            tasks = GsonUtil.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    /**
     * Reads the cached JSON when present. Otherwise, for ids that NetworkUtils.isDownloadable
     * accepts, it copies the bundled trending asset named from the id into the cache and parses
     * it, so the next call reads the file. Any failure, or any other id, returns null.
     */
    public static ImgEntity loadImgBean(String imgId) {
        File jsonFile = CachePaths.getImgBeanFile(imgId);
        if (!jsonFile.exists()) {
            if (NetworkUtils.isDownloadable(imgId)) {
                try {
                    String json = GsonUtil.readAsset(App.context, "trending/" + imgId + "_detail.json");
                    IoUtils.writeString(json, new FileOutputStream(jsonFile));
                    return GsonUtil.fromJson(json, ImgEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else return null;
        } else try {
            String json = IoUtils.readString(new FileInputStream(jsonFile), "UTF-8");
            return GsonUtil.fromJson(json, ImgEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the completion record written by saveEditedProgress exists.
     */
    public static boolean isInfoSaved(String imgId) {
        return CachePaths.getInfoFile(imgId).exists();
    }

    /**
     * The info and image-bean files are not required here.
     */
    public static boolean isEditedComplete(String imgId) {
        boolean editedExists = CachePaths.getEditedFile(imgId).exists();
        boolean areaExists = CachePaths.getEditedAreaFile(imgId).exists();
        boolean executedExists = CachePaths.getExecutedFile(imgId).exists();
        boolean thumbExists = CachePaths.getThumbFile(imgId).exists();
        return editedExists && areaExists && executedExists && thumbExists;
    }

    /**
     * Missing files are ignored. Only the source file for the current flag setting is removed.
     */
    public static void deleteWork(String imgId) {
        File thumbFile = CachePaths.getThumbFile(imgId);
        File editedFile = CachePaths.getEditedFile(imgId);
        File areaFile = CachePaths.getEditedAreaFile(imgId);
        File executedFile = CachePaths.getExecutedFile(imgId);
        File infoFile = CachePaths.getInfoFile(imgId);
        File jsonFile = CachePaths.getImgBeanFile(imgId);
        File regionFile = CachePaths.getRegionFile(imgId);
        File sourceFile = CachePaths.getSourceFile(imgId);
        File artistFile = CachePaths.getArtistFile(imgId);
        thumbFile.delete();
        editedFile.delete();
        areaFile.delete();
        executedFile.delete();
        infoFile.delete();
        jsonFile.delete();
        regionFile.delete();
        sourceFile.delete();
        artistFile.delete();
    }
}
