/*
 * A RelativeLayout that shows the remaining hint count from TipQuota and can swap that count for a
 * spinning CircleLoadingView. showLoading and hideLoading toggle between the two states.
 * updateHints rereads the count and also ends any loading state. The structure matches
 * AutoFillTipsView, but this view reads the general tip count and inflates a different layout.
 */
package com.dalrerio.ui.business.color.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.ui.business.pay.TipQuota;

public class HintTipsView extends RelativeLayout {

    public HintTipsView(Context context) {
        super(context);
        initView();
    }

    public HintTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HintTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private ImageView hintImage;
    private CircleLoadingView progressView;
    private TextView hintNumView;


    /**
     * Runs from every constructor, so the views are bound before any public call.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hint_tips, this);
        hintImage = (ImageView) findViewById(R.id.iv_hints);
        progressView = (CircleLoadingView) findViewById(R.id.iv_hints_progress);
        hintNumView = (TextView) findViewById(R.id.txtv_hint_num);
        updateHints();
    }


    /**
     * Hides the count with GONE rather than INVISIBLE and starts the spinner; the icon stays
     * visible beneath it.
     */
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        hintImage.setVisibility(View.VISIBLE);
        hintNumView.setVisibility(GONE);
        progressView.start();
    }

    /**
     * Restores the same visibility that updateHints sets and stops the rotation without touching
     * the text, so the count shown is whatever was last written.
     */
    public void hideLoading() {
        progressView.setVisibility(View.INVISIBLE);
        hintImage.setVisibility(View.VISIBLE);
        hintNumView.setVisibility(VISIBLE);
        progressView.stop();
    }


    /**
     * Leaves the loading state and maps the quota to a label: 0 or negative shows the ad tag, 1 to
     * 99 shows the number (e.g. 7 gives "7"), and 100 and above shows the capped string.
     */
    public void updateHints() {
        int num = TipQuota.getTotalTipCount();

        progressView.setVisibility(View.INVISIBLE);
        hintImage.setVisibility(View.VISIBLE);
        hintNumView.setVisibility(VISIBLE);

        if (num <= 0) {
            hintNumView.setText(R.string.common_ad_tag);
        } else if (num < 100) {
            hintNumView.setText(String.valueOf(num));
        } else {
            hintNumView.setText(R.string.color_draw_hints_num_more_than_99);
        }

        progressView.stop();
    }

    public ImageView getIvHints() {
        return this.hintImage;
    }

}
