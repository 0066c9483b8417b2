/*
 * An image view that can draw a green progress ring over its image, starting at twelve o'clock and
 * sweeping clockwise by a percentage. The ring is drawn only after setProgressEnable(true) and
 * only while progress is above zero. The setters just store values and do not invalidate, so
 * callers must trigger a redraw to see a change.
 */
package com.dalrerio.ui.business.color.tips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class ProgressExIV extends AppCompatImageView {

    private Paint paint;

    private float strokeWidth;
    private float padding;
    private int progressColor;
    private float progress = 0f;
    private boolean enabled = false;
    private final RectF arcBounds = new RectF();

    public ProgressExIV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        final Resources res = getResources();

        // Inset from each side of the view to the ring's centre line.
        padding = res.getDimensionPixelSize(R.dimen.s4);
        // Average of the s3 and s2 dimensions; for example, 6 px and 4 px give a 5 px stroke.
        strokeWidth = (res.getDimensionPixelSize(R.dimen.s3)
                + res.getDimensionPixelSize(R.dimen.s2)) / 2.0f;

        progressColor =Color.parseColor("#0BDB00");

        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enabled) return;

        if (progress <= 0) {
            return;
        }

        int cw = canvas.getWidth();
        int ch = canvas.getHeight();

        // The radius comes from the width alone and the circle is centred in both axes. For
        // example, a view 100 px wide with 8 px padding gives radius 42 and horizontal bounds 8 to
        // 92. The stroke is centred on this line, so half of it lies outside these bounds.
        float progressRadius = (cw - padding * 2) / 2f;
        float centerX = cw / 2f;
        float centerY = ch / 2f;

        arcBounds.set(
                centerX - progressRadius,
                centerY - progressRadius,
                centerX + progressRadius,
                centerY + progressRadius
        );

        // Progress is a percentage: 25 sweeps 90 degrees from -90 (the top) to three o'clock.
        // Because useCenter is false, only the arc stroke is drawn, with no wedge.
        float sweepAngle = 360 * (progress / 100f);
        float startAngle = -90;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

    }


    public void setProgress(float _progress) {
        this.progress = _progress;
    }

    /**
     * Disabled by default, so nothing is drawn until this is set true.
     */
    public void setProgressEnable(boolean enable) {
        this.enabled = enable;
    }

}
