package com.dalrerio.color.fill.data.item;

import com.dalrerio.color.fill.data.ColorBounds;

import java.util.Set;

/**
 * A fill that spreads as a growing circle from (centerX, centerY) up to maxRadius, over one area
 * or, when ids is set, over a set of areas. bounds is read only when the item goes through the
 * machine's queue.
 */
public class FillSpreadMessage extends Item {
    public Set<Integer> ids;
    public int areaId;
    public int color;
    public int centerX, centerY;
    public int maxRadius;
    public ColorBounds bounds;

    public FillSpreadMessage(int areaId, int color, int centerX, int centerY, int maxRadius) {
        this.areaId = areaId;
        this.color = color;
        this.centerX = centerX;
        this.centerY = centerY;
        this.maxRadius = maxRadius;
    }

    public FillSpreadMessage(Set<Integer> ids, int color, int centerX, int centerY, int maxRadius) {
        this(0, color, centerX, centerY, maxRadius);
        this.ids = ids;
    }
}
