/*
 * Wraps a ViewStub that holds a completion card with done, share and download actions, inflating
 * it on demand and forwarding each tap to a DoneCardListener. inflate must run before getRootView
 * returns anything, and a ViewStub can be inflated only once, so a second call fails. The listener
 * can be set before or after inflating, because each click handler reads it at tap time and
 * ignores the tap while it is null.
 */
package com.dalrerio.ui.business.color.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.util.NetworkUtils;

public class DoneCardHelper {

    private final ViewStub viewStub;
    private View rootView;
    private View doneCard;
    private View shareOption;
    private View downloadOption;

    private ImageView shareIcon;
    private ImageView downloadIcon;
    private TextView shareText;
    private TextView downloadText;

    private DoneCardListener listener;

    public DoneCardHelper(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    private void onDownloadClick(View view) {
        if(listener != null){
            listener.onDownload();
        }
    }

    private void onShareClick(View view) {
        if(listener != null) {
            listener.onShare();
        }
    }

    private void onDoneClick(View view) {
        if(listener != null) {
            listener.onDone();
        }
    }

    /**
     * Binds the card and the two option views, restyles the icons and labels white when the light
     * style is off, and attaches the click handlers. The inflated root is returned and also kept
     * for getRootView.
     */
    public View inflate() {
        rootView = viewStub.inflate();
        doneCard = rootView.findViewById(R.id.card_done);
        shareOption = rootView.findViewById(R.id.op_share);
        downloadOption = rootView.findViewById(R.id.op_download);

        // In the light style the layout's own icons and colours are kept, and the four icon and
        // text fields stay null; only the other style swaps in white icons and white text.
        if(!NetworkUtils.isLightStyle()) {
            shareIcon = (ImageView) rootView.findViewById(R.id.img_share);
            shareIcon.setImageResource(R.drawable.ic_share_white);
            downloadIcon = (ImageView) rootView.findViewById(R.id.img_download);
            downloadIcon.setImageResource(R.drawable.ic_download_white);
            shareText = (TextView) rootView.findViewById(R.id.txt_share);
            shareText.setTextColor(Color.WHITE);
            downloadText = (TextView) rootView.findViewById(R.id.txt_download);
            downloadText.setTextColor(Color.WHITE);

        }

        doneCard.setOnClickListener(this::onDoneClick);
        shareOption.setOnClickListener(this::onShareClick);
        downloadOption.setOnClickListener(this::onDownloadClick);

        return rootView;
    }

    public void setListener(DoneCardListener listener) {
        this.listener = listener;
    }

    /**
     * Null until inflate has run.
     */
    public View getRootView(){
        return rootView;
    }

    public interface DoneCardListener {
        void onDownload();
        void onShare();
        void onDone();
    }

}
