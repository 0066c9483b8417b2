/*
 * Renders a shadow look by drawing the origin bitmap and then a blurred copy of the paint bitmap
 * over it. render keeps its last result in a soft reference, keyed by weak references to the exact
 * paint and origin objects, so repeated calls with the same two bitmaps skip the blur. blurBitmap
 * blurs at a fixed radius of 25 into a fresh ARGB_8888 bitmap the size of its input.
 */
package com.dalrerio.ui.business.color.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class ShadowTextureEffect extends TextureEffect {

    private SoftReference<Bitmap> cachedResult;
    // The paint and origin the cached result was rendered from; other inputs render anew.
    private WeakReference<Bitmap> cachedPaint;
    private WeakReference<Bitmap> cachedOrigin;

    public ShadowTextureEffect(String name, int thumbnail) {
        super(name, thumbnail);
    }

    /**
     * Creates and destroys its own RenderScript context on each call; 25 is the largest radius
     * ScriptIntrinsicBlur accepts.
     */
    public Bitmap blurBitmap(Context context, Bitmap bmpOriginal) {
        Bitmap bmp = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bmpOriginal);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bmp);
        theIntrinsic.setRadius(25.f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(bmp);
        rs.destroy();
        return bmp;
    }

    @Override
    public Bitmap render(Context context, Bitmap paint, Bitmap origin) {
        // The three fields are always assigned together, so cachedPaint is non-null here. Matching
        // is by identity, so only the very same bitmap objects hit the cache, and a cleared soft
        // reference falls through to a fresh render.
        if (cachedResult != null && cachedPaint.get() == paint && cachedOrigin.get() == origin) {
            Bitmap cached = cachedResult.get();
            if (cached != null) {
                return cached;
            }
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(origin, 0, 0, p);
        canvas.drawBitmap(blurBitmap(context, paint), 0, 0, p);

        cachedResult = new SoftReference<>(bitmap);
        cachedPaint = new WeakReference<>(paint);
        cachedOrigin = new WeakReference<>(origin);
        return bitmap;
    }

    @Override
    public boolean hasNoFrames() {
        return false;
    }
}
