/*
 * Shows one banner row and opens the banner's target on tap. A tap first logs an analytics event
 * with the banner id. An androidUrl with the "bpbn" scheme is then routed by host, and any other
 * androidUrl is opened as an ACTION_VIEW intent. An empty androidUrl, or any exception on the way,
 * falls back to opening link through NetworkUtils.openUrl.
 */
package com.dalrerio.ui.business.category.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.ImageLoader;
import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.db.entities.MainBannerEntry;

/**
 * The row data must be a MainBannerEntry, since every method casts getData to it.
 */
public class BannerItem extends BaseViewTypeAdapter {
    public BannerItem(MainBannerEntry data, int type) {
        super(data, type);
    }


    private void onBannerClick(View v) {
        openBanner();
    }

    private void openBanner() {
        AnalyzeEvent.sendFirebaseEvent("banner", "click", ((MainBannerEntry) getData()).getBannerId());
        String link = ((MainBannerEntry) getData()).link;
        String androidUrl = ((MainBannerEntry) getData()).getAndroidUrl();
        // TextUtils.isEmpty treats null and "" alike, so both go straight to link.
        if (!TextUtils.isEmpty(androidUrl)) {
            try {
                Uri uri = Uri.parse(androidUrl);
                String scheme = uri.getScheme();
                if ("bpbn".equals(scheme)) {
                    String host = uri.getHost();
                    // A null host throws here, and the catch below opens link instead.
                    switch (host) {
                        case "detail":
                            // "detail" links are not handled here
                            break;
                        default:
                            // Other bpbn hosts open link, not the androidUrl itself.
                            NetworkUtils.openUrl(getContext(), link);
                            break;

                    }
                } else {
                    // If no app handles the URI, startActivity throws ActivityNotFoundException,
                    // and the catch below opens link instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                NetworkUtils.openUrl(getContext(), link);
            }
        } else {
            NetworkUtils.openUrl(getContext(), link);
        }

    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isAutoLoadMore) {
        bindItem((BannerViewHolder) holder, isAutoLoadMore);
    }

    public void bindItem(BannerViewHolder holder, boolean isAutoLoadMore) {
        ImageLoader.with(getContext())
                .load(((MainBannerEntry) getData()).figure)
                .placeholder(R.drawable.img_banner_default)
                .into(holder.bannerImage);

        // Set on each bind, so a recycled holder opens the banner of the row it now shows.
        holder.bannerImage.setOnClickListener(this::onBannerClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_main_banner;
    }

    protected BannerViewHolder newViewHolder(View view) {
        return new BannerViewHolder(view);
    }

    public static class BannerViewHolder extends BaseViewHolder {
        /**
         * The field initializer runs after super(view), so findView can already search the row's
         * view.
         */
        private ImageView bannerImage = (ImageView) this.findView(R.id.riv_Banner);

        public BannerViewHolder(View view) {
            super(view);
        }
    }

}
