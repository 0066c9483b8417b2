/*
 * Serves rectangles of one scaled PDF page on request, so a large page can be shown in pieces.
 * openAndGetSize must run first: it opens the file descriptor, renderer and page, keeps them in
 * fields, and returns the page size times scale. Each decodeRegion call then renders one rectangle
 * from that open page. close releases all three in reverse order, so no region can be decoded
 * after it.
 */
package com.dalrerio.color.fill.decoder.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dalrerio.color.fill.view.gestures.decoder.RegionDecoder;

import java.io.File;
import java.io.IOException;

@TargetApi(21)
public class PdfRegionDecoder implements RegionDecoder {

    private int pageIndex;
    private File file;
    private float scale;
    private int mode;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    private PdfRenderer.Page page;

    public PdfRegionDecoder(final int pageIndex, final File file, float scale) {
        this(pageIndex, file, scale, 0);
    }

    public PdfRegionDecoder(final int pageIndex, final File file, float scale, int mode) {
        this.file = file;
        this.scale = scale;
        this.pageIndex = pageIndex;
        this.mode = mode;
    }

    @Override
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        // rect is in the coordinates of the scaled page size returned by openAndGetSize, and the
        // output is reduced by sampleSize with integer division; a 512 by 512 rect at sampleSize 2
        // gives a 256 by 256 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rect.width() / sampleSize, rect.height() / sampleSize, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // Worked example: with scale 2 and sampleSize 2, the page is drawn at factor 1. For rect
        // left 1000 and top 500, the shift is -500 and -250. The page point (500, 250) is at
        // (1000, 500) on the scaled page, so it lands on the bitmap's top-left corner. The shift
        // uses integer division.
        matrix.setScale(scale / sampleSize, scale / sampleSize);
        matrix.postTranslate(-rect.left / sampleSize, -rect.top / sampleSize);
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;
    }

    @Override
    public Point openAndGetSize(Context context, Uri uri) throws Exception {
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(fileDescriptor);
        page = renderer.openPage(pageIndex);
        // Page size times scale, rounded to nearest; a 612 by 792 page at scale 1.5 gives 918 by
        // 1188.
        return new Point((int) (0.5f + page.getWidth() * scale), ((int) (0.5f + page.getHeight() * scale)));
    }

    @Override
    public boolean isReady() {
        // Always reports ready, because all setup happens in openAndGetSize.
        return true;
    }

    @Override
    public void close() {
        // Closes what openAndGetSize opened, even if it failed part way. The page is closed before
        // its renderer, and the renderer before the descriptor.
        if (page != null) {
            page.close();
        }
        if (renderer != null) {
            renderer.close();
        }
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
