/*
 * List item that shows one TextureEffect as a thumbnail with its name and a selection marker.
 * Binding reads the effect's applied flag to show or hide the marker. Tapping the thumbnail sets
 * applied and posts an EffectChangedEvent on the default EventBus. This item never sets applied
 * back to false.
 */
package com.dalrerio.ui.business.color.texture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseViewTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class TextureItem extends BaseViewTypeAdapter {
    public TextureItem(TextureEffect effect, int viewType) {
        super(effect, viewType);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, boolean isComingBack) {
        bindView((TextureHolder) baseViewHolder, isComingBack);
    }

    /**
     * Each bind resets text, thumbnail, marker and click listener, so a recycled holder shows only
     * the current effect.
     */
    public void bindView(TextureHolder holder, boolean fastBind) {
        holder.titleText.setText(((TextureEffect) getData()).getName());
        holder.textureImage.setImageResource(((TextureEffect) getData()).getThumbnail());
        // INVISIBLE keeps the marker's space, so the layout does not shift when selection changes.
        holder.selectImage.setVisibility(((TextureEffect) getData()).applied ? View.VISIBLE : View.INVISIBLE);
        holder.textureImage.setOnClickListener(this::onEffectClick);
    }

    protected TextureHolder newHolder(View view) {
        return new TextureHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_color_texture;
    }

    private void onEffectClick(View view) {
        // Repeated taps on an applied effect post no duplicate events.
        if (((TextureEffect) getData()).applied) {
            return;
        }
        ((TextureEffect) getData()).applied = true;
        EventBus.getDefault().post(new EffectChangedEvent((TextureEffect) getData()));
    }

    static class TextureHolder extends BaseViewHolder {
        /**
         * These initializers run after super(view) returns, which is why findView can be used
         * here.
         */
        private ImageView textureImage = (ImageView) findView(R.id.imgv_texture);
        private ImageView selectImage = (ImageView) findView(R.id.imgv_select);
        private TextView titleText = (TextView) findView(R.id.txt_texture);

        public TextureHolder(View view) {
            super(view);
        }
    }
}
