/*
 * Footer row at the end of the image grid: it inflates item_color_image_bottom and binds nothing,
 * so the row is fixed layout. CategoryImageFragment creates it with null data.
 */
package com.dalrerio.ui.business.category.adapter;

import android.view.View;

import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseViewTypeAdapter;

public class BottomAdapter extends BaseViewTypeAdapter {
    public BottomAdapter(Object data, int type) {
        super(data, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_color_image_bottom;
    }

    protected BottomViewHolder newViewHolder(View view) {
        return new BottomViewHolder(view);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isAutoLoadMore) {
        // The cast holds because createViewHolder builds a BottomViewHolder for this row's layout.
        bindItem((BottomViewHolder) holder, isAutoLoadMore);
    }

    public void bindItem(BottomViewHolder holder, boolean isAutoLoadMore) {
    }


    public static class BottomViewHolder extends BaseViewHolder {
        public BottomViewHolder(View view) {
            super(view);
        }
    }

}
