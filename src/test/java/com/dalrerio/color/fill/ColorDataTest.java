/*
 * Checks how ColorData.init builds its group store and filled-area index from the picture's area
 * centres, colour groups and saved colours. A saved area with a colour counts as filled; one saved
 * with a null colour, or not saved at all, stays unmatched. With null groups neither structure is
 * built.
 */
package com.dalrerio.color.fill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorDataTest {

    /**
     * A saved area record carrying only its colour; null stands for an area saved without a
     * colour.
     */
    private static ColorBounds painted(Integer colour) {
        ColorBounds b = new ColorBounds();
        b.colorValue = colour;
        return b;
    }

    @Test
    public void savedColoursMarkAreasFilledAndFullColoursComplete() {
        HashMap<Integer, ColorBounds> saved = new HashMap<>();
        saved.put(1, painted(Picture.RED));
        saved.put(2, painted(Picture.BLUE));
        saved.put(3, painted(null));
        ColorData data = new ColorData();
        data.init(Picture.centres(), Picture.groups(), saved);

        // Area 1, saved in red, is the only filled member of group 0. Area 3 is in the same group,
        // but its null colour leaves it out, so the group holds one filled area.
        assertTrue(data.getIndex().groupContains(0, 1));
        assertFalse(data.getIndex().groupContains(0, 3));
        assertEquals(1, data.getIndex().groupSize(0));
        assertArrayEquals(new int[]{1}, data.getIndex().toArray());
        assertEquals(new HashSet<>(Arrays.asList(1)), data.filterGroup(0, true));
        assertEquals(new HashSet<>(Arrays.asList(3)), data.filterGroup(0, false));
        // Area 2 also has a saved colour, so area 3 is the only unmatched area. An unknown area id
        // such as 9 maps to group -1.
        assertEquals(new HashSet<>(Arrays.asList(3)), data.collectUnmatched());
        assertEquals(0, data.getStore().getGroupId(3));
        assertEquals(-1, data.getStore().getGroupId(9));
    }

    @Test
    public void withoutSavedColoursNothingIsFilledAndWithoutGroupsNothingIsBuilt() {
        ColorData data = new ColorData();
        data.init(Picture.centres(), Picture.groups(), new HashMap<>());
        assertEquals(0, data.getIndex().size());
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), data.collectUnmatched());
        ColorData empty = new ColorData();
        // Null groups skip building both the store and the index even though centres are given.
        empty.init(Picture.centres(), null, null);
        assertNull(empty.getStore());
        assertNull(empty.getIndex());
    }
}
