/*
 * Maps an image id to the files of its cached work, all in the ColorPaint directory obtained from
 * StorageUtils. Each file name is the id with a suffix appended and no separator, so id 42 gives
 * 42thumb, 42edited and 42edited_area.
 */
package com.dalrerio.ui.business.color.cache;

import com.dalrerio.App;
import com.dalrerio.color.fill.FillConfig;
import com.dalrerio.common.util.StorageUtils;

import java.io.File;

public class CachePaths {

    public static File getRootDir() {
        return StorageUtils.getDir(App.getInstance(), "ColorPaint");
    }

    /**
     * The choice depends on FillConfig.isUsePdf at call time, so changing that flag changes which
     * file callers read, write or delete.
     */
    public static File getSourceFile(String imgId) {
        if (FillConfig.isUsePdf())
            return getPdfFile(imgId);
        else
            return getPngFile(imgId);
    }

    public static File getThumbFile(String imgId) {
        // Builds the same directory as getRootDir inline; the two must stay in step because
        // listEditedWorks scans getRootDir for these names.
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "thumb");
    }

    public static File getEditedAreaFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "edited_area");
    }

    public static File getExecutedFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "executed");
    }

    public static File getImgBeanFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "imgbean");
    }

    public static File getRegionFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "re");
    }

    public static File getEditedFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "edited");
    }

    public static File getArtistFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "artist");
    }

    public static File getInfoFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "info");
    }

    private static File getPngFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "png");
    }

    private static File getPdfFile(String imgId) {
        return new File(StorageUtils.getDir(App.getInstance(), "ColorPaint"), imgId + "pdf");
    }
}
