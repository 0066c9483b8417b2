/*
 * Supplies the divider row for a list built from view-type adapters: it names the divider layout
 * and wraps the given view in a DividerViewHolder, while binding does nothing because the row has
 * no data to show.
 */
package com.dalrerio.ui.business.setting.adapter;

import android.view.View;

import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.ui.business.setting.bean.SettingItemData;

public class DividerAdapter extends BaseViewTypeAdapter {

    public DividerAdapter(SettingItemData data, int itemType) {
        super(data, itemType);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isItemSelected) {
        bindItem((DividerViewHolder) holder, isItemSelected);
    }

    public void bindItem(DividerViewHolder itemViewHolder, boolean isItemSelected) {

    }

    protected DividerViewHolder createHolder(View convertView) {
        return new DividerViewHolder(convertView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_divider;
    }

    public static class DividerViewHolder extends BaseViewHolder {
        /**
         * This initializer runs after super(view) returns, since Java runs field initializers
         * after the superclass constructor.
         */
        private View divider = findView(R.id.view_divider);

        public DividerViewHolder(View view) {
            super(view);
        }

    }
}
