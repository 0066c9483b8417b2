package com.dalrerio.ui.business.setting.bean;

/**
 * One row of the settings list: its type (which decides the switch and the click action), its
 * text and icon, and whether a line is drawn above it.
 */
public class SettingItemData {
    public int type;
    public String content;
    public int iconRes;
    public boolean showTopLine;
    public boolean selected;

    public SettingItemData(int type, String content, int iconRes, boolean showTopLine, boolean selected) {
        this.type = type;
        this.content = content;
        this.iconRes = iconRes;
        this.showTopLine = showTopLine;
        this.selected = selected;
    }
}
