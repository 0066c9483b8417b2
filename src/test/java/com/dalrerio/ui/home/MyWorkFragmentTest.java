/*
 * Robolectric tests of the My Works page, using HomeScreen to write work files before the activity
 * starts and to read the list's ids and badges. One test opens the page through its bottom button,
 * checks newest-first order, taps the sort toggle, then saves a new work and posts a
 * ColorImageChangeEvent to trigger a reload. The other starts MainActivity with a "my_work" launch
 * type and expects that tab to be selected with the saved work loaded.
 */
package com.dalrerio.ui.home;

import static com.dalrerio.ui.home.HomeScreen.badge;
import static com.dalrerio.ui.home.HomeScreen.cell;
import static com.dalrerio.ui.home.HomeScreen.ids;
import static com.dalrerio.ui.home.HomeScreen.saveWork;
import static com.dalrerio.ui.home.HomeScreen.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My Works: saved works newest first, the sort toggle, and a reload when a work changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyWorkFragmentTest {
    /**
     * Null if a test fails before building the screen; tearDown checks for that.
     */
    private HomeScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsSavedWorksNewestFirstSortsAndReloadsOnChange() throws Exception {
        // t003 is saved later (3,000,000 against 1,000,000 ms), so it comes first.
        saveWork("t001", 1_000_000L, true);
        saveWork("t003", 3_000_000L, false);
        screen = new HomeScreen();
        screen.activity.findViewById(R.id.bbiv_my_works).performClick();
        waitFor(() -> ids(screen.myWorksList()).size() == 2);
        assertEquals(asList("t003", "t001"), ids(screen.myWorksList()));
        // Only the completed t001 has the check badge.
        assertEquals(R.drawable.ic_self_check_true, badge(cell(screen.myWorksList(), "t001")));
        assertEquals(0, badge(cell(screen.myWorksList(), "t003")));

        // The sort toggle flips the order, so the older t001 comes first.
        screen.activity.findViewById(R.id.imgv_setting).performClick();
        waitFor(() -> ids(screen.myWorksList()).get(0).equals("t001"));
        assertEquals(asList("t001", "t003"), ids(screen.myWorksList()));

        saveWork("t002", 5_000_000L, false);
        // t002 is newer than both works at 5,000,000 ms; after the change event the reloaded list
        // is newest first again.
        EventBus.getDefault().post(new ColorImageChangeEvent("t002"));
        waitFor(() -> ids(screen.myWorksList()).size() == 3);
        assertEquals(asList("t002", "t003", "t001"), ids(screen.myWorksList()));
    }

    @Test
    public void openedOnMyWorksItLoadsTheSavedWorks() throws Exception {
        saveWork("t002", 1_000_000L, false);
        // The "my_work" type opens the activity on the My Works tab, index 1.
        screen = new HomeScreen(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "my_work"));
        waitFor(() -> ids(screen.myWorksList()).size() == 1);
        assertEquals(1, MainActivity.getCurrentTab());
    }
}
