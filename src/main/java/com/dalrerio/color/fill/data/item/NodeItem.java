package com.dalrerio.color.fill.data.item;

/**
 * The three-argument constructor stores size as priority. enabled starts true, and the other
 * fields start at 0.
 */
public class NodeItem extends Item {
    public Integer label;
    public int index;

    public NodeItem(int index, Integer label) {
        this.index = index;
        this.label = label;
    }

    public NodeItem(int index, Integer label, int size) {
        this.index = index;
        this.label = label;
        this.priority = size;
    }

    public boolean enabled = true;
    public int priority;

    public int width;
    public int height;
    public int value;
}
