/*
 * Holds the coloring data for one image, with a Gson name on every field. ImgEntityConverter fills
 * region, colored, center and plan from one of two data sets, and isRegion2048 records which one
 * was used.
 */
package com.dalrerio.data.model;

import com.google.gson.annotations.SerializedName;

import com.dalrerio.color.fill.data.ColorFillArea;

import java.util.HashMap;

/*
数据存在两套，isRegion2048 标识是否为2048精度的数据
 */
public class ColorImageDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("pdf")
    private String pdf;

    @SerializedName("origin")
    private String origin;

    @SerializedName("region")
    private String region;

    /**
     * Maps each region key to its fill point and area as decoded by ColorFillParser; it may stay
     * null if decoding threw during conversion.
     */
    @SerializedName("center")
    private HashMap<Integer, ColorFillArea> center;

    @SerializedName("colored")
    private String colored;

    /**
     * Color plan entries in encoded order; hasValidData treats a null or empty array as no usable
     * data.
     */
    @SerializedName("plan")
    private PlanRegion[] plan;

    /**
     * True when region, center, colored and plan came from the 2048 fields of the entity, false
     * for the default fields; it also stays false if conversion threw before setting it.
     */
    @SerializedName("isRegion2048")
    private boolean isRegion2048;

    @SerializedName("coloredUrls")
    private String[] coloredUrls;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCenter(HashMap<Integer, ColorFillArea> center) {
        this.center = center;
    }

    public void setRegion2048(boolean region2048) {
        isRegion2048 = region2048;
    }

    public void setPlan(PlanRegion[] plan) {
        this.plan = plan;
    }

    public void setColoredUrls(String[] coloredUrls) {
        this.coloredUrls = coloredUrls;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public PlanRegion[] getPlan() {
        return plan;
    }

    public HashMap<Integer, ColorFillArea> getCenter() {
        return center;
    }

    public void setColored(String colored) {
        this.colored = colored;
    }

    public String getPdf() {
        return pdf;
    }

    public String getColored() {
        return colored;
    }

    public boolean isRegion2048() {
        return isRegion2048;
    }
}
