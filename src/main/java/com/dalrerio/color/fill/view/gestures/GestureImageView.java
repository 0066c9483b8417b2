/*
 * setImage takes a bitmap directly, or decodes a file URI on one background thread and posts the
 * result back. A result whose loadToken no longer matches is discarded and recycled. checkReady
 * fits and centres the image once both the image and the view size are known. Touch input (drag,
 * two-finger pinch, double tap) and animations all change scale and translate through
 * setScaleAndCenter or fitTranslate, then report through onStateChanged. After a gesture or
 * animation ends, refreshDetail may decode a sharper tile of the visible region, and onDraw layers
 * the base image, bitmap, tile and overlay. Decoder factories must be set before setImage, because
 * it reads them when it is called.
 */
package com.dalrerio.color.fill.view.gestures;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.dalrerio.color.fill.view.gestures.decoder.ImageDecoder;
import com.dalrerio.color.fill.view.gestures.decoder.RegionDecoder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one image that pinch zooms and drag pans. Positions are kept in source pixels (the size
 * of the image given, or the size the region decoder reports): view = source * scale + translate.
 * Subclasses draw a base image under it and an overlay over it; the base image is getBaseScale()
 * times smaller than the source.
 */
public class GestureImageView extends View {

    /**
     * Builds a decoder when a file image is loaded.
     */
    public interface DecoderFactory<T> {
        /**
         * Exceptions from make are caught in setImage and reported as a load failure.
         */
        T make() throws IllegalAccessException, InstantiationException;
    }

    public static class ImageEventListener {
        /**
         * The image is loaded and the view has its size; scale and centre are set.
         */
        public void onImageReady() {
        }

        /**
         * Runs on the main thread, and only for the most recent setImage call.
         */
        public void onImageLoadFailed(Exception e) {
        }
    }

    public interface StateChangedListener {
        /**
         * After every zoom or pan by gesture or animation; degree is always 0 (no rotation).
         */
        void onStateChanged(float scale, PointF center, int degree);
    }

    public interface OnAnimationListener {
        void onComplete();

        /**
         * A touch or a newer animation stopped it.
         */
        void onInterrupted();

        /**
         * The image was dropped while it ran.
         */
        void onCancelled();
    }

    /**
     * Pan limit: the view centre stays over the image.
     */
    public static final int PAN_LIMIT_CENTER = 3;

    /**
     * May be smaller than sWidth x sHeight when it was decoded at a sample size; onDraw stretches
     * it to the source size.
     */
    private Bitmap bitmap;
    private boolean ownsBitmap;
    private int sWidth, sHeight;
    private boolean ready;
    /**
     * View pixels per source pixel; 0 while no image is set.
     */
    private float scale;
    private float minScale;
    /**
     * With the default of 2, one source pixel covers at most two view pixels, unless the fit scale
     * is larger.
     */
    private float maxScale = 2f;
    /**
     * View position of source point (0, 0).
     */
    private final PointF translate = new PointF();
    /**
     * The default 0 is not PAN_LIMIT_CENTER, so the image edges are kept outside the view.
     */
    private int panLimit;
    private boolean zoomEnabled = true;
    private boolean doubleTapEnabled = true;

    private DecoderFactory<ImageDecoder> bitmapDecoderFactory;
    private DecoderFactory<RegionDecoder> regionDecoderFactory;
    private RegionDecoder regionDecoder;
    /**
     * Sharper decode of the visible part of the source; detailRect is its bounds in source pixels.
     */
    private Bitmap detail;
    private final Rect detailRect = new Rect();
    private ExecutorService decodeExecutor;
    /**
     * Incremented by clearImage; background jobs capture it and drop their result when it has
     * changed.
     */
    private int loadToken;

    private ImageEventListener imageEventListener;
    private StateChangedListener stateChangedListener;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix imageMatrix = new Matrix();
    private final RectF tempRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final GestureDetector doubleTapDetector;
    private final int touchSlop;
    private boolean dragging;
    private boolean pinching;
    private float lastX, lastY, downX, downY;
    private float startSpan, startScale;
    private final PointF pinchSource = new PointF();

    /**
     * Only the current animation is kept here; its end listener checks this field to tell whether
     * it was replaced.
     */
    private ValueAnimator animator;
    private AnimationBuilder runningAnimation;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!ready || !doubleTapEnabled || !zoomEnabled) {
                    return false;
                }
                // Zooms in to the max scale at the tapped point, or back out to the whole image.
                float target = scale < getEffectiveMaxScale() * 0.9f ? getEffectiveMaxScale() : minScale;
                // The tapped point becomes the new view centre.
                animateScaleAndCenter(target, viewToSource(e.getX(), e.getY())).start();
                return true;
            }
        });
    }

    public final class AnimationBuilder {
        private final float targetScale;
        private final PointF targetCenter;
        /**
         * Milliseconds.
         */
        private long duration = 500;
        private boolean interruptible = true;
        private OnAnimationListener listener;

        private AnimationBuilder(float targetScale, PointF targetCenter) {
            this.targetScale = targetScale;
            this.targetCenter = targetCenter;
        }

        public AnimationBuilder setInterruptible(boolean interruptible) {
            this.interruptible = interruptible;
            return this;
        }

        public AnimationBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder setListener(OnAnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            startAnimation(this);
        }
    }

    public void setImage(ImageInput input) {
        // Clearing first cancels a running animation, invalidates pending decodes and recycles an
        // owned bitmap.
        clearImage();
        if (input == null) {
            invalidate();
            return;
        }
        if (input.getBitmap() != null) {
            Bitmap b = input.getBitmap();
            // A bitmap given directly is shown at once and is not owned, so it is never recycled
            // here.
            onImageLoaded(b, false, b.getWidth(), b.getHeight(), null);
            return;
        }
        // The token and both factories are captured now, so a later setImage or setter call does
        // not affect this load.
        final int token = loadToken;
        final Uri uri = input.getUri();
        final Context context = getContext().getApplicationContext();
        final DecoderFactory<ImageDecoder> imageFactory = bitmapDecoderFactory;
        final DecoderFactory<RegionDecoder> regionFactory = regionDecoderFactory;
        decoder().execute(() -> {
            RegionDecoder region = null;
            try {
                Point size = null;
                // The region decoder supplies the true source size, which may be larger than the
                // bitmap decoded below.
                if (regionFactory != null) {
                    region = regionFactory.make();
                    size = region.openAndGetSize(context, uri);
                }
                Bitmap b;
                if (imageFactory != null) {
                    b = imageFactory.make().decode(context, uri);
                } else if (region != null && region.isReady()) {
                    // Without a full-image decoder the whole source is read at a sample size
                    // that keeps it within 2048 px.
                    int sample = 1;
                    // For example, a 5000x3000 source needs sample 4: 5000 and 2500 are above
                    // 2048, but 1250 is not.
                    while (Math.max(size.x, size.y) / sample > 2048) {
                        sample *= 2;
                    }
                    b = region.decodeRegion(new Rect(0, 0, size.x, size.y), sample);
                } else {
                    // Without any factory, the URI path is decoded as a plain file.
                    b = BitmapFactory.decodeFile(uri.getPath());
                }
                if (b == null) {
                    throw new IOException("cannot decode " + uri);
                }
                final Bitmap loaded = b;
                final RegionDecoder openRegion = region;
                // Source size comes from the region decoder when there is one, so coordinates stay
                // in full-resolution pixels even for a sampled bitmap.
                final int w = size != null ? size.x : b.getWidth();
                final int h = size != null ? size.y : b.getHeight();
                post(() -> {
                    // Runs on the main thread; a result that arrives after a newer setImage or
                    // recycle is recycled, and its decoder is closed.
                    if (token == loadToken) {
                        onImageLoaded(loaded, true, w, h, openRegion);
                    } else {
                        loaded.recycle();
                        closeDecoder(openRegion);
                    }
                });
            } catch (Exception e) {
                // The decoder opened for this load is closed here, on the decoder thread, before
                // the failure is posted.
                closeDecoder(region);
                post(() -> {
                    if (token == loadToken && imageEventListener != null) {
                        imageEventListener.onImageLoadFailed(e);
                    }
                });
            }
        });
    }

    /**
     * One thread for all decoder calls, so a decoder is never used from two threads at once.
     */
    private ExecutorService decoder() {
        if (decodeExecutor == null) {
            // Created on first use; recycle shuts it down, and the next call creates a new one.
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        return decodeExecutor;
    }

    public void setBitmapDecoderFactory(DecoderFactory<ImageDecoder> factory) {
        this.bitmapDecoderFactory = factory;
    }

    public void setRegionDecoderFactory(DecoderFactory<RegionDecoder> factory) {
        this.regionDecoderFactory = factory;
    }

    public void setOnImageEventListener(ImageEventListener listener) {
        this.imageEventListener = listener;
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    /**
     * owned marks bitmaps decoded here, which clearImage recycles.
     */
    private void onImageLoaded(Bitmap b, boolean owned, int width, int height, RegionDecoder region) {
        bitmap = b;
        ownsBitmap = owned;
        sWidth = width;
        sHeight = height;
        regionDecoder = region;
        checkReady();
        invalidate();
    }

    /**
     * Fits and centres the image once both it and the view size are known.
     */
    private void checkReady() {
        // Called both after loading and after sizing, and in either order; the ready flag makes
        // the fit happen only once per image.
        if (ready || bitmap == null || getWidth() <= 0 || getHeight() <= 0 || sWidth <= 0 || sHeight <= 0) {
            return;
        }
        ready = true;
        // For example, a 2000x1000 source in a 1080x1920 view gets min(0.54, 1.92) = 0.54, so the
        // image spans 1080x540 and translate.y = (1920 - 540) / 2 = 690.
        minScale = Math.min(getWidth() * 1.0f / sWidth, getHeight() * 1.0f / sHeight);
        scale = minScale;
        translate.set((getWidth() - sWidth * scale) / 2, (getHeight() - sHeight * scale) / 2);
        onImageReady();
        refreshDetail();
    }

    protected void onImageReady() {
        if (imageEventListener != null) {
            imageEventListener.onImageReady();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Not ready yet, so checkReady runs once the new size is in place.
        if (!ready) {
            // Posted: the ready listener may change the view tree, which must not happen mid-layout.
            post(this::checkReady);
            return;
        }
        // The centre is read with the old translate, so the same source point stays in the middle
        // after the resize, and the scale is re-clamped against the new minScale.
        PointF center = getCenter();
        minScale = Math.min(w * 1.0f / sWidth, h * 1.0f / sHeight);
        setScaleAndCenter(scale, center);
    }

    /**
     * Drops the image and its decoders; bitmaps given from outside are not recycled.
     */
    public void recycle() {
        clearImage();
        if (decodeExecutor != null) {
            // Work already queued, such as closing the decoder, still runs.
            decodeExecutor.shutdown();
            decodeExecutor = null;
        }
        invalidate();
    }

    private void clearImage() {
        stopAnimation(false);
        // Bumping the token makes every decode or tile job already queued throw its result away.
        loadToken++;
        ready = false;
        if (ownsBitmap && bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        ownsBitmap = false;
        sWidth = sHeight = 0;
        scale = 0;
        if (detail != null) {
            detail.recycle();
            detail = null;
        }
        final RegionDecoder region = regionDecoder;
        regionDecoder = null;
        if (region != null) {
            // Closing is queued on the decoder thread, so it runs after any job already using this
            // decoder.
            decoder().execute(() -> closeDecoder(region));
        }
    }

    private static void closeDecoder(RegionDecoder region) {
        if (region != null) {
            try {
                region.close();
            } catch (Exception e) {
                // A failing close is printed rather than thrown, so clearing and failure handling
                // go on.
                e.printStackTrace();
            }
        }
    }

    public int getSWidth() {
        return sWidth;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The source point under the middle of the view, or null before the image is ready.
     */
    public PointF getCenter() {
        if (!ready) {
            return null;
        }
        return viewToSource(getWidth() / 2f, getHeight() / 2f);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * When the fit scale exceeds maxScale, for example a small image in a large view, the range
     * collapses to minScale instead of inverting.
     */
    private float getEffectiveMaxScale() {
        return Math.max(maxScale, minScale);
    }

    /**
     * PAN_LIMIT_CENTER lets the view centre reach the image edges; any other value keeps the image
     * edges outside the view (or the image centred where it is smaller than the view).
     */
    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
        // Re-applies the limit at once to the current scale and centre.
        if (ready) {
            setScaleAndCenter(scale, getCenter());
        }
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    /**
     * The bitmap shown (the given one, or the decoded file), or null.
     */
    public Bitmap getDisplayBitmap() {
        return bitmap;
    }

    /**
     * Width of the base image drawn under the source image, in its own pixels.
     */
    protected int getBaseSize() {
        return sWidth;
    }

    /**
     * Source pixels per base-image pixel.
     */
    protected float getBaseScale() {
        // A subclass whose base image is half the source size would return 2.
        return 1f;
    }

    /**
     * Maps a point in place from view pixels to base-image pixels; (-1, -1) before the image is
     * ready.
     */
    public void mapTouchPoint(float[] point) {
        if (!ready) {
            point[0] = -1;
            point[1] = -1;
            return;
        }
        float baseScale = getBaseScale();
        // For example, with translate (0, 690), scale 0.54 and base scale 2, view point (540, 960)
        // maps to (500, 250).
        point[0] = (point[0] - translate.x) / scale / baseScale;
        point[1] = (point[1] - translate.y) / scale / baseScale;
    }

    private PointF viewToSource(float x, float y) {
        return new PointF((x - translate.x) / scale, (y - translate.y) / scale);
    }

    /**
     * Returns null before the image is ready. The scale is kept within the min and max scale.
     */
    public AnimationBuilder animateScaleAndCenter(float scale, PointF center) {
        if (!ready || center == null) {
            return null;
        }
        // The centre is copied, so a later change to the caller's PointF does not move the target.
        return new AnimationBuilder(scale, new PointF(center.x, center.y));
    }

    private void startAnimation(final AnimationBuilder builder) {
        // Before the image is ready there is no current centre to animate from.
        if (!ready) {
            return;
        }
        // A running animation is stopped first, so its listener hears onInterrupted.
        stopAnimation(true);
        final float fromScale = scale;
        final PointF from = getCenter();
        // The target scale is clamped once, up front, so the interpolation ends exactly at a scale
        // the view accepts.
        final float toScale = clampScale(builder.targetScale);
        final PointF to = builder.targetCenter;
        final PointF center = new PointF();
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(builder.duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // Scale and centre move together along the same decelerating fraction;
            // setScaleAndCenter may still pull the centre in to the pan limits.
            center.set(from.x + (to.x - from.x) * f, from.y + (to.y - from.y) * f);
            setScaleAndCenter(fromScale + (toScale - fromScale) * f, center);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel also fires onAnimationEnd, but stopAnimation has already cleared the
                // field, so a stopped or replaced animation never reports onComplete.
                if (animator != anim) {
                    return;
                }
                animator = null;
                runningAnimation = null;
                refreshDetail();
                if (builder.listener != null) {
                    builder.listener.onComplete();
                }
            }
        });
        animator = anim;
        runningAnimation = builder;
        anim.start();
    }

    /**
     * Stops a running animation and tells its listener: interrupted, or else cancelled.
     */
    private void stopAnimation(boolean interrupted) {
        ValueAnimator anim = animator;
        AnimationBuilder builder = runningAnimation;
        animator = null;
        runningAnimation = null;
        if (anim == null) {
            return;
        }
        // The fields are cleared before cancel, so the end listener this triggers returns early.
        anim.cancel();
        if (builder.listener != null) {
            if (interrupted) {
                builder.listener.onInterrupted();
            } else {
                builder.listener.onCancelled();
            }
        }
    }

    private float clampScale(float s) {
        return Math.max(minScale, Math.min(getEffectiveMaxScale(), s));
    }

    private void setScaleAndCenter(float newScale, PointF center) {
        scale = clampScale(newScale);
        // Places the source point center under the middle of the view: with a view width of 1080,
        // scale 1 and center.x 500, translate.x = 540 - 500 = 40.
        translate.set(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
        fitTranslate();
        onStateChanged();
    }

    private void fitTranslate() {
        float scaledWidth = sWidth * scale;
        float scaledHeight = sHeight * scale;
        // The view centre may reach any image edge: for an image 2160 wide in a 1080-wide view,
        // translate.x is kept within [540 - 2160, 540].
        if (panLimit == PAN_LIMIT_CENTER) {
            translate.x = clamp(translate.x, getWidth() / 2f - scaledWidth, getWidth() / 2f);
            translate.y = clamp(translate.y, getHeight() / 2f - scaledHeight, getHeight() / 2f);
        } else {
            // An image narrower than the view is centred; a wider one, for example 2160 in 1080,
            // keeps translate.x within [-1080, 0], so no gap shows at either side.
            translate.x = scaledWidth <= getWidth() ? (getWidth() - scaledWidth) / 2
                    : clamp(translate.x, getWidth() - scaledWidth, 0);
            translate.y = scaledHeight <= getHeight() ? (getHeight() - scaledHeight) / 2
                    : clamp(translate.y, getHeight() - scaledHeight, 0);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void onStateChanged() {
        invalidate();
        if (stateChangedListener != null) {
            // Degree is passed as 0 because the view never rotates.
            stateChangedListener.onStateChanged(scale, getCenter(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready) {
            return super.onTouchEvent(event);
        }
        if (animator != null) {
            // A non-interruptible animation swallows every touch until it ends.
            if (!runningAnimation.interruptible) {
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stopAnimation(true);
            }
        }
        // Only single-finger events reach the double-tap detector, so the two fingers of a pinch
        // do not count as taps.
        if (event.getPointerCount() == 1) {
            doubleTapDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                pinching = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a pinch; a third one does not restart it.
                if (event.getPointerCount() == 2) {
                    startPinch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float focusX = (event.getX(0) + event.getX(1)) / 2;
                    float focusY = (event.getY(0) + event.getY(1)) / 2;
                    // The source point first under the fingers stays under their midpoint.
                    float newScale = zoomEnabled ? clampScale(startScale * span(event) / startSpan) : scale;
                    scale = newScale;
                    // Placing pinchSource under the current finger midpoint makes the zoom follow
                    // the fingers and pan with them in the same step.
                    translate.set(focusX - pinchSource.x * newScale, focusY - pinchSource.y * newScale);
                    fitTranslate();
                    onStateChanged();
                } else if (!pinching) {
                    float x = event.getX();
                    float y = event.getY();
                    // Movement must pass the touch slop before panning starts, so a tap does not
                    // shift the image.
                    if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Pans by the movement since the previous event, not since the down event.
                        translate.offset(x - lastX, y - lastY);
                        fitTranslate();
                        onStateChanged();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The finger left on the screen goes on panning from where it is.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    pinching = false;
                    dragging = true;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                } else if (event.getPointerCount() > 2) {
                    startPinch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The sharper tile is decoded once a gesture ends, not on every move.
                if (dragging || pinching) {
                    refreshDetail();
                }
                dragging = false;
                pinching = false;
                break;
        }
        return true;
    }

    private void startPinch(MotionEvent event) {
        pinching = true;
        // At least 1, so the scale ratio in ACTION_MOVE never divides by zero when both fingers
        // touch the same spot.
        startSpan = Math.max(1f, span(event));
        startScale = scale;
        pinchSource.set(viewToSource((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2));
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * With a region decoder and a shown bitmap coarser than the screen, the visible part of the
     * source is decoded again at the current scale and drawn over it.
     */
    private void refreshDetail() {
        final RegionDecoder region = regionDecoder;
        if (!ready || region == null || !region.isReady()) {
            return;
        }
        // scale * sWidth is the image's width on screen; when the shown bitmap already has that
        // many pixels (with 1% slack), a tile would add nothing.
        if (scale * sWidth <= bitmap.getWidth() * 1.01f) {
            return;
        }
        PointF topLeft = viewToSource(0, 0);
        PointF bottomRight = viewToSource(getWidth(), getHeight());
        // Visible source bounds, widened to whole pixels and cut to the image, so a zoomed-out
        // view gives the whole image.
        final Rect rect = new Rect(Math.max(0, (int) topLeft.x), Math.max(0, (int) topLeft.y),
                Math.min(sWidth, (int) Math.ceil(bottomRight.x)), Math.min(sHeight, (int) Math.ceil(bottomRight.y)));
        if (rect.isEmpty()) {
            return;
        }
        int sample = 1;
        // Largest power of two that keeps the tile at or above screen resolution: at scale 0.3, 2
        // x 0.3 = 0.6 gives sample 2, but 4 x 0.3 = 1.2 stops the loop.
        while (sample * 2 * scale <= 1f) {
            sample *= 2;
        }
        final int sampleSize = sample;
        // A tile from before a newer setImage or recycle is dropped when it is posted back.
        final int token = loadToken;
        decoder().execute(() -> {
            Bitmap b = region.decodeRegion(rect, sampleSize);
            post(() -> {
                // A failed decode keeps the previous tile.
                if (token != loadToken || b == null) {
                    return;
                }
                if (detail != null) {
                    detail.recycle();
                }
                detail = b;
                detailRect.set(rect);
                invalidate();
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        boolean animating = animator != null;
        float baseScale = getBaseScale();
        // One base-image pixel spans baseScale source pixels, so this matrix maps base pixels
        // straight to view pixels.
        baseMatrix.setScale(scale * baseScale, scale * baseScale);
        baseMatrix.postTranslate(translate.x, translate.y);
        onDrawImage(canvas, baseMatrix, paint, animating);

        // Stretches a sampled bitmap to the source size: with sWidth 5000, a 1250-wide bitmap and
        // scale 0.2, each bitmap pixel covers 0.8 view pixels.
        imageMatrix.setScale(scale * sWidth / bitmap.getWidth(), scale * sHeight / bitmap.getHeight());
        imageMatrix.postTranslate(translate.x, translate.y);
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        if (detail != null && !detail.isRecycled()) {
            // detailRect is in source pixels, so it goes through the same scale and translate as
            // the image.
            tempRect.set(detailRect.left * scale + translate.x, detailRect.top * scale + translate.y,
                    detailRect.right * scale + translate.x, detailRect.bottom * scale + translate.y);
            canvas.drawBitmap(detail, null, tempRect, paint);
        }
        // The overlay is drawn last, over the image and any tile.
        onDrawOverlay(canvas, baseMatrix, paint, animating);
    }

    /**
     * Draws under the source image; matrix maps base-image pixels to view pixels. animating is
     * true while a scale and centre animation runs.
     */
    protected void onDrawImage(Canvas canvas, Matrix matrix, Paint paint, boolean animating) {
    }

    /**
     * Draws over the source image, with the same matrix as onDrawImage.
     */
    protected void onDrawOverlay(Canvas canvas, Matrix matrix, Paint paint, boolean animating) {
    }
}
