/*
 * Tests the home screen's banner pager under Robolectric against a local content server whose
 * files come from a temporary folder. Each test starts the server over that folder, and
 * serveBanners writes the list the server answers for the banner request. open() tears down any
 * earlier HomeScreen and builds a new one, so each reopening fetches and reads the cache afresh.
 * tapBanner polls until the current page is laid out, clicks it and returns the intent it started,
 * while bannerRequests and cachedBanners read the server's request log and the shared banner
 * table.
 */
package com.dalrerio.ui.business.category.widget;

import static com.dalrerio.ui.home.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.ui.home.HomeScreen;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.rd.PageIndicatorView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;

/** The gallery's banner: the bundled default, then the content server's banners, a tap opens the link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainBannerViewTest {
    /**
     * The folder's root is the server's document root, so a file written at banner/list under it
     * is what the banner request receives.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test assigns this first, because tearDown stops it without a null check.
     */
    private ContentServer server;
    /**
     * Null until the first open(), then replaced on every reopening.
     */
    private HomeScreen screen;

    @After
    public void tearDown() {
        close();
        server.stop();
        // The database outlives the test: the next one starts with no cached banners.
        ColorImageRepository.getInstance().getDatabase().mainBannerDao().deleteAll();
    }

    private void close() {
        if (screen != null) {
            screen.controller.pause().stop().destroy();
        }
    }

    private void open() {
        // Closing first keeps only one home activity alive, so each new screen makes its own
        // banner request.
        close();
        screen = new HomeScreen();
    }

    private PageIndicatorView indicator() {
        return screen.activity.findViewById(R.id.piv_Indicator);
    }

    /** Taps the banner on show, once the pager has laid it out, and returns the intent it started. */
    private Intent tapBanner() {
        // A one-element array lets the polling lambda hand its result out, since a captured local
        // must stay effectively final.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            LoopRecyclerViewPager pager = screen.activity.findViewById(R.id.recv_Banner);
            // The view holder is null until the pager has laid out its current page, and the poll
            // then simply tries again on the next round.
            RecyclerView.ViewHolder page = pager.findViewHolderForAdapterPosition(pager.getCurrentPosition());
            if (page != null) {
                page.itemView.findViewById(R.id.riv_Banner).performClick();
                // getNextStartedActivity consumes the intent and gives null when the click started
                // nothing, which keeps the poll going.
                started[0] = shadowOf(screen.activity).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static String banner(String id, String link) {
        // Every banner uses the same bundled image, so banners differ only by id and link, which
        // are pasted in unescaped and must not contain quotes.
        return "{\"id\":\"" + id + "\",\"figure\":\"file:///android_asset/banner/common_banner_default.png\",\"link\":\"" + link + "\"}";
    }

    private void serveBanners(String... banners) throws Exception {
        File file = new File(folder.getRoot(), "banner/list");
        file.getParentFile().mkdirs();
        // Two banners give {"data":{"content":[{...},{...}]}}. The write replaces any earlier
        // list, so each call sets the whole served set.
        Files.write(file.toPath(), ("{\"data\":{\"content\":[" + String.join(",", banners) + "]}}").getBytes("UTF-8"));
    }

    private long bannerRequests() {
        // Counts every logged banner request since the server started, across all openings in a
        // test.
        return server.getRequests().stream().filter(r -> r.path.equals("/banner/list")).count();
    }

    private int cachedBanners() {
        return ColorImageRepository.getInstance().getDatabase().mainBannerDao().getAllBanners().size();
    }

    @Test
    public void showsTheDefaultThenTheServedBannersAndATapOpensTheLink() throws Exception {
        // No list file exists yet, so the server has nothing for the banner request and the
        // bundled default stays on show with its indicator hidden.
        server = ContentServer.start(folder.getRoot());
        open();
        // Waiting for the request means the tap below sees what remains after the fetch was tried,
        // not the screen's first frame.
        waitFor(() -> bannerRequests() > 0);
        assertEquals("fb://group/123456789012345", tapBanner().getDataString());
        assertEquals(View.GONE, indicator().getVisibility());

        serveBanners(banner("b1", "https://example.org/one"), banner("b2", "https://example.org/two"));
        open();
        waitFor(() -> indicator().getCount() == 2);
        Intent link = tapBanner();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/one", link.getDataString());
        // Every 5 s the banner moves on to the next.
        String shown = link.getDataString();
        // At most 80 steps of 100 ms give 8 s of looper time, more than one 5 s rotation. The loop
        // stops once the shown banner is no longer the first.
        for (int i = 0; i < 80 && shown.endsWith("one"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = tapBanner().getDataString();
        }
        assertEquals("https://example.org/two", shown);

        // Cached banners stay on show; a later answer only refills the cache.
        serveBanners(banner("b3", "https://example.org/three"));
        open();
        // One cached row means the single-banner answer has been stored. The ten idle rounds with
        // 10 ms sleeps then give the screen time to act on it before the count is checked.
        waitFor(() -> cachedBanners() == 1);
        for (int i = 0; i < 10; i++) {
            waitFor(() -> true);
            Thread.sleep(10);
        }
        assertEquals(2, indicator().getCount());
    }

    @Test
    public void aBannerTakenOffScreenBeforeItsBannersArriveDoesNotScroll() throws Exception {
        server = ContentServer.start(folder.getRoot());
        // The list is served before the view exists, so its banners can arrive after the view is
        // detached.
        serveBanners(banner("b1", "https://example.org/one"), banner("b2", "https://example.org/two"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainBannerView banner = new MainBannerView(activity);
        banner.init();
        activity.setContentView(banner);
        ((ViewGroup) banner.getParent()).removeView(banner);
        PageIndicatorView indicator = banner.findViewById(R.id.piv_Indicator);
        waitFor(() -> indicator.getCount() == 2);
        // Six seconds is past one 5 s rotation, so a scheduled auto-scroll would already have
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        LoopRecyclerViewPager pager = banner.findViewById(R.id.recv_Banner);
        assertFalse(pager.getLayoutManager().isSmoothScrolling());
    }
}
