package com.dalrerio.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list: its data, view type and layout, and how it makes and binds its holder. The
 * adapter that shows it attaches itself, the row's position and the context before binding.
 */
public abstract class ListItem<D, VH extends BaseViewHolder> {
    protected Context context;
    private final D data;
    private final int viewType;
    private int position;
    private boolean receiveEvent;
    private RecyclerView.Adapter<?> adapter;
    private View itemView;

    public ListItem(D data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public D getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    public boolean isReceiveEvent() {
        return receiveEvent;
    }

    public void setReceiveEvent(boolean receiveEvent) {
        this.receiveEvent = receiveEvent;
    }

    /** Called by the adapter before it binds this row. */
    public void attach(RecyclerView.Adapter<?> adapter, Context context, int position, View itemView) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.itemView = itemView;
    }

    protected void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /** Receives the events that the adapter hands on, when setReceiveEvent(true) was called. */
    public void onEvent(BaseEvent event) {
    }

    /** Inflates this row's layout under parent and makes its holder; the adapter calls it. */
    public VH inflateViewHolder(ViewGroup parent) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    protected abstract int getLayoutId();

    protected abstract VH createViewHolder(View view);

    public abstract void bindViewHolder(VH holder, boolean isAutoLoadMore);
}
