/*
 * Base for list items that pair data of type D with an int view type, and the shared set of
 * view-type numbers they choose from.
 */
package com.dalrerio.common.base;

import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.base.ListItem;

public abstract class BaseViewTypeAdapter<D, VH extends BaseViewHolder> extends ListItem<D, VH> {

    public BaseViewTypeAdapter(D data, int viewType) {
        super(data, viewType);
    }

    /**
     * Static initializers run in text order, so VIEW_TYPE_1 is 0 and VIEW_TYPE_11 is 10, leaving
     * typeCount at 11. Moving a line renumbers the types.
     */
    public static int typeCount = 0;
    public static final int VIEW_TYPE_1 = typeCount++;
    public static final int VIEW_TYPE_2 = typeCount++;
    public static final int VIEW_TYPE_3 = typeCount++;
    public static final int VIEW_TYPE_4 = typeCount++;
    public static final int VIEW_TYPE_5 = typeCount++;
    public static final int VIEW_TYPE_6 = typeCount++;
    public static final int VIEW_TYPE_7 = typeCount++;
    public static final int VIEW_TYPE_8 = typeCount++;
    public static final int VIEW_TYPE_9 = typeCount++;
    public static final int VIEW_TYPE_10 = typeCount++;
    public static final int VIEW_TYPE_11 = typeCount++;
}
