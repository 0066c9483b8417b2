/*
 * Holds one category record that Gson fills from the JSON keys in its SerializedName annotations
 * and that Android can pass between components as a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, so the object read back carries the same eight
 * values that were written. timestamp is the only field without an explicit key, and callers can
 * set it through setTimestamp.
 */
package com.dalrerio.data.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryEntity implements Parcelable {

    @SerializedName("id")
    private String categoryId;

    @SerializedName("name")
    private String categoryName;

    @SerializedName("key")
    private String categoryKey;

    @SerializedName("isDaily")
    private boolean daily;

    @SerializedName("userId")
    private String userId;

    @SerializedName("isDeleted")
    private boolean deleted;

    @SerializedName("pos")
    private int position;

    /**
     * Without SerializedName, Gson maps this field under its own name, timestamp; it is also the
     * last value in the parcel layout.
     */
    private long timestamp;

    /**
     * The empty constructor lets Gson and callers build an instance and fill it through setters.
     */
    public CategoryEntity() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDaily() {
        return daily;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing the order here without changing
     * writeToParcel would shift every later value. Booleans come back as bytes, and any nonzero
     * byte means true.
     */
    protected CategoryEntity(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        categoryKey = in.readString();
        userId = in.readString();
        deleted = in.readByte() != 0;
        position = in.readInt();
        daily = in.readByte() != 0;
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryKey);
        dest.writeString(userId);
        // Each boolean is stored as one byte, 1 for true and 0 for false, which matches the != 0
        // check on read.
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (daily ? 1 : 0));
        dest.writeLong(timestamp);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<CategoryEntity> CREATOR = new Creator<CategoryEntity>() {
        @Override
        public CategoryEntity createFromParcel(Parcel in) {
            return new CategoryEntity(in);
        }

        @Override
        public CategoryEntity[] newArray(int size) {
            return new CategoryEntity[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    @Override
    public String toString() {
        // Shows only the id, position and daily flag; for example, id abc, position 3 and daily
        // true give Category[abc|3|true].
        return "Category[" + categoryId + "|" + position + "|" + daily + "]";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }
}
