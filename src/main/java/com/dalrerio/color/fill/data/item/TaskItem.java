/*
 * Item carrying a Runnable action alongside the other item kinds.
 */
package com.dalrerio.color.fill.data.item;

public class TaskItem extends Item {
    public Runnable action;
}
