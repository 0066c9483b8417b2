/*
 * Drives the fill machine against the 64 x 64 test picture. The first test queues a highlight
 * group, a keep set, a node and a closing task, then checks the colour layer, the list of finished
 * points and the handler messages. The second test checks that a machine started again after a
 * stop still paints. The machine works through its queue away from the test thread, so each test
 * waits on a latch that the last piece of queued work counts down.
 */
package com.dalrerio.color.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrerio.color.fill.data.item.GroupItem;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.SetItem;
import com.dalrerio.color.fill.data.item.TaskItem;
import com.dalrerio.color.fill.machine.FillColorMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillColorMachineTest {

    @Test
    public void queueRunsInOrderClearsUnlockedHighlightsAndPaintsQueuedNodes() throws Exception {
        Bitmap layer = Picture.colourLayer();
        FillColorMachine machine = new FillColorMachine(null);
        machine.start();
        // Only the empty colour layer and the region map are passed; the test expects painting to
        // work with the other three arguments null.
        machine.setBitmaps(layer, Picture.regions(), null, null, null);
        List<String> results = new ArrayList<>();
        // Each message is recorded as "what:arg1,arg2", so the whole sequence can be compared as
        // one list.
        machine.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what + ":" + msg.arg1 + "," + msg.arg2);
            }
        });

        // Areas 1 and 3 are both members here, and the keep set that follows names only area 1;
        // the asserts expect area 1 at (10,10) to end transparent and area 3 at (10,40) to end
        // white.
        GroupItem highlight = new GroupItem();
        highlight.color = Color.TRANSPARENT;
        highlight.members = new HashSet<>(Arrays.asList(1, 3));
        machine.enqueue(highlight);
        SetItem keep = new SetItem();
        keep.ids = new HashSet<>(Arrays.asList(1));
        machine.enqueue(keep);
        // The one expected message, "3:1,2", has arguments equal to this node's index 1 and area
        // id 2.
        NodeItem node = new NodeItem(2, Picture.BLUE);
        node.index = 1;
        node.enabled = false;
        machine.enqueue(node);
        CountDownLatch done = new CountDownLatch(1);
        TaskItem last = new TaskItem();
        // This task is queued last, so the test expects its action to release the latch only after
        // the three earlier items have run.
        last.action = done::countDown;
        machine.enqueue(last);

        // await returns false after 5 s, which fails the test instead of letting it hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Messages sent to the handler are posted on the main looper, so they reach the results
        // list only after it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        machine.stop();
        assertEquals(Color.TRANSPARENT, layer.getPixel(10, 10));
        assertEquals(Color.WHITE, layer.getPixel(10, 40));
        // The point (50,10) has x >= 33, so it lies in area 2, which the node paints blue.
        assertEquals(Picture.BLUE, layer.getPixel(50, 10));
        assertEquals(Arrays.asList(node), machine.getFinishedPoints());
        assertEquals(Arrays.asList("3:1,2"), results);
    }

    @Test
    public void machineStartedAgainAfterStopStillFills() throws Exception {
        Bitmap layer = Picture.colourLayer();
        FillColorMachine machine = new FillColorMachine(null);
        machine.start();
        machine.stop();
        // The machine is started a second time on the same instance, after the stop.
        machine.start();
        machine.setBitmaps(layer, Picture.regions(), null, null, null);
        CountDownLatch done = new CountDownLatch(1);
        machine.postFill(new NodeItem(2, Picture.BLUE), result -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        machine.stop();
        assertEquals(Picture.BLUE, layer.getPixel(50, 10));
    }
}
