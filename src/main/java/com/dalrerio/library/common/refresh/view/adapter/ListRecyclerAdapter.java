/*
 * Base RecyclerView adapter backed by a list: the item count and getItem both read the items
 * field, which subclasses fill.
 */
package com.dalrerio.library.common.refresh.view.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Never assigned here, so a subclass must set it before the RecyclerView asks for the count,
     * or getItemCount throws a NullPointerException.
     */
    protected List<T> items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position){
        return items.get( position );
    }
}
