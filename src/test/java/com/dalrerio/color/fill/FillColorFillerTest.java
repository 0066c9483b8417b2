/*
 * Checks FillColorFiller on the shared test picture: loading the region map, choosing the area for
 * a tap, whole-area fills and radius spreads. All of these paint into the layer field, so
 * assertions read pixels straight from it. JUnit makes a new instance for each test, so each test
 * starts from a fresh layer.
 */
package com.dalrerio.color.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorData;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.ShapeItem;
import com.dalrerio.color.fill.filler.FillColorFiller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillColorFillerTest {
    private final Bitmap layer = Picture.colourLayer();

    /**
     * Wires a filler in order: enable it, hand over the region map, colour layer and optional
     * artist bitmap, then a block source from a ColorData with nothing saved.
     */
    private FillColorFiller filler(Bitmap artist) {
        FillColorFiller f = new FillColorFiller();
        f.setEnabled(true);
        f.setBitmaps(Picture.regions(), layer, artist);
        ColorData data = new ColorData();
        data.init(Picture.centres(), Picture.groups(), null);
        f.setBlockSource(data.getStore());
        return f;
    }

    /**
     * A tap at region-map point (x, y) for group 0 with red selected. The result is the area the
     * filler picks to fill, or null.
     */
    private static NodeItem tap(FillColorFiller f, int x, int y) {
        ShapeItem s = new ShapeItem();
        s.startX = x;
        s.startY = y;
        s.blockNo = 0;
        s.color = Picture.RED;
        return f.fillByClick(s);
    }

    @Test
    public void loadingReadsAreaIdsWithoutAlphaBoundsEachAreaAndWhitensTheLayer() {
        FillColorFiller f = filler(null);
        // Area ids come from the region map's pixels with alpha ignored. Area 3's bounds span x
        // 0..30 and y 33..63, and id 0 has no area. Loading turns the colour layer white and
        // leaves state 3.
        assertEquals(2, f.getAreaIdAt(40, 10));
        ColorBounds b = f.getArea(3);
        assertEquals(0, b.minX);
        assertEquals(30, b.maxX);
        assertEquals(33, b.minY);
        assertEquals(63, b.maxY);
        assertNull(f.getArea(0));
        assertEquals(Color.WHITE, layer.getPixel(5, 5));
        assertEquals(3, f.getState());
    }

    @Test
    public void tapPicksTheTappedAreaElseTheNearestOfTheColour() {
        FillColorFiller f = filler(null);
        // (10,10) lies in area 1. (31,10), just outside area 1, still yields area 1, the nearest
        // red area. (56,32) lies in an area of another colour and yields null. Once area 1 is
        // filled, a tap on it gives null and (15,28) goes to area 3.
        assertEquals(1, tap(f, 10, 10).value);
        assertEquals(1, tap(f, 31, 10).value);
        assertNull(tap(f, 56, 32));
        f.forceAreaColor(new NodeItem(1, Picture.RED));
        assertNull(tap(f, 15, 15));
        assertEquals(3, tap(f, 15, 28).value);
    }

    @Test
    public void areaFillPaintsOnlyItsAreaAndSkipsTheSameColourUnlessForced() {
        FillColorFiller f = filler(null);
        NodeItem node = new NodeItem(1, Picture.RED);
        // setAreaColorOnly records the colour without painting, so applyColor then finds the same
        // colour and does nothing. forceAreaColor paints anyway, covering exactly area 1's 0..30
        // square, and leaves state 2.
        assertTrue(f.setAreaColorOnly(node));
        assertEquals(Color.WHITE, layer.getPixel(10, 10));
        assertFalse(f.applyColor(node));
        assertTrue(f.forceAreaColor(node));
        assertEquals(Picture.RED, layer.getPixel(0, 0));
        assertEquals(Picture.RED, layer.getPixel(30, 30));
        assertEquals(Color.WHITE, layer.getPixel(31, 30));
        assertEquals(Color.WHITE, layer.getPixel(10, 40));
        assertEquals(2, f.getState());
    }

    @Test
    public void spreadPaintsTheAreaWithinTheRadiusAndArtistPixelsReplaceTheColour() {
        FillColorFiller f = filler(null);
        // Radius 5 at (35,32) in area 2: (39,32) is 4 away and gets painted, and (41,32) is 6 away
        // and stays white. (31,32) is within reach but outside area 2, so it stays white too.
        assertTrue(f.paintCircle(2, Picture.BLUE, 35, 32, 5));
        assertEquals(Picture.BLUE, layer.getPixel(39, 32));
        assertEquals(Color.WHITE, layer.getPixel(41, 32));
        assertEquals(Color.WHITE, layer.getPixel(31, 32));

        Bitmap artist = Picture.colourLayer();
        artist.eraseColor(Color.GREEN);
        FillColorFiller withArtist = filler(artist);
        // With an artist bitmap set, area 2 takes the artist's green instead of blue, and area 1
        // is untouched. After setBitmaps passes a null artist, the plain colour is used again.
        assertTrue(withArtist.applyColor(new NodeItem(2, Picture.BLUE)));
        assertEquals(Color.GREEN, layer.getPixel(50, 50));
        assertEquals(Color.WHITE, layer.getPixel(10, 10));

        withArtist.setBitmaps(Picture.regions(), layer, null);
        assertTrue(withArtist.applyColor(new NodeItem(2, Picture.BLUE)));
        assertEquals(Picture.BLUE, layer.getPixel(50, 50));
    }
}
