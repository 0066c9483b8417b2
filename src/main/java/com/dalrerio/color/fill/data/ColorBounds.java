/*
 * Holds an area's bounding box, which is grown point by point: reset to the seed point first, then
 * expand. It also holds the area's colour value, its opacity (default 240) and its animation
 * index.
 */
package com.dalrerio.color.fill.data;

/**
 * 某个颜色所在的层的矩形边界
 */
public final class ColorBounds {
    public int minX, maxX, minY, maxY;
    public int index;
    /**
     * Largest value index grows to while a fill glow animates.
     */
    public int maxIndex;
    public int pointCount;
    public int regionId;
    public Integer colorValue;
    public int alpha = 240;
    public int tag;

    public void expand(int x, int y) {
        if(x < minX)minX = x;
        if(x > maxX)maxX = x;
        if(y < minY) minY = y;
        if(y > maxY)maxY = y;
    }

    public void reset(int x, int y) {
        minX = x;
        maxX = x;
        minY = y;
        maxY = y;
    }
}
