/*
 * Holds one banner entry parsed by Gson, with display texts, an image in figure, and a target
 * given either as link or as androidUrl. isValid decides whether a banner can be used: it needs an
 * image and some target, and any androidUrl must pass a scheme check. The entry is parcelled with
 * a fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.dalrerio.data.db.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainBannerEntry implements Parcelable {

    @SerializedName("id")
    private String bannerId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("buttonText")
    public String buttonText;

    @SerializedName("link")
    public String link;

    @SerializedName("android_url")
    private String androidUrl;

    @SerializedName("type")
    public String type;

    @SerializedName("figure")
    public String figure;

    @SerializedName("isDeleted")
    private boolean deleted;

    @SerializedName("createTime")
    private long createTime;

    @Expose
    public boolean exposedFlag;

    public MainBannerEntry() {

    }

    public String getBannerId() {
        return bannerId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    /**
     * The checks run in order, and the first failure returns false. figure must be non-empty, and
     * then at least one of link and androidUrl must be non-empty. A banner with a link and no
     * androidUrl skips the scheme check and is valid.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(figure)) {
            return false;
        }

        if (TextUtils.isEmpty(link) && TextUtils.isEmpty(androidUrl)) {
            return false;
        }

        if (!TextUtils.isEmpty(androidUrl)) {
            Uri uri = Uri.parse(androidUrl);
            if (uri == null) {
                return false;
            }

            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }

            // The scheme is lower-cased first, so FB and fb are treated alike. Only fb reaches the
            // final return true, and every other scheme returns false.
            scheme = scheme.toLowerCase();
            switch (scheme) {
                case "fb":
                    break;
                case "bpbn":
                    String host = uri.getHost();
                    if (host == null) {
                        return false;
                    }
                    return false;
                default:
                    return false;
            }
        }

        return true;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    /**
     * Reads in the same order writeToParcel writes; androidUrl and exposedFlag come last, after
     * createTime.
     */
    protected MainBannerEntry(Parcel in) {
        bannerId = in.readString();
        figure = in.readString();
        link = in.readString();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        buttonText = in.readString();
        deleted = in.readByte() != 0;
        createTime = in.readLong();
        androidUrl = in.readString();
        exposedFlag = in.readByte() != 0;
    }

    public static final Creator<MainBannerEntry> CREATOR = new Creator<MainBannerEntry>() {
        @Override
        public MainBannerEntry createFromParcel(Parcel in) {
            return new MainBannerEntry(in);
        }

        @Override
        public MainBannerEntry[] newArray(int size) {
            return new MainBannerEntry[size];
        }
    };

    /**
     * Any change to this order must be made in the Parcel constructor too, because a Parcel stores
     * values without names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerId);
        dest.writeString(figure);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeString(androidUrl);
        dest.writeByte((byte) (exposedFlag ? 1 : 0));
    }
}
