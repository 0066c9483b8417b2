/*
 * Draws a round badge centred on the canvas. It draws a filled circle in the given colour, and
 * optionally the number in a contrasting text colour, a grey ring with a clockwise progress arc,
 * and a partly traced path such as a checkmark. Sizes and colours come from Config at
 * construction; label, fill, progress and path progress are set afterwards. Nothing is drawn until
 * setLabelAndColor supplies a label.
 */
package com.dalrerio.color.fill.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ProgressBadgeDrawable extends Drawable {

    /**
     * Construction settings are copied into final fields, so later edits to a Config don't change
     * a built drawable; the Path object itself is shared.
     */
    public static class Config {
        public int progressColor;
        public int strokeWidth;
        public int textSize;
        public Path path;
        public int ringColor;
        public int pathWidth;
        public int radius;
    }

    private static final int DEFAULT_RING_COLOR = Color.parseColor("#D8D8D8");

    private final int radius, ringRadius;
    private final int ringColor, progressColor;
    private final int textSize, strokeWidth;
    private final Path path;
    private final int pathWidth;
    private Path segment = new Path();
    private PathMeasure pathMeasure;
    private float pathProgress;
    private boolean showProgress, showPath, showLabel, showBorder = false;
    private float progress;
    private int fillColor;
    private int textColor;
    private String label;
    private float textWidth, textHeight;
    private RectF arcBounds = new RectF();
    private int alpha = 255;
    private ColorFilter colorFilter;
    private final Paint paint = new Paint();

    public ProgressBadgeDrawable(Config config) {
        this.textSize = config.textSize;
        this.radius = config.radius;
        this.progressColor = config.progressColor;
        this.ringColor = config.ringColor;
        this.strokeWidth = config.strokeWidth;
        this.path = config.path;
        this.pathWidth = config.pathWidth;
        // The stroke is centred on the circle, so the ring starts at the fill's edge: radius 40
        // with stroke 6 gives 43, covering 40 to 46.
        this.ringRadius = this.radius + this.strokeWidth/2;
        this.pathMeasure = new PathMeasure(path,false);
    }

    private static int contrastColor(int bgColor) {
        int r = Color.red(bgColor);
        int g = Color.green(bgColor);
        int b = Color.blue(bgColor);
        // Weighted brightness: yellow (255,255,0) scores about 229 and gets dark text, while blue
        // (0,0,255) scores about 25 and gets white.
        double y = 0.3*r + 0.6*g +0.1*b;
        return ((int)y)>160? Color.parseColor("#232323") : Color.WHITE;
    }

    /**
     * Clears the style, stroke and text settings left by the previous element, then restores
     * antialiasing and the current alpha and colour filter.
     */
    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(alpha);
        paint.setColorFilter(this.colorFilter);
    }
    public void setProgress(float number) {
        this.progress = number;
    }
    public void setLabelAndColor(int number,int bgColor) {
        this.label = String.valueOf(number);
        this.fillColor = bgColor;
        resetPaint();
        paint.setTextSize(this.textSize);
        textWidth = paint.measureText(label);
        // ascent is negative, so this is minus the visual text height; it is measured once per
        // label rather than on every draw.
        textHeight = paint.descent() + paint.ascent();
        textColor = contrastColor(bgColor);
    }
    public void setShowProgress(boolean s) {
        this.showProgress = s;
    }

    public void setPathProgress(float p) {
        this.pathProgress = p;
    }

    public void setShowLabel(boolean s) {
        this.showLabel = s;
    }
    public void setShowPath(boolean s) {
        this.showPath = s;
    }

    @Override
    public void draw(Canvas canvas) {
        if(label == null) return;
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // The badge is centred on the canvas size, not on getBounds.
        final int x = width / 2;
        final int y = height / 2;

        resetPaint();
        // filled color
        paint.setColor(fillColor);
        canvas.drawCircle(x, y, radius, paint);

        if(showBorder) {
            // border
            paint.setColor(DEFAULT_RING_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(x, y, radius - 1, paint);
        }

        if(showLabel) {
            // text
            float textX = x - textWidth / 2.0f - 1.0f;
            // Subtracting the negative textHeight lowers the baseline: ascent -30 and descent 8
            // give -22, so the baseline sits 11 px below the centre.
            float textY = y - textHeight / 2.0f;

            resetPaint();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            canvas.drawText(label, textX, textY, paint);
        }

        if(showProgress) {
            // background ring
            resetPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            canvas.drawCircle(x, y, ringRadius, paint);
            // progress arc
            if (progress > 0) {
                arcBounds.set(width / 2 - ringRadius, height / 2 - ringRadius,
                        width / 2 + ringRadius, height / 2 + ringRadius);
                paint.setColor(progressColor);
                paint.setStrokeCap(Paint.Cap.BUTT);
                // Angle 0 points right and sweeps run clockwise, so -91 starts just before twelve
                // o'clock; progress is a fraction, so 0.25 sweeps 90 degrees.
                canvas.drawArc(arcBounds, -91f,
                        progress * 360f,
                        false, paint);

                paint.setColor(Color.RED);
                paint.setStrokeWidth(2);

            }
        }

        if(showPath) {
            segment.reset();
            float length = pathMeasure.getLength();
            // pathProgress is a fraction of the length: 0.5 draws the first half, and the shape is
            // traced as it rises to 1.
            float stop = length * pathProgress;
            float start = 0.0f;
            pathMeasure.getSegment(start, stop, segment, true);

            resetPaint();
            paint.setColor(textColor);
            // The path uses the text colour, so it contrasts with the fill as the label does.
            paint.setStrokeWidth(pathWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(segment, paint);
        }
    }

    @Override
    public void setAlpha(int i) {
        this.alpha = i;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        // Reports opacity as unknown rather than working it out from the colours.
        return PixelFormat.UNKNOWN;
    }

}
