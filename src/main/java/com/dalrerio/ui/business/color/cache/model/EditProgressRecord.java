package com.dalrerio.ui.business.color.cache.model;

import com.google.gson.annotations.SerializedName;

/**
 * Contents of the info file, written once every block has been filled.
 */
public class EditProgressRecord {
    /**
     * The JSON names "id" and "time" differ from the field names. Keep these annotations so
     * existing info files still parse.
     */
    @SerializedName("id")
    public String workId;
    @SerializedName("time")
    public long savedTime;
    @SerializedName("totalBlockCount")
    public int totalBlockCount;
}
