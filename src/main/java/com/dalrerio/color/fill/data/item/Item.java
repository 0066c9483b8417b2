/*
 * Empty common base so that different item records share one type.
 */
package com.dalrerio.color.fill.data.item;

public abstract class Item {
}
