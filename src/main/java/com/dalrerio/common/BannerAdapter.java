package com.dalrerio.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.base.ListItem;

import java.util.List;

/**
 * RecyclerView adapter over a list of ListItem rows, which the caller owns and changes in place.
 * Each row brings its own view type, layout, holder and binding; events handed to handleEvent go
 * to the rows that asked for them.
 */
public class BannerAdapter<T extends ListItem> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final List<T> items;
    /** A row of each view type met so far, to make that type's holders. */
    private final SparseArray<T> rowsByType = new SparseArray<>();

    /** recyclerView is the list this adapter is set on. */
    public BannerAdapter(Context context, List<T> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        rowsByType.put(item.getViewType(), item);
        return item.getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rowsByType.get(viewType).inflateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = items.get(position);
        item.attach(this, context, position, holder.itemView);
        item.bindViewHolder(holder, false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Hands the event to every row that receives events. */
    public void handleEvent(BaseEvent event) {
        for (T item : items) {
            if (item.isReceiveEvent()) {
                item.onEvent(event);
            }
        }
    }

    /** Drops the rows; the list shows nothing afterwards. */
    public void release() {
        items.clear();
        notifyDataSetChanged();
    }
}
