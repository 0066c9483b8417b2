/*
 * An image view that paints an optional line of text over its drawable, in a fixed pink color,
 * with an anti-aliased paint whose size comes from a dimension resource. onDraw draws the image,
 * then the text centered horizontally at textTop plus the measured text height. Nothing extra is
 * drawn when the text is empty.
 */
package com.dalrerio.ui.business.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class TipsImageView extends AppCompatImageView {
    private Paint textPaint = new Paint();
    private Rect textBounds;
    private String tipText;

    private int textTop;
    private int textSize;

    public TipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        textPaint.setColor(Color.parseColor("#FF4278"));
        textSize = getResources().getDimensionPixelSize(R.dimen.s30);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the text lands on top of it.
        super.onDraw(canvas);

        // textBounds is read below, so it must already be measured whenever tipText is non-empty.
        if (TextUtils.isEmpty(tipText)) {
            return;
        }

        // Center the text horizontally below textTop
        int tipTextX = canvas.getWidth() / 2 - textBounds.width() / 2;
        // drawText takes y as the baseline, so adding the bounds height places the top of the
        // glyphs near textTop.
        int textY = textTop + textBounds.height();
        canvas.drawText(tipText, tipTextX, textY, textPaint);
    }


}
