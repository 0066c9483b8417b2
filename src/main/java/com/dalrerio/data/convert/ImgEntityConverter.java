/*
 * Builds a ColorImageDetail from a stored ImgEntity using one of the entity's two data sets: the
 * 2048 set when the network is up and its region, center and colors are present, otherwise the
 * default set. Center text goes through ColorFillParser and the first color plan through
 * PlanParser. hasValidData then tells whether the result has both centers and plan entries.
 */
package com.dalrerio.data.convert;

import android.text.TextUtils;

import com.dalrerio.App;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.library.base.GsonUtil;

/**
 * ImgEntity -> ColorImageDetail
 */
public class ImgEntityConverter {

    public static ColorImageDetail toModel(ImgEntity entity) {
        ColorImageDetail model = new ColorImageDetail();
        model.setPdf(entity.getPdfUrl());
        model.setId(entity.getImgId());
        model.setOrigin(entity.getPngUrl());
        // A parse failure in either branch is printed and swallowed, so the model is still
        // returned with id, pdf, origin and whatever setters ran before the throw.
        try {
            if (NetworkUtils.isNetworkAvailable()
                    && !TextUtils.isEmpty(entity.getRegion2048())
                    && !TextUtils.isEmpty(entity.getCenter2048())
                    && entity.getColors2048() != null
                    && entity.getColors2048().length > 0) {

                model.setColored(entity.getColored2048());
                model.setRegion(entity.getRegion2048());
                model.setCenter(ColorFillParser.parseCenterMap(entity.getCenter2048()));
                model.setPlan(PlanParser.parsePlan(entity.getColors2048()[0]));
                model.setRegion2048(true);
            } else {
                model.setColored(entity.getColored());
                model.setRegion(entity.getRegion());
                // A center starting with the android_asset URL prefix is read from the bundled
                // asset at the rest of the path; any other value is parsed directly.
                model.setCenter(entity.getCenter() != null && entity.getCenter().startsWith("file:///android_asset/") ?
                        ColorFillParser.parseCenterMap(GsonUtil.readAsset(App.context,
                                entity.getCenter().replace("file:///android_asset/", ""))) :
                        ColorFillParser.parseCenterMap(entity.getCenter())
                );
                model.setPlan(PlanParser.parsePlan(entity.getColors()[0]));
                model.setRegion2048(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity.getColoredImgUrls() != null && entity.getColoredImgUrls().length > 0) {
            model.setColoredUrls(entity.getColoredImgUrls());
        }

        // This fills in the caller's entity, not the model, with a resized thumbnail URL; for an
        // unknown host resize yields null and the thumbnail stays null.
        if (entity.getThumbPng() == null) {
            entity.setThumbPng(ImageUrlResizer.resize(entity.getPngUrl()));
        }
        return model;

    }

    public static boolean hasValidData(ColorImageDetail originModel) {
        return originModel.getCenter() != null
                && originModel.getCenter().size() > 0
                && originModel.getPlan() != null
                && originModel.getPlan().length > 0;
    }
}
