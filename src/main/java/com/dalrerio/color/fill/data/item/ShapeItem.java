package com.dalrerio.color.fill.data.item;

/**
 * blockNo and color are boxed so they can stay null, while start coordinates default to 0.
 */
public class ShapeItem extends Item {
    public int startX, startY;
    public Integer blockNo, color;
    public boolean closed;
}
