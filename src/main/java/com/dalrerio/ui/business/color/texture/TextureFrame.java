/*
 * Composites a picture inside a frame drawable: a new bitmap the size of the frame gets the
 * picture centered, then the frame drawn on top. A frame id equal to ic_remove_ad_close counts as
 * no frame, and the picture is returned as passed in.
 */
package com.dalrerio.ui.business.color.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class TextureFrame extends BaseTexture {
    private int frameResId;

    public int getFrameResId() {
        return frameResId;
    }

    public Bitmap applyFrame(Context context, Bitmap thumbnail, Bitmap picture) {
        if (!isNoFrame()) {
            Bitmap frame = BitmapFactory.decodeResource(context.getResources(), getFrameResId());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Integer centering: a 500-wide frame and a 300-wide picture give x = 250 - 150 = 100.
            // A picture larger than the frame gets a negative offset and is clipped.
            canvas.drawBitmap(picture, (frame.getWidth() / 2) - (picture.getWidth() / 2), (frame.getHeight() / 2) - (picture.getHeight() / 2), paint);
            canvas.drawBitmap(frame, 0, 0, paint);
            picture = bitmap;
        }
        return picture;
    }

    public boolean isNoFrame() {
        // This drawable id serves as the marker for the no-frame choice.
        return frameResId == R.drawable.ic_remove_ad_close;
    }
}
