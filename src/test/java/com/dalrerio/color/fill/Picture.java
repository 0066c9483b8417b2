package com.dalrerio.color.fill;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.common.util.IntegerSetUtils;
import com.dalrerio.data.convert.ColorFillParser;
import com.dalrerio.data.convert.PlanParser;
import com.dalrerio.data.model.PlanRegion;

import java.util.HashMap;
import java.util.Set;

/**
 * A 64 x 64 picture: area 1 top left, area 3 bottom left, area 2 the right half, 2 px lines
 * (id 0) between them. Colour 1 (block 0, red) holds areas 1 and 3, colour 2 (block 1, blue)
 * area 2. The line art is 128 x 128, so the source is twice the region map.
 */
final class Picture {
    static final int SIZE = 64;
    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;
    static final String CENTRES = "1,15,15,10|2,48,32,14|3,15,48,10";
    static final String PLAN = "1,3#FF0000|2#0000FF";

    static int areaAt(int x, int y) {
        if (x >= 33) {
            return 2;
        }
        if (x > 30 || (y > 30 && y < 33)) {
            return 0;
        }
        return y <= 30 ? 1 : 3;
    }

    /** Pixel RGB is the area id; alpha is set as a decoded PNG would have it. */
    static Bitmap regions() {
        Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                b.setPixel(x, y, 0xFF000000 | areaAt(x, y));
            }
        }
        return b;
    }

    static Bitmap lineArt() {
        Bitmap b = Bitmap.createBitmap(SIZE * 2, SIZE * 2, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < SIZE * 2; i++) {
            b.setPixel(63, i, Color.BLACK);
            if (i < 63) {
                b.setPixel(i, 63, Color.BLACK);
            }
        }
        return b;
    }

    static Bitmap colourLayer() {
        return Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    static HashMap<Integer, ColorFillArea> centres() {
        return ColorFillParser.parseCenterMap(CENTRES);
    }

    static HashMap<Integer, Set<Integer>> groups() {
        PlanRegion[] plan = PlanParser.parsePlan(PLAN);
        HashMap<Integer, Set<Integer>> groups = new HashMap<>();
        for (int i = 0; i < plan.length; i++) {
            groups.put(i, IntegerSetUtils.toIntegerSet(plan[i].areas));
        }
        return groups;
    }
}
