/*
 * A RelativeLayout that inflates its own child layout and shows a badge with the auto-fill quota
 * read from TipQuota. Construction finds the icon, spinner and count text, then renders the count
 * once. Callers call updateHints again whenever the quota changes, because nothing here listens
 * for changes.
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

public class AutoFillTipsView extends RelativeLayout {


    public AutoFillTipsView(Context context) {
        super(context);
        initView();
    }

    public AutoFillTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoFillTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private ImageView hintImage;
    private CircleLoadingView progressView;
    private TextView hintNumView;


    /**
     * Each constructor calls this, so the child views are found before updateHints or getIvHints
     * can be used.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auto_fill_tips, this);
        hintImage = (ImageView) findViewById(R.id.iv_hints);
        progressView = (CircleLoadingView) findViewById(R.id.iv_hints_progress);
        hintNumView = (TextView) findViewById(R.id.txtv_hint_num);
        updateHints();
    }




    /**
     * Resets to the idle state: spinner hidden and stopped, icon and text shown. It then picks the
     * label from the quota: zero or less shows the ad tag string, 1 to 99 shows the number itself
     * (e.g. 42 shows "42"), and 100 or more shows the capped string resource.
     */
    public void updateHints() {
        int num = TipQuota.getTotalAutoFillCount();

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
