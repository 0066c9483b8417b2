/*
 * Describes one image record parsed by Gson: its name, several asset URLs in a base and a 2048
 * form, color arrays, category ids, dates, ownership and state flags. Most fields are only read
 * after parsing, and setters exist just for center, colors and thumbPng. writeToParcel and the
 * Parcel constructor move every field in one fixed order so the image can be handed between
 * Android components. The five exposedFlag fields and isDaily travel in that same stream.
 */
package com.dalrerio.data.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImgEntity implements Parcelable {

    @SerializedName("id")
    private String imgId;

    @SerializedName("name")
    private String name;

    @SerializedName("png")
    private String pngUrl;

    @SerializedName("center")
    private String center;

    @SerializedName("center2048")
    private String center2048;

    @SerializedName("colored")
    private String colored;

    @SerializedName("colored2048")
    private String colored2048;

    @SerializedName("region")
    private String region;

    @SerializedName("region2048")
    private String region2048;

    @SerializedName("color")
    private String[] colors;

    @SerializedName("color2048")
    private String[] colors2048;

    @SerializedName("categories")
    private String[] categories;

    @SerializedName("created_date")
    private long createdDate;

    @SerializedName("daily")
    private long dailyDate;

    @SerializedName("monthDate")
    private String monthDate;

    @SerializedName("pdf")
    private String pdfUrl;

    @SerializedName("day")
    private int day;

    @SerializedName("colored_imgurl_list")
    private String[] coloredImgUrls;

    @SerializedName("userId")
    private String userId;


    @SerializedName("isDeleted")
    private boolean deleted;

    @SerializedName("isUnlocked")
    private boolean unlocked;


    @SerializedName("category")
    private String category;

    @SerializedName("thumbPng")
    private String thumbPng;

    @Expose
    public boolean exposedFlagA;

    @Expose
    public boolean exposedFlagB;

    @Expose
    public boolean exposedFlagC;

    @Expose
    public boolean exposedFlagD;

    @Expose
    public boolean exposedFlagE;

    public ImgEntity() {

    }

    public String getImgId() {
        return imgId;
    }

    /**
     * Builds a thumbnail URL by replacing every {size} token in thumbPng with the given number;
     * for example, thumbPng x/{size}.png and size 256 give x/256.png. It returns null when no
     * thumbPng is set and returns thumbPng unchanged if it has no token.
     */
    public String getThumbUrl(int size) {
        if (thumbPng == null) {
            return null;
        }
        return thumbPng.replace("{size}", String.valueOf(size));
    }

    public String getPngUrl() {
        return pngUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes the caller makes to its
     * elements show up in this entity.
     */
    public String[] getColors() {
        return colors;
    }

    public String getCenter() {
        return center;
    }

    public String getColored() {
        return colored;
    }

    public int getDay() {
        return day;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setThumbPng(String thumbPng) {
        this.thumbPng = thumbPng;
    }

    public String[] getColoredImgUrls() {
        return coloredImgUrls;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String[] getCategories() {
        return categories;
    }

    public String getUserId() {
        return userId;
    }

    public String getThumbPng() {
        return thumbPng;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getCategory() {
        return category;
    }

    public String getRegion2048() {
        return region2048;
    }

    public String[] getColors2048() {
        return colors2048;
    }

    public String getCenter2048() {
        return center2048;
    }

    public String getColored2048() {
        return colored2048;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public String getName() {
        return name;
    }

    public long getDailyDate() {
        return dailyDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. The Parcel constructor reads the same sequence of
     * strings, longs, ints, string arrays and bytes, so adding or moving a field means changing
     * both methods at the same point.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.imgId);
        parcel.writeString(this.pngUrl);
        parcel.writeString(this.pdfUrl);
        parcel.writeString(this.region);
        parcel.writeString(this.colored);
        parcel.writeLong(this.createdDate);
        // writeStringArray also records whether the array is null, and createStringArray restores
        // that on read.
        parcel.writeStringArray(this.colors);
        parcel.writeString(this.center);
        parcel.writeStringArray(this.categories);
        parcel.writeInt(this.day);
        parcel.writeString(this.region2048);
        parcel.writeStringArray(this.colors2048);
        parcel.writeString(this.center2048);
        parcel.writeString(this.colored2048);
        parcel.writeStringArray(this.coloredImgUrls);
        parcel.writeString(this.userId);
        parcel.writeByte((byte) (this.deleted ? 1 : 0));
        parcel.writeByte((byte) (this.unlocked ? 1 : 0));
        parcel.writeString(this.name);
        parcel.writeLong(this.dailyDate);
        // isDaily is declared at the bottom of the class but travels here, between dailyDate and
        // monthDate.
        parcel.writeByte((byte) (this.isDaily ? 1 : 0));
        parcel.writeString(this.monthDate);
        parcel.writeString(this.category);
        parcel.writeString(this.thumbPng);
        parcel.writeByte((byte) (this.exposedFlagA ? 1 : 0));
        parcel.writeByte((byte) (this.exposedFlagB ? 1 : 0));
        parcel.writeByte((byte) (this.exposedFlagC ? 1 : 0));
        parcel.writeByte((byte) (this.exposedFlagD ? 1 : 0));
        parcel.writeByte((byte) (this.exposedFlagE ? 1 : 0));
    }

    /**
     * Mirrors writeToParcel. Each read must match the type and position of its write, because a
     * Parcel carries no field names.
     */
    protected ImgEntity(Parcel in) {
        this.imgId = in.readString();
        this.pngUrl = in.readString();
        this.pdfUrl = in.readString();
        this.region = in.readString();
        this.colored = in.readString();
        this.createdDate = in.readLong();
        this.colors = in.createStringArray();
        this.center = in.readString();
        this.categories = in.createStringArray();
        this.day = in.readInt();
        this.region2048 = in.readString();
        this.colors2048 = in.createStringArray();
        this.center2048 = in.readString();
        this.colored2048 = in.readString();
        this.coloredImgUrls = in.createStringArray();
        this.userId = in.readString();
        // A boolean comes back true for any nonzero byte, which covers the 1 written for true.
        this.deleted = in.readByte() != 0;
        this.unlocked = in.readByte() != 0;
        this.name = in.readString();
        this.dailyDate = in.readLong();
        this.isDaily = in.readByte() != 0;
        this.monthDate = in.readString();
        this.category = in.readString();
        this.thumbPng = in.readString();
        this.exposedFlagA = in.readByte() != 0;
        this.exposedFlagB = in.readByte() != 0;
        this.exposedFlagC = in.readByte() != 0;
        this.exposedFlagD = in.readByte() != 0;
        this.exposedFlagE = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ImgEntity objects and arrays from a
     * Parcel.
     */
    public static final Creator<ImgEntity> CREATOR = new Creator<ImgEntity>() {
        @Override
        public ImgEntity createFromParcel(Parcel source) {
            return new ImgEntity(source);
        }

        @Override
        public ImgEntity[] newArray(int size) {
            return new ImgEntity[size];
        }
    };

    public String getMonthDate() {
        return monthDate;
    }

    public boolean isExposedFlagC() {
        return exposedFlagC;
    }

    public boolean isDaily() {
        return isDaily;
    }

    /**
     * Parsed from the JSON key isDaily. It is a plain flag, unlike dailyDate, which is a long read
     * from the key daily.
     */
    @SerializedName("isDaily")
    private boolean isDaily;

}
