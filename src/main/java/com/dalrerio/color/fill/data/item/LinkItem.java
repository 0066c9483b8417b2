/*
 * Item linking two boxed ids, from and to, to a target node.
 */
package com.dalrerio.color.fill.data.item;

public class LinkItem extends Item {
    public Integer from, to;
    public NodeItem target;
}
