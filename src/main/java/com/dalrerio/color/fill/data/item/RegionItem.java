/*
 * Plain item holding a region's delay, head node, area and block.
 */
package com.dalrerio.color.fill.data.item;

public class RegionItem extends Item {
    public int delay;
    public NodeItem head;
    public int areaId;
    public int blockId;
}
