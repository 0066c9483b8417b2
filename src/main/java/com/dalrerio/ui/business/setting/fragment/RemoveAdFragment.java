/*
 * Shows the remove-ads screen. Tapping the remove-ads text logs a UI analytics event and calls
 * requestPurchase with the product ID "remove_ads". The close icon finishes the host activity
 * through the base fragment.
 */
package com.dalrerio.ui.business.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseEventFragment;

public class RemoveAdFragment extends BaseEventFragment {

    private TextView removeAdText;
    private ImageView closeButton;


    public static RemoveAdFragment newInstance() {
        return new RemoveAdFragment();
    }


    /**
     * Delegates to the base class's finishHostActivity, not to a fragment pop.
     */
    private void onCloseClick(View view) {
        finishHostActivity();
    }


    private void onRemoveAdClick(View view) {
        // The analytics event is sent before the purchase request, so every tap is recorded
        // whatever the purchase outcome.
        AnalyzeEvent.sendUIEvent("scr_remove_ads", "click_remove_ads");
        requestPurchase("remove_ads");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAdText = view.findViewById(R.id.txtv_RemoveAd);
        // Click listeners are attached in onViewCreated, after inflation, so both views must exist
        // in fragment_remove_ad.
        removeAdText.setOnClickListener(it -> onRemoveAdClick(it));
        closeButton = view.findViewById(R.id.imgv_close);
        closeButton.setOnClickListener(it -> onCloseClick(it));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    public void requestPurchase(final String productId) {
    }
}
