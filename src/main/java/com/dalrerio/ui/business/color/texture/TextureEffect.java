/*
 * Describes one selectable texture effect and renders it onto a picture. render tiles the current
 * frame drawable across a new bitmap the size of origin, then draws origin over it with the
 * configured Porter-Duff mode, or OVERLAY when none is set. With an empty frame array it only
 * copies origin. The paint argument is not read here; subclasses such as the shadow effect use it.
 * applied is a public selection flag that the list item reads and sets.
 */
package com.dalrerio.ui.business.color.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class TextureEffect extends BaseTexture {
    private String name;
    private int thumbnail;
    private PorterDuff.Mode blendMode;
    private int[] frameResIds;
    private int index;

    /**
     * Set to true by TextureItem on tap and read to show the selection marker.
     */
    public boolean applied = false;

    public TextureEffect(String name, int thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public TextureEffect(String name, int thumbnail, int[] texture) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.frameResIds = texture;
    }

    public TextureEffect(String name, int thumbnail, int[] texture, PorterDuff.Mode mode) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.frameResIds = texture;
        blendMode = mode;
    }

    public Bitmap render(Context context, Bitmap paint, Bitmap origin) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An empty frame array skips the texture, so the draw below copies origin with a plain
        // paint.
        if (!hasNoFrames()) {
            // Tile the texture over the whole bitmap, then blend the origin on top of it
            Bitmap mesh = BitmapFactory.decodeResource(context.getResources(), getCurrentFrameResId());
            // The 4x5 matrix is the identity, so the filter passes the texture colors through
            // unchanged.
            ColorMatrix saturationFilter = new ColorMatrix();
            saturationFilter.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            });
            BitmapShader bitmapShader = new BitmapShader(mesh, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            p.setShader(bitmapShader);
            p.setColorFilter(new ColorMatrixColorFilter(saturationFilter));
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), p);
            // Shader and filter are cleared so the origin draw below uses only the blend mode.
            p.setColorFilter(null);
            p.setShader(null);
            if (blendMode != null) {
                p.setXfermode(new PorterDuffXfermode(blendMode));
            } else {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            }
        }
        canvas.drawBitmap(origin, 0, 0, p);
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int[] getFrameResIds() {
        return frameResIds;
    }

    /**
     * index wraps modulo the frame count: index 3 with 2 frames picks frame 1. An empty array
     * would throw ArithmeticException here.
     */
    public int getCurrentFrameResId() {
        return frameResIds[index % frameResIds.length];
    }

    public boolean hasNoFrames() {
        return getFrameResIds().length == 0;
    }
}
