/*
 * Wraps an inner RecyclerView adapter and shows fixed header views before its items and footer
 * views after them, in one position space of headers, then inner items, then footers. For each
 * call, position and view-type checks decide whether to serve a header or footer from its ItemInfo
 * view or to forward to the inner adapter with the position moved back by the header count.
 * Observers registered here are also registered on the inner adapter through shifting wrappers, so
 * the inner adapter's own notify calls land on the right outer positions. adjustSpanSize should be
 * called with the RecyclerView once its layout manager is set and before holders are created, so
 * grid spans and staggered full-span params take effect.
 */
package com.dalrerio.library.common.refresh.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrapperAdapter extends RecyclerView.Adapter {

    /**
     * Supplies every item between the headers and the footers; view types, holders, binding and
     * attach calls for those positions go to it.
     */
    private final RecyclerView.Adapter innerAdapter;
    private final List<ItemInfo> headers = new ArrayList<>();
    private final List<ItemInfo> footers = new ArrayList<>();
    /**
     * Either the list given to the constructor, kept by reference so later changes to it change
     * the counts, or the internal headers list, which starts empty.
     */
    private final List<ItemInfo> headerItems;
    private final List<ItemInfo> footerItems;
    /** For each registered observer, the one on the inner adapter that shifts its positions. */
    private final Map<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver> innerObservers = new HashMap<>();
    /**
     * Set by adjustSpanSize when the layout manager is staggered, and never reset to false;
     * createHolder reads it, so holders created before that call get plain layout params.
     */
    private boolean staggered;

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this(innerAdapter, null, null);
    }

    /**
     * A null header or footer list falls back to the internal empty list, so the one-argument form
     * starts with zero headers and zero footers.
     */
    public WrapperAdapter(RecyclerView.Adapter innerAdapter, List<ItemInfo> headerItems, List<ItemInfo> footerItems) {
        this.innerAdapter = innerAdapter;
        if (headerItems == null) {
            this.headerItems = headers;
        } else {
            this.headerItems = headerItems;
        }

        if (footerItems == null) {
            this.footerItems = footers;
        } else {
            this.footerItems = footerItems;
        }
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    public int getFooterCount() {
        return footerItems.size();
    }

    /**
     * In the grid case the lookup gives header and footer positions the full span count and inner
     * items one span each; with 3 spans and 1 header, position 0 takes 3 spans and position 1
     * takes 1. The counts are read at layout time, so later changes to them are seen.
     */
    public void adjustSpanSize(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) recyclerView.getLayoutManager());
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPosition(position) || isFooterPosition(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }

        // Staggered layouts use no span lookup; instead the flag makes header and footer holders
        // created afterwards full-span.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggered = true;
        }
    }

    /**
     * Wraps a header or footer view in a holder that fills the width and wraps its height; an
     * anonymous subclass is used because ViewHolder is abstract.
     */
    private RecyclerView.ViewHolder createHolder(View view) {
        RecyclerView.LayoutParams layoutParams;
        if (staggered) {
            // Full span is a setting of the staggered grid's own LayoutParams type, so that type
            // is built here and marked full-span.
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        } else {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(layoutParams);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * 是否头部位置
     *
     * @param position 绝对位置
     */
    private boolean isHeaderPosition(int position) {
        return position < headerItems.size();
    }

    /**
     * 是否尾部位置
     *
     * @param position 绝对位置
     */
    private boolean isFooterPosition(int position) {
        // With 2 headers and 5 inner items, positions 7 and above are footers.
        return position >= (headerItems.size() + innerAdapter.getItemCount());
    }

    /**
     * 是否头部视图类型
     */
    private boolean isHeaderViewType(int viewType) {
        // Header types run from -1024 up to -1024 plus the header count, exclusive; with 3 headers
        // that is -1024 to -1022.
        return viewType >= -1024 && viewType < headerItems.size() - 1024;
    }

    /**
     * 是否尾部视图类型
     */
    private boolean isFooterViewType(int viewType) {
        // Footer types follow the same scheme, starting at -2048.
        return viewType >= -2048 && viewType < footerItems.size() - 2048;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + innerAdapter.getItemCount();
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Looks up the shifted observer made for this one at registration, drops it from the map
        // and unregisters it from the inner adapter.
        innerAdapter.unregisterAdapterDataObserver(innerObservers.remove(observer));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering on the inner adapter too lets its own notify calls reach the same observers,
        // with inner positions moved past the headers.
        RecyclerView.AdapterDataObserver shifted = new ShiftedObserver(observer);
        innerObservers.put(observer, shifted);
        innerAdapter.registerAdapterDataObserver(shifted);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * With 2 headers, 5 inner items and 1 footer, positions 0-1 are headers, 2-6 map to inner 0-4,
     * and 7 maps to footer 0 (7 - 5 - 2). Header and footer types come straight from
     * ItemInfo.viewType, so header i must carry -1024 + i and footer i -2048 + i for
     * onCreateViewHolder to find the matching view.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerItems.get(position).viewType;
        } else if (isFooterPosition(position)) {
            return (footerItems.get(position - innerAdapter.getItemCount() - getHeaderCount())).viewType;
        } else {
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only inner positions are bound; header and footer holders keep the views they were
        // created with, so nothing is bound for them.
        if (position >= getHeaderCount() && position < getHeaderCount() + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type ranges are checked before the inner adapter sees the type, so an inner type
        // inside a header or footer range would get a header or footer view.
        if (isHeaderViewType(viewType)) {
            // Turns the type back into a list index: -1024 gives 0 and -1022 gives 2.
            int offset = Math.abs(viewType + 1024);
            return createHolder(headerItems.get(offset).view);
        } else if (isFooterViewType(viewType)) {
            int offset = Math.abs(viewType + 2048);
            return createHolder(footerItems.get(offset).view);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Passes the inner adapter's notifications on to one outer observer with positions moved past
     * the headers; the header count is read at each call, so the shift follows the current header
     * list.
     */
    private class ShiftedObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.AdapterDataObserver observer;

        ShiftedObserver(RecyclerView.AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            // A full refresh has no positions, so it passes through unchanged.
            observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            observer.onItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // With 2 headers, an inner insert of 3 items at 0 reaches the outer observer as an
            // insert of 3 at 2.
            observer.onItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            observer.onItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the same header count.
            observer.onItemRangeMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount(), itemCount);
        }
    }

    /**
     * One header or footer: the view that is shown and the view type reported for its position,
     * which must fit the ranges described at getItemViewType.
     */
    public static class ItemInfo {
        public View view;
        public int viewType;
    }
}
