/*
 * Drives ColorDrawActivity on picture t001 under Robolectric, touching the palette and the
 * FillColorImageView the way a user would and reading pixels of the edited bitmap. open() launches
 * through launchWithFrom, so the activity gets the same intent the gallery builds, and waits until
 * a colour is selected as the sign the picture has loaded. Progress is polled, not awaited:
 * waitFor advances the main looper 20 ms and sleeps 5 ms per round so background threads can move,
 * and fails after 300 rounds. tap turns an area's region-map centre into a view point through
 * mapTouchPoint, so tests name areas by their index in CENTRE. Palette blocks are numbered from 0,
 * so colour 3 in the class comment is block 2.
 */
package com.dalrerio.ui.business.color.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.texture.ShadowTextureEffect;
import com.dalrerio.ui.business.color.widget.ColorItem;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The colouring screen on bundled picture t001 (96 x 96): area 1 sky (colour 1, blue), area 2 sun
 * (colour 2, yellow), areas 3 and 4 hills (colour 3, green); centres in region-map pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorDrawActivityTest {
    /**
     * Indexed by area number: row 0 is never tapped, and areas 1 to 4 sit at their own index.
     */
    private static final int[][] CENTRE = {{0, 0}, {24, 38}, {62, 28}, {22, 79}, {79, 84}};
    /**
     * Opaque form of the palette colour #4CAF50 of block 2, which filled hill pixels read back as.
     */
    private static final int GREEN = 0xFF4CAF50;

    private ActivityController<ColorDrawActivity> controller;
    private ColorDrawActivity activity;
    private FillColorImageView view;

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * 300 rounds give about 6 s of looper time and 1.5 s of real sleep before the test fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(20);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }

    /** Starts t001 with the intent the gallery builds. */
    private static ActivityController<ColorDrawActivity> launch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDrawActivity.launchWithFrom(host, "t001", 1, "nature", 13, "gallery");
        // setup() runs the activity from create through resume with the intent launchWithFrom
        // started from the throwaway host.
        return Robolectric.buildActivity(ColorDrawActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Opens t001; waits until the first colour is selected. */
    private void open() throws InterruptedException {
        controller = launch();
        activity = controller.get();
        view = activity.binding.colorImageView;
        waitFor(() -> view.getSelectedBlockNo() != null);
    }

    private void close() throws InterruptedException {
        activity.onBackPressed();
        // Waiting for isFinishing lets the activity's own back handling finish before the
        // controller drives it to destroy.
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
    }

    private ColorItem item(int block) {
        // Returns null once a block is gone from the palette, which the auto-fill test uses to see
        // that a completed colour drops out.
        for (ColorItem item : activity.binding.colorList.getData()) {
            if (item.id == block) {
                return item;
            }
        }
        return null;
    }

    /** Clicks the palette cell of the block, as a finger would. */
    private void pick(int block) throws InterruptedException {
        RecyclerView list = activity.binding.colorList.getRecyclerView();
        // The position comes from the adapter instead of the block number. A cell that is not laid
        // out yields a null view holder and the click throws.
        int position = activity.binding.colorList.getAdapter().getVisiblePosition(block);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> Integer.valueOf(block).equals(view.getSelectedBlockNo()));
    }

    /** Taps the view point that mapTouchPoint maps onto the area's centre. */
    private void tap(int area) throws InterruptedException {
        press(area, 0);
    }

    private void press(int area, long holdMs) throws InterruptedException {
        // Waiting for an empty queue keeps a tap from being sent while earlier fill work is still
        // pending.
        waitFor(() -> view.getCurrentQueueSize() == 0);
        float[] o = {0, 0};
        float[] u = {100, 100};
        view.mapTouchPoint(o);
        view.mapTouchPoint(u);
        // Mapping view points (0,0) and (100,100) gives the offset o and the size of 100 view
        // units in region-map pixels, and the inverse is solved for the pixel's middle (+0.5). For
        // example, with o=(10,10) and u=(60,60), area 3's x is (22.5-10)*100/50 = 25.
        float x = (CENTRE[area][0] + 0.5f - o[0]) * 100 / (u[0] - o[0]);
        float y = (CENTRE[area][1] + 0.5f - o[1]) * 100 / (u[1] - o[1]);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A hold of 0 gives a plain tap, while press(3, 700) is held long enough to count as a
        // long press.
        idle(holdMs);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched, because dispatch is synchronous.
        e.recycle();
    }

    private int pixel(int area) {
        // The edited bitmap is in region-map pixels, the same space as CENTRE.
        return view.getEditedBitmap().getPixel(CENTRE[area][0], CENTRE[area][1]);
    }

    private static File[] work() {
        // The four files saved for t001's work. The leaving test checks that none appear without
        // painting and that all appear after pausing.
        return new File[]{CachePaths.getEditedFile("t001"), CachePaths.getEditedAreaFile("t001"),
                CachePaths.getExecutedFile("t001"), CachePaths.getThumbFile("t001")};
    }

    /** A picture not bundled: its detail and files come from the content server. */
    @Test
    public void aPictureNotBundledIsDownloadedFromTheContentServer() throws Exception {
        File files = served.newFolder("files");
        // The detail JSON of t001 is renamed to r001 and its asset-relative URLs are pointed at
        // the file host, so the activity fetches the copied picture and region map from the
        // server.
        String url = System.getProperty("remote_config.file_host_url");
        String detail = GsonUtil.readAsset(App.context, "trending/t001_detail.json")
                .replace("t001", "r001").replace("file:///android_asset/trending/", url);
        Files.write(new File(files, "r001_detail.json").toPath(), detail.getBytes("UTF-8"));
        for (String name : new String[]{"_png.png", "_region_1024.png"}) {
            try (InputStream in = App.context.getAssets().open("trending/t001" + name)) {
                Files.copy(in, new File(files, "r001" + name).toPath());
            }
        }
        // Robolectric does not start a service on bind: hand the downloader's own service in.
        Intent bind = new Intent(App.context, FileDownloadService.SeparateProcessService.class);
        // With this registered, a bind to the downloader's service returns the binder of a service
        // Robolectric actually built.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        ContentServer server = ContentServer.start(served.getRoot());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ColorDrawActivity.launchWithFrom(host, "r001", 1, "nature", 13, "gallery");
            controller = Robolectric.buildActivity(ColorDrawActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            activity = controller.get();
            view = activity.binding.colorImageView;
            waitFor(() -> view.getSelectedBlockNo() != null);
        } finally {
            // The server stops even if the wait times out, and its request log stays readable
            // afterwards.
            server.stop();
        }
        // The detail is t001's, so the downloaded picture has the same three colours.
        assertEquals(3, activity.binding.colorList.getData().size());
        assertTrue(CachePaths.getRegionFile("r001").exists());
        List<String> paths = new ArrayList<>();
        for (ContentServer.Request r : server.getRequests()) {
            paths.add(r.method + " " + r.path);
        }
        assertTrue(paths.toString(), paths.containsAll(Arrays.asList("GET /files/r001_detail.json",
                "GET /files/r001_png.png", "GET /files/r001_region_1024.png")));
    }

    @Test
    public void pickAndTapFillTheRegionAndRaiseItsColoursProgress() throws Exception {
        open();
        String[] plan = {"#87CEEB", "#FFD54F", "#4CAF50"};
        assertEquals(plan.length, activity.binding.colorList.getData().size());
        for (int block = 0; block < plan.length; block++) {
            // Parsing both sides compares colour values, so differences in hex case or form do not
            // matter.
            assertEquals(Color.parseColor(plan[block]), Color.parseColor(item(block).hexColor));
        }
        // Green covers two areas, 3 and 4.
        assertEquals(2, item(2).totalCount);

        pick(2);
        tap(3);
        waitFor(() -> pixel(3) == GREEN);
        waitFor(() -> item(2).paintedCount == 1);
        // Only the tapped hill is painted, and the other hill's centre stays untouched.
        assertEquals(Color.TRANSPARENT, pixel(4));
        assertTrue(view.isAreaFilled(2, 3));
    }

    @Test
    public void wrongTapShowsTheToastAndPaintsNothing() throws Exception {
        open();
        pick(1);
        // Block 1 (yellow) is selected, but area 4 is a hill, so this is a wrong area.
        tap(4);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(App.context.getString(R.string.color_draw_hint_wrong_area), ShadowToast.getTextOfLatestToast());
        // The 600 ms lets any delayed painting run before checking that nothing changed and no
        // task was recorded.
        idle(600);
        assertEquals(Color.WHITE, pixel(4));
        assertEquals(0, view.getExecutedTask().size());
    }

    @Test
    public void longPressSwitchesToTheRegionsColourAndTheZoomButtonTogglesBack() throws Exception {
        open();
        // The 700 ms hold on hill area 3 selects its colour, block 2, without filling it.
        press(3, 700);
        waitFor(() -> Integer.valueOf(2).equals(view.getSelectedBlockNo()));
        assertTrue(item(2).selected);
        assertFalse(view.isAreaFilled(2, 3));

        float fit = view.getScale();
        // The centre button switches between max scale and the fitted scale, and 1000 ms lets each
        // zoom finish.
        activity.binding.btnCenter.performClick();
        idle(1000);
        assertEquals(view.getMaxScale(), view.getScale(), 0.01f);
        activity.binding.btnCenter.performClick();
        idle(1000);
        assertEquals(fit, view.getScale(), 0.01f);
    }

    @Test
    public void hintSpendsATipAndZoomsToAnUnfilledRegionOfTheColour() throws Exception {
        open();
        pick(2);
        tap(3);
        waitFor(() -> item(2).paintedCount == 1);
        // With area 3 filled, area 4 is the only unfilled green area, so the hint must centre on
        // CENTRE[4]. The free tip count drops from its default of 6 to 5.
        activity.binding.tipsLayout.performClick();
        waitFor(() -> Math.abs(view.getScale() - view.getMaxScale()) < 0.01f);
        // Extra looper time after the zoom reaches max lets the centre settle before it is read.
        idle(1100);
        assertEquals(5, Prefs.getInt("free_tip_count", 6));
        PointF c = view.getCenter();
        assertEquals(CENTRE[4][0], c.x, 1f);
        assertEquals(CENTRE[4][1], c.y, 1f);
    }

    @Test
    public void autoFillSpendsOneAndFillsEveryRegionOfTheColour() throws Exception {
        open();
        pick(2);
        // Auto-fill paints both green areas at once and spends one of the 2 default free uses.
        // Block 2 then leaves the palette, and block 0's area 1 stays unfilled.
        activity.binding.btnTip.performClick();
        waitFor(() -> pixel(3) == GREEN && pixel(4) == GREEN);
        assertEquals(1, Prefs.getInt("free_auto_fill_count", 2));
        waitFor(() -> item(2) == null);
        assertEquals(2, view.getBlockFillCount(2));
        assertFalse(view.isAreaFilled(0, 1));
    }

    @Test
    public void leavingSavesTheWorkAndReopeningResumesIt() throws Exception {
        open();
        close();
        for (File f : work()) {
            assertFalse(f.getName(), f.exists());
        }

        open();
        pick(2);
        tap(3);
        waitFor(() -> item(2).paintedCount == 1);
        // Pausing and stopping saves the work. The files are deleted so the close below must write
        // them again, and it ends with result code 15.
        controller.pause().stop();
        waitFor(() -> Arrays.stream(work()).allMatch(File::exists));
        for (File f : work()) {
            f.delete();
        }
        controller.start().resume();
        close();
        assertEquals(15, shadowOf(activity).getResultCode());
        for (File f : work()) {
            assertTrue(f.getName(), f.exists());
        }

        // Back while the saved work is still loading keeps it.
        ActivityController<ColorDrawActivity> loading = launch();
        loading.get().onBackPressed();
        loading.pause().stop().destroy();
        open();
        assertTrue(view.isAreaFilled(2, 3));
        assertFalse(view.isAreaFilled(2, 4));
        assertEquals(GREEN, pixel(3));
        assertEquals(1, item(2).paintedCount);
    }

    @Test
    public void fillingEveryRegionShowsTheDoneCardReplaysAndOffersTheRateDialog() throws Exception {
        open();
        // Each step is {block, area}: sky, sun, then both hills, switching colour only when
        // needed.
        for (int[] step : new int[][]{{0, 1}, {1, 2}, {2, 3}, {2, 4}}) {
            if (view.getSelectedBlockNo() != step[0]) {
                pick(step[0]);
            }
            tap(step[1]);
            waitFor(() -> view.isAreaFilled(step[0], step[1]));
        }
        // Completion inflates the result stub and writes the picture's info file.
        waitFor(() -> activity.binding.resultStub.isInflated());
        assertTrue(CachePaths.getInfoFile("t001").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_done).getVisibility());
        // The replay whitens the picture, paints the saved fills again, then offers the rate dialog
        // (whose looping intro, 500 ms later, never lets the looper idle: the test ends first).
        waitFor(() -> pixel(4) == Color.WHITE);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("star_us") != null);
        assertEquals(GREEN, pixel(4));
        assertEquals(View.VISIBLE, activity.binding.btnPlay.getVisibility());
        // The picture keeps its place above the card (the hidden ad row no longer anchors it).
        assertTrue(view.getHeight() > activity.binding.bottomPanel.getHeight());
    }

    @Test
    public void anEffectAppliedOnTheWorkIsSavedAsItsThumbnail() throws Exception {
        open();
        // No pick is made, so this relies on block 0 being the colour selected when the picture
        // opens.
        tap(1);
        waitFor(() -> view.isAreaFilled(0, 1));
        close();
        // The thumbnail saved on leaving is kept to compare after the effect is applied.
        byte[] thumb = Files.readAllBytes(CachePaths.getThumbFile("t001").toPath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColorTextureActivity.start(host, "t001", true);
        ActivityController<ColorTextureActivity> texture =
                Robolectric.buildActivity(ColorTextureActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView effects = texture.get().findViewById(R.id.recycler_view);
        // The effect list must show more than one entry, and the second child is clicked so an
        // effect is applied to the work.
        waitFor(() -> effects.getVisibility() == View.VISIBLE && effects.getChildCount() > 1);
        effects.getChildAt(1).findViewById(R.id.imgv_texture).performClick();
        texture.get().onBackPressed();
        waitFor(() -> texture.get().isFinishing());
        assertEquals(App.context.getString(R.string.color_img_effect_saved), ShadowToast.getTextOfLatestToast());
        // Leaving the effect screen must have rewritten the thumbnail with different bytes.
        assertFalse(Arrays.equals(thumb, Files.readAllBytes(CachePaths.getThumbFile("t001").toPath())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShadowEffectRendersEachNewPicture() {
        ShadowTextureEffect shadow = new ShadowTextureEffect("shadow", 0);
        Bitmap paint = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        assertEquals(Color.RED, shadow.render(App.context, paint, red).getPixel(4, 4));
        // The same effect instance renders a second picture, and the result must show blue, not
        // the earlier red render.
        assertEquals(Color.BLUE, shadow.render(App.context, paint, blue).getPixel(4, 4));
    }
}
