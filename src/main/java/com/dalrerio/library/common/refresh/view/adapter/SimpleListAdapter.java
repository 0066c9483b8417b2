/*
 * Adds nothing of its own; subclasses get the list-backed items field, the count and getItem.
 */
package com.dalrerio.library.common.refresh.view.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SimpleListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListRecyclerAdapter<T, VH> {
}
