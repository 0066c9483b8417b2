/*
 * Checks two text parsers for picture data: plans, which are "|"-separated groups of area ids with
 * a "#RRGGBB" colour, and centre maps, which are "|"-separated "id,x,y,radius" entries.
 */
package com.dalrerio.data.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.data.model.PlanRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {
    @Test
    public void planGivesOneRegionPerColourWithAlphaAdded() {
        // The repeated area 2 collapses in the set {1, 2, 5}, and the colour 00AA00 gains an FF
        // alpha to become "#FF00AA00".
        PlanRegion[] plan = PlanParser.parsePlan("1,2,5,2#00AA00|3#FF0000");
        assertEquals(2, plan.length);
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 5)), plan[0].areas);
        assertEquals("#FF00AA00", plan[0].color);
        assertEquals(new HashSet<>(Arrays.asList(3)), plan[1].areas);
        // An empty plan string yields no regions.
        assertEquals(0, PlanParser.parsePlan("").length);
    }


    @Test
    public void centresMapAreaIdsToPointAndRadius() {
        // Area 3 appears twice; the later entry (11, 21, 2.5) replaces the first, so the map has
        // two keys.
        HashMap<Integer, ColorFillArea> centres = ColorFillParser.parseCenterMap("3,10,20,1.5|7,4,6,2|3,11,21,2.5");
        assertEquals(2, centres.size());
        assertEquals(11, centres.get(3).x);
        assertEquals(21, centres.get(3).y);
        assertEquals(2.5f, centres.get(3).radius, 0f);
        assertEquals(4, centres.get(7).x);
        // A null input gives an empty map.
        assertTrue(ColorFillParser.parseCenterMap(null).isEmpty());
    }
}
