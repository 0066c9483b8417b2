/*
 * Test helper that builds MainActivity through Robolectric's setup(), optionally with a launch
 * intent, and reads what its gallery and My Works pages show. waitFor alternates main-looper
 * idling with short real sleeps so that background threads can post results, and fails after 20
 * seconds. The lookup methods walk the fragment managers and view trees, and ids turns the cells a
 * list has laid out into picture ids taken from their image transition names. saveWork writes a
 * work's cache files, and the tests call it before the screen starts so that the pages find the
 * files.
 */
package com.dalrerio.ui.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.color.cache.CachePaths;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives MainActivity's gallery and My Works pages in tests, reading what they show. */
public class HomeScreen {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public HomeScreen() {
        // A null intent makes buildActivity use its default launch intent.
        this(null);
    }

    public HomeScreen(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the condition depends on real background
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first applies any results posted to the main thread before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("condition not met in time");
            }
            try {
                // The short sleep gives background threads time between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public List<TextView> tabs() {
        // The tab layout's first child is the strip holding one TextView per tab; the cast fails
        // if the strip holds any other view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slideTabLayout)).getChildAt(0);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add((TextView) strip.getChildAt(i));
        }
        return tabs;
    }

    public List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (TextView tab : tabs()) {
            titles.add(tab.getText().toString());
        }
        return titles;
    }

    /** The list of the category page with this key, or null while the pager has not made it. */
    public RecyclerView categoryList(String key) {
        // Every child page must carry a "category_entity" argument; a page without one throws
        // here.
        for (Fragment page : fragment(MainFragment.class).getChildFragmentManager().getFragments()) {
            CategoryEntity category = page.getArguments().getParcelable("category_entity");
            // A page the pager made whose view does not exist yet is skipped, so the method
            // returns null as if the page were absent.
            if (key.equals(category.getCategoryKey()) && page.getView() != null) {
                return page.getView().findViewById(R.id.rv_RecycleList);
            }
        }
        return null;
    }

    public RecyclerView myWorksList() {
        // Throws if the My Works fragment or its view does not exist yet.
        return fragment(MyWorkFragment.class).getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Picture ids of the cells a list shows, in order. */
    public static List<String> ids(RecyclerView list) {
        // A null list yields an empty list, so waitFor conditions can run before a page exists.
        List<String> ids = new ArrayList<>();
        if (list != null) {
            // Only attached children are read, so a cell that is not laid out is left out; order
            // follows the child order.
            for (int i = 0; i < list.getChildCount(); i++) {
                // The id is the transition name with "_gallery" removed, so a name such as
                // t001_gallery gives t001.
                ids.add(list.getChildAt(i).findViewById(R.id.imageView).getTransitionName().replace("_gallery", ""));
            }
        }
        return ids;
    }

    public static View cell(RecyclerView list, String id) {
        // An unknown id gives index -1, and getChildAt then returns null.
        return list.getChildAt(ids(list).indexOf(id));
    }

    /** The badge resource a cell shows, 0 for none. */
    public static int badge(View cell) {
        ImageView flag = cell.findViewById(R.id.ivFlag);
        // Returns 0 when the flag is hidden or has no drawable, otherwise the resource the
        // Robolectric shadow says the drawable came from.
        return flag.getVisibility() == View.VISIBLE && flag.getDrawable() != null
                ? shadowOf(flag.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Writes a work's files as ColorWorkStorage saves them; a completed one also gets its info file. */
    public static void saveWork(String id, long time, boolean completed) throws IOException {
        // An 8 by 8 PNG is enough to stand as the thumbnail.
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(CachePaths.getThumbFile(id))) {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each of the three work files is written with minimal content.
        write(CachePaths.getEditedAreaFile(id), "{}");
        write(CachePaths.getExecutedFile(id), "[]");
        write(CachePaths.getEditedFile(id), "");
        // Only a completed work gets an info file; the tests expect such a work to show the
        // completed badge.
        if (completed) {
            write(CachePaths.getInfoFile(id), "{\"workId\":\"" + id + "\"}");
        }
        // The time is set after every write, since writing the file would reset it; the My Works
        // order in the tests follows these times.
        CachePaths.getEditedFile(id).setLastModified(time);
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text is written as UTF-8 bytes and the stream is closed by try-with-resources.
            out.write(text.getBytes("UTF-8"));
        }
    }
}
