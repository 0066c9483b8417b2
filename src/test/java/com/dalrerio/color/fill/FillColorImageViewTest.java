/*
 * Drives FillColorImageView with real touch events in a 320 x 320 view. Taps fill areas and report
 * through the FillHost callbacks, and long presses report a region's colour group. Pinch and drag
 * change the scale and the centre, and a hint zoom turns touch off until it ends. Host records
 * each callback as a string, so tests compare the exact order of reports. Fills finish after the
 * tap returns, so tests poll with waitFor, idling the main looper between real sleeps so posted
 * results land.
 */
package com.dalrerio.color.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.source.BitmapSource;
import com.dalrerio.color.fill.view.gestures.GestureImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The picture of {@link Picture} in a 320 x 320 view: the 128 px source fits at scale 2.5, so a
 * region-map pixel is 5 view pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillColorImageViewTest {
    private FillColorImageView view;
    /**
     * JUnit makes a new instance for each test, so calls starts empty.
     */
    private final Host host = new Host();

    /**
     * isBusy always answers false, and onFillStart records nothing.
     */
    static class Host implements FillHost {
        final List<String> calls = new ArrayList<>();

        @Override public void onNoSelectionTap() { calls.add("clear"); }
        @Override public boolean isBusy() { return false; }
        @Override public void onFillStart() { }
        @Override public void onBlockPicked(int group, int area) { calls.add("pick " + group + "," + area); }
        @Override public void onBlockCompleted(int complete, int total) { calls.add("complete " + complete + "/" + total); }
        @Override public void onFillWrong(int block, int area) { calls.add("wrong " + block + "," + area); }
        @Override public void onAreaFilled(int block, int filled, int total) { calls.add("filled " + block + " " + filled + "/" + total); }
    }

    @Before
    public void load() {
        // The view sits in a real activity window, so layout gives it its 320 x 320 size before
        // the scale is checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FillColorImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 320));
        // The colour layer, region map, centres and groups go in with no saved state, and the line
        // art becomes the displayed source. The 50 ms idle lets layout and the first fit run
        // before the 2.5 scale check.
        view.initData(Picture.colourLayer(), Picture.regions(), null, null, null, Picture.centres(), Picture.groups());
        view.setImageSource(BitmapSource.create(Picture.lineArt()));
        view.setColorByNumListener(host);
        idle(50);
        assertEquals(2.5f, view.getScale(), 0.001f);
    }

    @After
    public void release() {
        view.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 200 rounds, each idling the looper 20 ms and then sleeping 5 ms of real time so other
     * threads can post back. The test fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(20);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }

    /**
     * Builds one MotionEvent from pairs of view coordinates, one pointer per pair with ids 0, 1
     * and so on. It returns whether the view handled the event.
     */
    private boolean touch(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = view.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    /** Taps the view point that shows region-map pixel (x, y). */
    private void tap(int x, int y) {
        // x * 5 + 2 lands inside the 5-pixel square that shows region-map pixel x; region pixel 15
        // becomes view coordinate 77.
        touch(MotionEvent.ACTION_DOWN, x * 5 + 2, y * 5 + 2);
        touch(MotionEvent.ACTION_UP, x * 5 + 2, y * 5 + 2);
    }

    private int pixel(int x, int y) {
        return view.getEditedBitmap().getPixel(x, y);
    }

    @Test
    public void tapFillsTheRegionAndReportsTheColourComplete() throws Exception {
        // Selecting red group 0 makes its unfilled areas transparent in the edited bitmap; (15,48)
        // lies in area 3.
        view.setSelectedBlock(0, Picture.RED);
        waitFor(() -> pixel(15, 48) == Color.TRANSPARENT);
        tap(15, 15);
        waitFor(() -> pixel(2, 2) == Picture.RED && pixel(30, 30) == Picture.RED);
        // Filling area 1 reports group 0 with 1 of its 2 areas done, while area 3 stays
        // transparent.
        assertEquals(Arrays.asList("filled 0 1/2"), host.calls);
        assertEquals(Color.TRANSPARENT, pixel(15, 48));

        tap(20, 50);
        waitFor(() -> pixel(15, 48) == Picture.RED && host.calls.size() == 3);
        // Area 3 finishes the group: a second filled report, then 1 of 2 groups complete. (48,32),
        // outside group 0, stays white.
        assertEquals(Arrays.asList("filled 0 1/2", "filled 0 2/2", "complete 1/2"), host.calls);
        assertEquals(Color.WHITE, pixel(48, 32));
        assertEquals(2, view.getBlockFillCount(0));
        assertTrue(view.isAreaFilled(0, 3));
    }

    @Test
    public void tapOnAnotherColourIsReportedAndPaintsNothing() throws Exception {
        // With no group selected a tap only reports clear. With red selected, tapping (56,32)
        // reports wrong for group 0 and area 2. Half a second later nothing has been painted and
        // area 1 is still unfilled.
        tap(56, 32);
        idle(50);
        assertEquals(Arrays.asList("clear"), host.calls);

        view.setSelectedBlock(0, Picture.RED);
        tap(56, 32);
        waitFor(() -> host.calls.size() == 2);
        assertEquals("wrong 0,2", host.calls.get(1));
        idle(500);
        assertEquals(Color.WHITE, pixel(56, 32));
        assertEquals(Color.TRANSPARENT, pixel(15, 15));
        assertFalse(view.isAreaFilled(0, 1));
    }

    @Test
    public void longPressReportsTheTappedRegionsColour() {
        // View point (280,160) shows region pixel (56,32). Holding it 700 ms triggers the long
        // press, which reports group 1 and area 2.
        touch(MotionEvent.ACTION_DOWN, 280, 160);
        idle(700);
        touch(MotionEvent.ACTION_UP, 280, 160);
        idle(50);
        assertEquals(Arrays.asList("pick 1,2"), host.calls);
    }

    @Test
    public void cancelOrDragDropsTheLongPressAndCancelEndsMultiTouch() {
        // A cancel before the long-press delay, and an 80-pixel drag, both stop the long press. A
        // two-pointer gesture ended by cancel leaves the next tap a plain tap, so only clear is
        // recorded.
        touch(MotionEvent.ACTION_DOWN, 280, 160);
        touch(MotionEvent.ACTION_CANCEL, 280, 160);
        idle(700);
        touch(MotionEvent.ACTION_DOWN, 280, 160);
        touch(MotionEvent.ACTION_MOVE, 200, 160);
        idle(700);
        touch(MotionEvent.ACTION_UP, 200, 160);
        // ACTION_POINTER_DOWN with pointer index 1 packed into the action's index bits: a second
        // finger going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 120, 160);
        touch(secondDown, 120, 160, 200, 160);
        touch(MotionEvent.ACTION_CANCEL, 120, 160, 200, 160);
        tap(56, 32);
        assertEquals(Arrays.asList("clear"), host.calls);
    }

    @Test
    public void batchWithAnAreaAlreadyFillingStillFillsTheOthers() throws Exception {
        NodeItem three = new NodeItem(3, Picture.RED);
        // Area 3 is queued first, then a batch holding area 1 together with area 3 again, while
        // area 3 is still filling; area 1 must still be painted.
        view.postFillBatch(Arrays.asList(three), 0, 100, 15, 48);
        view.postFillBatch(Arrays.asList(new NodeItem(1, Picture.RED), three), 0, 100, 15, 15);
        waitFor(() -> pixel(15, 15) == Picture.RED);
    }

    @Test
    public void pinchZoomsAndDragPansAndTouchPointsFollow() {
        List<Float> scales = new ArrayList<>();
        view.setOnStateChangedListener((scale, center, degree) -> scales.add(scale));
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 120, 160);
        // The fingers move from 80 to 160 px apart, doubling the scale from 2.5 to 5 about the
        // view middle, so the centre stays at source (64,64) and the listener's last scale is 5.
        touch(secondDown, 120, 160, 200, 160);
        touch(MotionEvent.ACTION_MOVE, 80, 160, 240, 160);
        touch(secondUp, 80, 160, 240, 160);
        touch(MotionEvent.ACTION_UP, 80, 160);
        assertEquals(5f, view.getScale(), 0.001f);
        assertCentre(64, 64);
        assertEquals(5f, scales.get(scales.size() - 1), 0.001f);

        // A 60-pixel drag right at scale 5 moves the centre 12 source pixels left, from 64 to 52.
        // Neither gesture reaches the host.
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        touch(MotionEvent.ACTION_MOVE, 200, 160);
        touch(MotionEvent.ACTION_MOVE, 220, 160);
        touch(MotionEvent.ACTION_UP, 220, 160);
        assertCentre(52, 64);
        assertEquals(Arrays.asList(), host.calls);
    }

    /** The view's middle shows source point (x, y), which is region-map point (x/2, y/2). */
    private void assertCentre(float x, float y) {
        // getCenter is in source pixels, while mapTouchPoint maps a view point into region-map
        // pixels, which are half the source's. So the view's middle maps to (x/2, y/2).
        PointF c = view.getCenter();
        assertEquals(x, c.x, 0.01f);
        assertEquals(y, c.y, 0.01f);
        float[] p = {160, 160};
        view.mapTouchPoint(p);
        assertEquals(x / 2, p[0], 0.01f);
        assertEquals(y / 2, p[1], 0.01f);
    }

    @Test
    public void panStopsAtTheImageEdgeOrAtTheCentreLimit() {
        // At scale 5 the view shows 64 source px across. A 200-pixel drag is 40 source px, which
        // would take the centre from 64 to 24, but it stops at 32, where the image's left edge
        // meets the view's. With PAN_LIMIT_CENTER the centre may reach the edge itself, so the
        // same drag stops at 0.
        view.animateScaleAndCenter(5f, new PointF(64, 64)).setDuration(10).start();
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 100, 160);
        touch(MotionEvent.ACTION_MOVE, 300, 160);
        touch(MotionEvent.ACTION_UP, 300, 160);
        assertEquals(32f, view.getCenter().x, 0.01f);

        view.setPanLimit(GestureImageView.PAN_LIMIT_CENTER);
        touch(MotionEvent.ACTION_DOWN, 100, 160);
        touch(MotionEvent.ACTION_MOVE, 300, 160);
        touch(MotionEvent.ACTION_UP, 300, 160);
        assertEquals(0f, view.getCenter().x, 0.01f);
    }

    @Test
    public void hintZoomsToTheAreaAtMaxScaleWithTouchOffMeanwhile() {
        // After asking for area 9, the cancel is still handled. After asking for area 1, touch is
        // refused while the zoom runs. 1100 ms later the view sits at scale 8 centred on (30,30),
        // and touch is handled again.
        view.animateToArea(9);
        assertTrue(touch(MotionEvent.ACTION_CANCEL, 10, 10));
        view.animateToArea(1);
        assertFalse(touch(MotionEvent.ACTION_CANCEL, 10, 10));
        idle(1100);
        assertEquals(8f, view.getScale(), 0.001f);
        assertEquals(new PointF(30, 30), view.getCenter());
        assertTrue(touch(MotionEvent.ACTION_CANCEL, 10, 10));
    }
}
