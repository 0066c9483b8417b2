package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh), not served by any
 * registry: three balls that pulse one after another while more is loading.
 */
public class BallPulseFooter extends View implements RefreshFooter {
    private static final long PULSE_MS = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean loading;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFEEEEEE);
    }

    /**
     * The style is stored but never read in this stub, so the footer always behaves the same; in
     * the library it decides whether the footer slides in with the content or scales in place.
     */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    /** Colour of the balls. */
    public BallPulseFooter setAnimatingColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** One colour tints the balls; with two, the first is the background and the second the balls. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 1) {
            setBackgroundColor(colors[0]);
            setAnimatingColor(colors[1]);
        } else if (colors.length == 1) {
            setAnimatingColor(colors[0]);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (loading) {
                // Each ball lags the previous by a third of a pulse.
                double phase = ((now + i * PULSE_MS / 3) % PULSE_MS) / (double) PULSE_MS;
                scale = 0.5f + 0.5f * (float) Math.abs(Math.cos(Math.PI * phase));
            }
            canvas.drawCircle(cx + (i - 1) * radius * 4, cy, radius * scale, paint);
        }
        if (loading) {
            postInvalidateDelayed(16);
        }
    }
}
