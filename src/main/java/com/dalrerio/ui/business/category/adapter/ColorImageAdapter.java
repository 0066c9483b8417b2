/*
 * One picture cell: it binds its ImgEntity into a ColorImageView and listens for
 * ColorImageChangeEvent. When the event names this image, exposedFlagA is set from whether the
 * cached thumbnail file exists. Only when the thumbnail exists is exposedFlagB set from
 * ColorWorkStorage.isInfoSaved. The row then redraws itself.
 */
package com.dalrerio.ui.business.category.adapter;

import android.view.View;

import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.category.widget.ColorImageView;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;

public class ColorImageAdapter extends BaseViewTypeAdapter {

    public ColorImageAdapter(ImgEntity data, int type) {
        super(data, type);
        // Rows must opt in, since event dispatch such as BannerAdapter.handleEvent only reaches
        // rows whose isReceiveEvent is true.
        setReceiveEvent(true);
    }

    private void refreshItem() {
        // Redraws only this row, at the position recorded when it was last attached.
        notifyItemChanged(getPosition());
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof ColorImageChangeEvent) {
            String imageId = ((ColorImageChangeEvent) event).imageId;
            // A null imageId never matches, because equals is called on the entity's id.
            if (((ImgEntity) getData()).getImgId().equals(imageId)) {
                ((ImgEntity) getData()).exposedFlagA = CachePaths.getThumbFile(((ImgEntity) getData()).getImgId()).exists();
                // When the thumbnail is missing, exposedFlagB keeps its previous value.
                if (((ImgEntity) getData()).exposedFlagA) {
                    ((ImgEntity) getData()).exposedFlagB = ColorWorkStorage.isInfoSaved(((ImgEntity) getData()).getImgId());
                }
                // The redraw is posted through HandlerUtils instead of running inside the event
                // dispatch.
                HandlerUtils.post(this::refreshItem);
            }
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isAutoLoadMore) {
        bindItem((ColorImageViewHolder) holder, isAutoLoadMore);
    }

    public void bindItem(ColorImageViewHolder holder, boolean isAutoLoadMore) {
        // The view gets the row's view type and position along with the entity.
        holder.imageView.bind((ImgEntity) getData(), getViewType(), getPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_color_image;
    }

    protected ColorImageViewHolder newViewHolder(View view) {
        return new ColorImageViewHolder(view);
    }

    static class ColorImageViewHolder extends BaseViewHolder {
        ColorImageView imageView;

        private ColorImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.colorImageView);
        }
    }
}
