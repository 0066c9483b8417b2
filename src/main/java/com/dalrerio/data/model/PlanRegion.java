/*
 * One plan entry: the region keys to fill and the ARGB color string applied to them.
 */
package com.dalrerio.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

/*
具体的Plan元素
 */
public class PlanRegion {
    @SerializedName("areas")
    public HashSet<Integer> areas;

    @SerializedName("color")
    public String color;
}
