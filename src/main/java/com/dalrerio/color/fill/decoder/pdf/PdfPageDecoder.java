/*
 * Renders one page of a PDF file into a new ARGB_8888 bitmap. The file and page index come from
 * the constructor; the context and uri passed to decode are not used. decode opens the file
 * read-only, opens a renderer and the page, works out the bitmap size from the page size times
 * scale, renders, and closes everything again before returning.
 */
package com.dalrerio.color.fill.decoder.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dalrerio.color.fill.view.gestures.decoder.ImageDecoder;

import java.io.File;

@TargetApi(21)
public class PdfPageDecoder implements ImageDecoder {

    private int pageIndex;

    private File file;

    /**
     * Multiplies the page's own width and height before sizing; for example, scale 2 turns a 600
     * by 800 page into 1200 by 1600.
     */
    private float scale;

    public PdfPageDecoder(final int pageIndex, final File file, float scale) {
        this.file = file;
        this.scale = scale;
        this.pageIndex = pageIndex;
    }

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        try {
            renderer = new PdfRenderer(fileDescriptor);
            page = renderer.openPage(pageIndex);
            float pdfWidth = page.getWidth() * scale;
            float pdfHeight = page.getHeight() * scale;
            // Both sides start at 2048 and are kept only when both scaled sides are larger than
            // that.
            int viewWidth = 2048;
            int viewHeight = 2048;
            //图片大，界面小，以界面为准(短边取界面尺寸)
            if (pdfWidth > viewWidth && pdfHeight > viewHeight) {
                if (pdfWidth == pdfHeight) {
                    //宽高相等,保持界面尺寸
                } else if (pdfWidth > pdfHeight) {
                    // The short side stays at 2048 and the long side keeps the aspect ratio,
                    // rounded to nearest; for example, scaled 4000 by 3000 gives 2048 * 4000 /
                    // 3000 + 0.5 = 2731.17, so the bitmap is 2731 by 2048.
                    viewWidth = (int) (0.5f + (pdfWidth * viewHeight / pdfHeight));
                } else {
                    viewHeight = (int) (0.5f + (pdfHeight * viewWidth / pdfWidth));

                }
            } else {
                // Used when at least one scaled side is 2048 or less, even if the other is larger;
                // 1500.4 by 3000 becomes 1500 by 3000.
                viewWidth = (int) (0.5 + pdfWidth);
                viewHeight = (int) (0.5f + pdfHeight);
            }
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // With no destination rect and no transform, the renderer scales the page to fill the
            // whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            // Close in reverse order of opening, also when decoding fails. A renderer allows only
            // one open page at a time.
            if (page != null) {
                page.close();
            }
            if (renderer != null) {
                renderer.close();
            }
            fileDescriptor.close();
        }
    }
}
