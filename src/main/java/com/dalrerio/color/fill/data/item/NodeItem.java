package com.dalrerio.color.fill.data.item;

/**
 * The constructors store the area id in value and the colour in label; index (the block) is set
 * by the caller. The three-argument constructor stores size as priority. enabled starts true, and
 * the other fields start at 0.
 */
public class NodeItem extends Item {
    public Integer label;
    public int index;

    public NodeItem(int value, Integer label) {
        this.value = value;
        this.label = label;
    }

    public NodeItem(int value, Integer label, int size) {
        this.value = value;
        this.label = label;
        this.priority = size;
    }

    public boolean enabled = true;
    public int priority;

    public int width;
    public int height;
    public int value;
}
