package com.dalrerio.color.fill.data;

/**
 * One fillable area of a picture as the centre string gives it: the point where its number is
 * drawn (region-map pixels) and the radius of the circle that fits there.
 */
public class ColorFillArea {
    public int x;
    public int y;
    public float radius;
    public boolean filled;

    public ColorFillArea(int x, int y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
