/*
 * Supplies the header row of the settings list. Binding attaches a click listener to the header
 * image that posts a PurchaseRemoveAdEvent on the default EventBus, so whichever subscriber is
 * registered decides what happens next; the adapter holds no reference to it.
 */
package com.dalrerio.ui.business.setting.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.ui.business.setting.bean.PurchaseRemoveAdEvent;
import com.dalrerio.ui.business.setting.bean.SettingItemData;

import org.greenrobot.eventbus.EventBus;

public class HeaderAdapter extends BaseViewTypeAdapter {
    public HeaderAdapter(SettingItemData data, int itemType) {
        super(data, itemType);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isItemSelected) {
        bindItem((HeaderViewHolder) holder, isItemSelected);
    }

    public void bindItem(HeaderViewHolder viewHolder, boolean isItemSelected) {
        // Set again on each bind, replacing any earlier listener, since a view holds only one
        // click listener.
        viewHolder.settingImage.setOnClickListener(view -> postRemoveAdsEvent(view));
    }

    protected HeaderViewHolder createHolder(View convertView) {
        return new HeaderViewHolder(convertView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_header;
    }

    private static void postRemoveAdsEvent(View view) {
        EventBus.getDefault().post(new PurchaseRemoveAdEvent());
    }

    public static class HeaderViewHolder extends BaseViewHolder {
        /**
         * Looked up after super(view) completes, as field initializers follow the superclass
         * constructor; the cast requires the id to refer to an ImageView.
         */
        private ImageView settingImage = (ImageView) findView(R.id.imgv_setting);

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
