package com.dalrerio.ui.business.color.widget;

/**
 * Plain mutable state of one palette color, read by ColorCellHolder when it binds and animates.
 */
public class ColorItem {
    public int colorIndex;
    public String hexColor;
    public boolean selected;
    public boolean enabled = true;
    public boolean locked;
    public boolean completed;
    public int paintedCount;
    public int totalCount;
    public int id;
}
