/*
 * Walks through the app's start as a user meets it. The test covers the application's startup work
 * (services, a periodic job, bundled pictures), the splash started from the launcher intent, the
 * main screen's three bottom tabs, the low-storage alert, and the launch extras that reminders and
 * pushes use. Activities are built from real intents, either the manifest's launch intent or
 * intents the app itself started, and each controller is recorded so @After can pause, stop and
 * destroy it. Background work is awaited by polling a condition while the main looper's clock
 * advances.
 */
package com.dalrerio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.service.ScheduleService;
import com.dalrerio.common.service.WatchDogService;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;
import com.dalrerio.ui.business.setting.fragment.SettingFragment;
import com.dalrerio.ui.home.MainFragment;
import com.dalrerio.ui.home.MyWorkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J1 app start, J2 splash, J3 main screen and its launch extras, J32 the started services. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller built in a test, so cleanup reaches each activity launched.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each pass advances the looper clock by 10 ms to run due tasks and sleeps 10 ms of real time
     * for background threads; after 20 s the assert fails with the message.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Starts the activity an intent names, as Android does. */
    private <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // The cast is unchecked; the caller's T must match the class the intent names.
        @SuppressWarnings("unchecked") T activity = (T) controller.get();
        return activity;
    }

    /** The splash the launcher starts: the manifest's MAIN / LAUNCHER activity. */
    private SplashActivity launchSplash() throws ClassNotFoundException {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which the
        // assert turns into a clear failure.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        return launch(launcher);
    }

    private MainActivity launchMain(Intent intent) throws Exception {
        MainActivity main = launch(intent);
        // The categories load away from the main thread, so the pager has no pages until they
        // arrive.
        waitFor("the gallery's categories", () -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
        return main;
    }

    /** The page the pager made for a position; the one it shows has the user-visible hint. */
    private static Fragment page(MainActivity main, int position) {
        // A FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position,
        // so this finds the page without the adapter.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager_content + ":" + position);
    }

    private static void assertShows(MainActivity main, int tab, Class<?> page) {
        // The static current tab, the pager's item, the visible hint of each of the three pages
        // and the class of the shown page must all agree.
        assertEquals(tab, MainActivity.getCurrentTab());
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.main_viewpager_content)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == tab, page(main, i).getUserVisibleHint());
        }
        assertEquals(page, page(main, tab).getClass());
    }

    @Test
    public void launcherStartsTheAppThenMainShowsItsThreeTabs() throws Exception {
        // J1 and J32: the app's initialisers, part of them on the crash-report thread
        waitFor("the watchdog start", () -> shadowOf(app).peekNextStartedService() != null);
        // The watchdog is expected to be the first service the app starts.
        assertEquals(WatchDogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job is expected: the periodic ScheduleService.
        assertEquals(1, jobs.size());
        assertEquals(ScheduleService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());
        // The bundled pictures are loaded in the background, so the test waits until the list
        // exists.
        waitFor("the bundled pictures", () -> App.getImages() != null);
        assertNotNull(((App) app).getAppComponent());
        List<String> keys = new ArrayList<>();
        for (CategoryEntity category : App.getCategories()) {
            keys.add(category.getCategoryKey());
        }
        assertEquals("[trending, nature, home]", keys.toString());
        List<String> ids = new ArrayList<>();
        for (ImgEntity image : App.getImages()) {
            ids.add(image.getImgId());
        }
        assertEquals("[t001, t002, t003]", ids.toString());

        // J2: nothing before the splash's own delays, then MainActivity and the splash ends
        SplashActivity splash = launchSplash();
        // After 500 ms of looper time nothing has started; after 200 ms more MainActivity has, so
        // the splash's delay falls within 500 to 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // J3: the gallery first, then each bottom tab shows its page
        MainActivity main = launchMain(next);
        waitFor("the database", () -> ColorImageRepository.getInstance().getDatabase().isOpen());
        ViewGroup bar = main.findViewById(R.id.bottomTab);
        // Both arrays are indexed by tab: the button to click and the page it must show.
        int[] tabs = {R.id.bbiv_gallery, R.id.bbiv_my_works, R.id.bbiv_setting};
        Class<?>[] pages = {MainFragment.class, MyWorkFragment.class, SettingFragment.class};
        assertShows(main, 0, MainFragment.class);
        // The order 1, 2, 0 ends back on the gallery, so switching to a tab other than the start
        // is checked as well as returning.
        for (int i : new int[]{1, 2, 0}) {
            bar.findViewById(tabs[i]).performClick();
            // Runs the work posted by the click before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertShows(main, i, pages[i]);
        }
    }

    @Test
    public void lowStorageAlertsAndItsButtonEndsTheSplash() throws Exception {
        // StorageUtils measures the app's files folder: here it has 5 MiB left
        App.context = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return new File(super.getFilesDir().getPath()) {
                    @Override
                    public long getUsableSpace() {
                        // 5L << 20 is 5,242,880 bytes, that is 5 MiB.
                        return 5L << 20;
                    }
                };
            }
        };
        SplashActivity splash = launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.color_alert_phone_storage_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the alert shows, the splash must not have moved on to another screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // The positive button finishes the splash without starting MainActivity.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void launchExtrasOpenTheirTarget() throws Exception {
        // as the daily reminder and push notifications build them
        Intent daily = new Intent(app, MainActivity.class).setAction("android.media.action.eagle.color.daily.paint");
        // A daily reminder with type "my_work" opens on tab 1, the works page.
        MainActivity works = launchMain(daily.putExtra("type", "my_work"));
        assertShows(works, 1, MyWorkFragment.class);

        Intent push = new Intent(app, MainActivity.class).setAction("android.media.action.easy.color.server.push");
        // new Intent(push) copies the base intent, so the extras of one case do not carry into the
        // next.
        MainActivity detail = launchMain(new Intent(push).putExtra("type", "detail").putExtra("id", "t002"));
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(ColorDrawActivity.class.getName(), picture.getComponent().getClassName());
        // A "detail" push starts the drawing screen with the same picture id.
        assertEquals("t002", picture.getStringExtra("id"));

        MainActivity category = launchMain(new Intent(push).putExtra("type", "category").putExtra("category_key", "nature"));
        // "nature" is the second category key (trending, nature, home), so the category pager
        // moves to position 1.
        assertEquals(1, ((ViewPager) category.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("nature", MainFragment.getSelectedCategory());

        MainActivity link = launchMain(new Intent(push).putExtra("type", "external_h5").putExtra("url", "https://example.org/a"));
        Intent view = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // An "external_h5" push opens its url with ACTION_VIEW.
        assertEquals("https://example.org/a", view.getDataString());
    }
}
