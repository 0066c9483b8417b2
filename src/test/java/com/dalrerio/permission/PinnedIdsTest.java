/*
 * Compares the numeric constants in AppResources with the ids generated in R, and two
 * support-library ids with the ids the app sees. Any drift in the pinned values fails here as
 * plain JUnit, without Robolectric.
 */
package com.dalrerio.permission;

import static org.junit.Assert.assertEquals;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

import org.junit.Test;

/** public.xml keeps the numeric ids that the first commit's code writes out. */
public class PinnedIdsTest {
    @Test
    public void generatedIdsEqualTheWrittenConstants() {
        assertEquals(AppResources.Ids.title, R.id.title);
        assertEquals(AppResources.Ids.switchView, R.id.switchView);
        assertEquals(AppResources.Ids.root, R.id.root);
        assertEquals(AppResources.Layout.activity_perminssion_guide, R.layout.activity_perminssion_guide);
        // Library ids merged into the app are expected to share one value with the app's own R and
        // with the other library.
        assertEquals(android.support.transition.R.id.transition_position, R.id.transition_position);
        assertEquals(android.support.transition.R.id.ghost_view, android.support.v7.appcompat.R.id.ghost_view);
    }
}
