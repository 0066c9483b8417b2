/*
 * Robolectric tests of the gallery with a 1600dp-tall screen, so every picture cell gets laid out
 * and ids can see it. Each test builds a HomeScreen, waits for the three category tabs, and checks
 * the picture ids a category page shows, the badges, or the intent a tap starts. A remote-config
 * value is supplied as a system property and cleared in tearDown along with the activity. One test
 * builds CategoryPagerAdapter directly.
 */
package com.dalrerio.ui.home;

import static com.dalrerio.ui.home.HomeScreen.badge;
import static com.dalrerio.ui.home.HomeScreen.cell;
import static com.dalrerio.ui.home.HomeScreen.ids;
import static com.dalrerio.ui.home.HomeScreen.saveWork;
import static com.dalrerio.ui.home.HomeScreen.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.category.CategoryPagerAdapter;
import com.dalrerio.ui.business.category.event.HideCompleteColorImage;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Gallery: category tabs, each category's picture grid, its badges and a picture tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainFragmentTest {
    /**
     * Stays null in the test that never builds a screen, which tearDown checks.
     */
    private HomeScreen screen;

    @After
    public void tearDown() {
        // Clears the hidden-ids value in case a test set it.
        System.clearProperty("remote_config.need_hide_image_ids");
        if (screen != null) {
            screen.controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabsShowTheBundledCategoriesAndATabShowsItsPictures() {
        screen = new HomeScreen();
        waitFor(() -> screen.tabs().size() == 3);
        // Left-to-right order: Trending, Nature, Home.
        assertEquals(asList("Trending", "Nature", "Home"), screen.tabTitles());
        // The first page loads by itself: trending holds every picture.
        waitFor(() -> ids(screen.categoryList("trending")).size() == 3);
        // Compared as sets, since the grid order is not part of this check.
        assertEquals(new HashSet<>(asList("t001", "t002", "t003")), new HashSet<>(ids(screen.categoryList("trending"))));

        // The third tab is Home, which holds only t002.
        screen.tabs().get(2).performClick();
        waitFor(() -> !ids(screen.categoryList("home")).isEmpty());
        assertEquals(asList("t002"), ids(screen.categoryList("home")));
    }

    @Test
    @Config(qualifiers = "ar-w360dp-h1600dp")
    public void rtlReversesTheTabsAndShowsTheFirstCategory() {
        screen = new HomeScreen();
        waitFor(() -> screen.tabs().size() == 3);
        // Under the Arabic locale the titles come in reverse, yet the first category is still the
        // one selected.
        assertEquals(asList("Home", "Nature", "Trending"), screen.tabTitles());
        waitFor(() -> ids(screen.categoryList("trending")).size() == 3);
        assertEquals("trending", MainFragment.getSelectedCategory());
    }

    @Test
    @Config(qualifiers = "ar-w360dp-h1600dp")
    public void rtlShowsTheRequestedCategory() {
        // The intent extras ask for the nature category at launch.
        screen = new HomeScreen(new Intent().putExtra("type", "category").putExtra("category_key", "nature"));
        waitFor(() -> screen.tabs().size() == 3);
        ViewPager pager = screen.fragment(MainFragment.class).getView().findViewById(R.id.viewPager);
        // With three tabs nature sits in the middle, so its index is 1 in either direction.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("nature", MainFragment.getSelectedCategory());
    }

    @Test
    public void categoriesSetFromTheAdaptersOwnListAreKept() {
        List<CategoryEntity> categories = new ArrayList<>();
        // The same list object is given to the constructor and, after one item is added, to
        // setCategories; the count must then be 1.
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(
                Robolectric.buildActivity(FragmentActivity.class).get().getSupportFragmentManager(), categories);
        categories.add(new CategoryEntity());
        adapter.setCategories(categories);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void hideCompletedLeavesOutCompletedWorksAndShowingThemBadgesThem() throws Exception {
        // Saved as completed before the screen starts, so its info file is there when the grid
        // loads.
        saveWork("t001", 1000, true);
        Prefs.putBoolean("key_is_hide_complete_image", true);
        screen = new HomeScreen();
        waitFor(() -> screen.tabs().size() == 3);
        screen.tabs().get(1).performClick();
        waitFor(() -> !ids(screen.categoryList("nature")).isEmpty());
        // With hiding on, nature shows only t003, the work that is not completed.
        assertEquals(asList("t003"), ids(screen.categoryList("nature")));

        // As the setting's switch does it.
        Prefs.putBoolean("key_is_hide_complete_image", false);
        // Only the event is posted; the preference was changed first, so the page reloads with the
        // new value.
        EventBus.getDefault().post(new HideCompleteColorImage(false));
        waitFor(() -> ids(screen.categoryList("nature")).size() == 2);
        assertEquals(asList("t001", "t003"), ids(screen.categoryList("nature")));
        // The completed t001 shows the check badge and t003 shows none.
        assertEquals(R.drawable.ic_self_check_true, badge(cell(screen.categoryList("nature"), "t001")));
        assertEquals(0, badge(cell(screen.categoryList("nature"), "t003")));

        Prefs.putBoolean("key_is_hide_complete_image", true);
        // Turning hiding back on drops t001 again.
        EventBus.getDefault().post(new HideCompleteColorImage(true));
        waitFor(() -> ids(screen.categoryList("nature")).size() == 1);
        assertEquals(asList("t003"), ids(screen.categoryList("nature")));
    }

    @Test
    public void hiddenIdsAreLeftOut() {
        // Set before the screen starts so that the trending page leaves t002 out.
        System.setProperty("remote_config.need_hide_image_ids", "t002");
        screen = new HomeScreen();
        waitFor(() -> !ids(screen.categoryList("trending")).isEmpty());
        assertEquals(new HashSet<>(asList("t001", "t003")), new HashSet<>(ids(screen.categoryList("trending"))));
    }

    @Test
    public void pictureTapOpensItInTheColouringScreen() {
        screen = new HomeScreen();
        waitFor(() -> ids(screen.categoryList("trending")).size() == 3);
        // A tap starts ColorDrawActivity and passes the picture id in its "id" extra.
        cell(screen.categoryList("trending"), "t003").performClick();
        Intent next = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ColorDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t003", next.getStringExtra("id"));
    }
}
