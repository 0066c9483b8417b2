/*
 * A FrameLayout that hosts a horizontal RecyclerView strip of colour cells, driven by a
 * ColorSelectionAdapter built at construction. Data comes in through setData or updateData, which
 * hand the list to the adapter and redraw. Selection state lives on the ColorItem objects
 * themselves, and refreshLater posts a redraw after those in-place changes. Touch can be switched
 * off for the whole view, most getters and setters delegate to the adapter, and the nested layout
 * manager swallows exceptions thrown during child layout.
 */
package com.dalrerio.ui.business.color.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.library.base.HandlerUtils;

import java.util.List;

public class ColorSelectionView extends FrameLayout {

    public ColorSelectionView(Context context) {
        super(context);
        initView();
    }

    public ColorSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColorSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private RecyclerView recyclerView;
    private ColorSelectionAdapter adapter;
    private boolean touchEnabled = true;

    /**
     * The view sizes its height to one item plus vertical padding on both sides; for example, 8 px
     * padding and a 48 px item give 64 px. A parent that adds this view with its own params
     * replaces this value.
     */
    private void initView() {
        Context context = getContext();
        recyclerView = new RecyclerView(context);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.cs_item_side_padding);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.cs_item_vertical_padding);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.cs_item_width);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingVertical * 2 + itemSize));

        recyclerView.setPadding(paddingLeft, paddingVertical, paddingVertical, paddingVertical);
        // Lets cells scroll through the padded edges instead of being clipped at them.
        recyclerView.setClipToPadding(false);
        // The adapter receives the RecyclerView so its click handling can read the layout manager
        // and scroll the strip.
        adapter = new ColorSelectionAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_color_selection));
        recyclerView.addItemDecoration(itemDecoration);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    public int findPosition(int itemId) {
        return adapter.findVisibleIndex(itemId);
    }

    /**
     * setItems does not notify on its own, so the notify call here is what redraws the strip.
     * Passing trackRemoval true also strips fully painted items from the given list.
     */
    public void updateData(List<ColorItem> items, boolean trackRemoval) {
        adapter.setItems(items, trackRemoval);
        adapter.notifyDataSetChanged();
    }

    /**
     * True when any item has selected set. Data must have been set first, since the loop reads the
     * list size.
     */
    public boolean hasSelection() {
        boolean hasSelection = false;
        List<ColorItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            ColorItem item = items.get(i);
            if (item.selected) {
                hasSelection = true;
                break;
            }
        }

        return hasSelection;
    }

    /**
     * Does nothing without an adapter; otherwise it defers notifyDataSetChanged through
     * HandlerUtils.post, for use after selection flags are changed in place.
     */
    public void refreshLater() {
        if(adapter != null) {
            HandlerUtils.post(this::refreshAdapter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!touchEnabled) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    //----------------------------------------------------
    //<editor-fold desc="Gets & sets">
    public ColorSelectionAdapter getAdapter() {
        return adapter;
    }

    /**
     * @return a reference to the data set currently used by this view.
     */
    public List<ColorItem> getData() {
        return adapter.getItems();
    }

    public int getFirstDisplayItemPosition() {
        return adapter.getFirstVisiblePosition();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Sets data without removal tracking, so fully painted items stay in the list.
     */
    public void setData(List<ColorItem> data) {
        updateData(data, false);
    }

    public void setEnableTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setItemRemoveListener(ColorSelectionAdapter.ItemRemoveListener listener) {
        adapter.setRemoveListener(listener);
    }

    /**
     * Marks only the item with the matching id as selected and clears every other item; no match
     * clears all of them. It does not notify the adapter, so call refreshLater or updateData to
     * redraw.
     */
    public void setItemSelected(int selectedItemId) {
        List<ColorItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            ColorItem item = items.get(i);
            if (item.id == selectedItemId) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
    }

    public void setOnColorClickListener(OnItemSelectedListener listener) {
        adapter.setClickListener(listener);
    }
    //</editor-fold>

    //--------------------------------------------------------------
    //<editor-fold desc="Inner classe">
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Any exception thrown while laying out children is printed and swallowed, so this layout
         * pass ends without a crash in whatever state it reached.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returning false turns off RecyclerView's predictive item animations and the pre-layout
         * pass they need.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
    //</editor-fold>

}
