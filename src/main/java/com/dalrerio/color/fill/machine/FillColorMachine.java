/*
 * Runs fill work for a FillColorImageView off the UI thread. A worker thread named Drawing takes
 * Items from a blocking queue and dispatches each one by its runtime type to a FillColorFiller,
 * while spread animations and single-node fills run on a cached thread pool. Results reach the
 * view through postInvalidate and its post calls. They reach the host as Handler messages: 1 when
 * the worker starts, 2 when it stops, and FILL_DONE or FILL_WRONG per area. Call setHandler and
 * setBitmaps, then start, then enqueue or post work; stop ends the worker, drops the handler and
 * view reference and shuts down the pool.
 */
package com.dalrerio.color.fill.machine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.color.fill.filler.FillColorFiller;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorData;
import com.dalrerio.color.fill.data.item.FillSpreadMessage;
import com.dalrerio.color.fill.data.item.GroupItem;
import com.dalrerio.color.fill.data.item.Item;
import com.dalrerio.color.fill.data.item.LinkItem;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.RegionItem;
import com.dalrerio.color.fill.data.item.SetItem;
import com.dalrerio.color.fill.data.item.ShapeItem;
import com.dalrerio.color.fill.data.item.TaskItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class FillColorMachine implements Runnable {
    /**
     * Called once per fillNode, on a pool thread, with the filler's result.
     */
    public interface OnFillColorListener {
        void onFillColor(boolean result);
    }

    private FillColorFiller fillData;
    /**
     * Volatile because the worker loop and isIdle read it on threads other than the ones calling
     * start and stop.
     */
    private volatile boolean running;

    /**
     * Volatile, and copied into a local in each send method, so a concurrent stop that nulls it
     * cannot take effect between the null check and the send.
     */
    private volatile Handler handler;
    private Thread worker;
    /**
     * Held weakly so the machine does not keep the view alive; every use re-reads it and tolerates
     * null, and stop clears it.
     */
    private Reference<FillColorImageView> viewRef;
    private LinkedBlockingQueue<Item> messageQueue;
    /**
     * Copy-on-write because nodes are added from both the worker and pool threads (through
     * addRegionResult), while getFinishedPoints hands this same list to callers.
     */
    private CopyOnWriteArrayList<NodeItem> finishedPoints;
    private List<GroupItem> colorChanges;

    private ExecutorService executor;
    public FillColorMachine(FillColorImageView view) {

        // Created here; start recreates it only after stop has set it to null.
        executor = Executors.newCachedThreadPool();
        viewRef = new WeakReference<>(view);
        fillData = new FillColorFiller();
        messageQueue = new LinkedBlockingQueue<>();
        finishedPoints = new CopyOnWriteArrayList<>();
        // Synchronized because the worker adds changes while clearAreasExcept reads them from the
        // caller's thread.
        colorChanges = Collections.synchronizedList(new LinkedList<GroupItem>());
    }

    /**
     * Sends a bare code with no arguments; nothing is sent once stop has cleared the handler.
     */
    private void sendEmpty(int what) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * arg1 carries a block number or node index and arg2 an area value; every call here passes
     * null as obj.
     */
    private void sendMessage(int what, Object result, int blockId, int areaId) {
        Handler handler = this.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = blockId;
            msg.arg2 = areaId;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * The delay is in milliseconds.
     */
    private void sendDelayedMessage(int what, Object result, int blockId, int areaId, int delay) {
        Handler handler = this.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = blockId;
            msg.arg2 = areaId;
            msg.obj = result;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Unfinished regions are not recorded at all. Finished ones are recorded, but in large mode no
     * FILL_DONE is sent for them.
     */
    private void addRegionResult(RegionItem item, boolean finished) {
        if (finished) {
            // The region's head node is what gets recorded, not the region itself.
            finishedPoints.add(item.head);
            FillColorImageView view = viewRef.get();
            if (view != null && !view.isLargeMode()) {
                // 3: fill color finished
                sendDelayedMessage(FillColorImageView.FILL_DONE, null, item.blockId, item.areaId, item.delay);
            }
        }
    }

    /**
     * Grows a colored circle in 13 steps, index 0 to 12, with radius maxRadius / 12 * index and
     * defaultRange added at the last step. For maxRadius 120 the radii are 0, 10, ... 110, then
     * 120 plus defaultRange. sleepTime starts at 8 and rises by one per step, but the delay stays
     * at 10 ms until sleepTime reaches 10. The steps therefore wait 10, 10, 10, 11 ... 20 ms,
     * about 185 ms in all; a busy spread waits 10 ms every step, 130 ms.
     */
    private void spreadFill(FillSpreadMessage item) {
        // Fewer than four ids, or none, counts as busy and fixes every step at 10 ms.
        boolean busy = item.ids == null || item.ids.size() < 4;
        int part = 12;
        float speed = 1.0f * item.maxRadius / part;

        int sleepTime = 8;
        for (int index = 0; index < (part + 1); index++) {
            if (fillData != null) {

                int radius = (int) (speed * index);
                if (index == part) {
                    radius += FillColorFiller.defaultRange;
                }

                boolean result = false;
                // With ids, the circle is painted across that set of areas; otherwise only within
                // areaId.
                if (item.ids != null && item.ids.size() > 0) {
                    result = fillData.paintCircleInSet(item.ids, item.color, item.centerX, item.centerY, radius);
                }
                else {
                    result = fillData.paintCircle(item.areaId, item.color, item.centerX, item.centerY, radius);
                }
                FillColorImageView view = viewRef.get();
                if (result && view != null) {
                    view.postInvalidate();
                }
                long delay = sleepTime >= 10 && !busy ? sleepTime : 10L;
                try {
                    // sleepTime grows only when the sleep completes, so an interrupted step
                    // repeats the same delay.
                    Thread.sleep(delay, 0);
                    sleepTime++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forces the node's area color through the filler, redraws on success and reports the result
     * to the listener; with no filler nothing runs and the listener is not called.
     */
    private void fillNode(NodeItem node, OnFillColorListener listener) {
        if (fillData != null) {
            boolean result = fillData.forceAreaColor(node);
            FillColorImageView view = viewRef.get();
            if (result && view != null) {
                view.postInvalidate();
            }
            if (listener != null) {
                listener.onFillColor(result);
            }
        }
    }

    /**
     * Returns -1 for a point the filler rejects, so it can be called with any coordinates.
     */
    public int getAreaIdAt(int x, int y) {
        if (fillData.isValidPoint(x, y)) {
            return fillData.getAreaIdAt(x, y);
        }
        return -1;
    }

    /**
     * Does nothing while running. A leftover worker that is still alive is interrupted before a
     * new one is created, and the filler is enabled again, undoing stop.
     */
    public void start() {
        if (!running) {
            if (worker != null && worker.isAlive() && !worker.isInterrupted()) {
                worker.interrupt();
            }
            running = true;
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            fillData.setEnabled(true);
            worker = new Thread(this, "Drawing");
            worker.start();
        }
    }

    /**
     * The filler takes the reference bitmap first. A saved color map restores area colors. Saved
     * nodes are appended to finishedPoints rather than replacing them, so calling this twice keeps
     * both sets.
     */
    public void setBitmaps(Bitmap fillBitmap, Bitmap referBitmap, Bitmap edgeBitmap, HashMap<Integer, ColorBounds> colorMap, List<NodeItem> items) {
        fillData.setBitmaps(referBitmap, fillBitmap, edgeBitmap);
        if (colorMap != null) {
            fillData.restoreAreaColors(colorMap);
        }
        if (items != null) {
            finishedPoints.addAll(items);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setColorStore(ColorData.ColorStore store) {
        fillData.setBlockSource(store);
    }

    /**
     * The queue has no set capacity, so put does not block in practice; if interrupted, the item
     * is dropped after the trace is printed.
     */
    public void enqueue(Item message) {
        try {
            messageQueue.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the pool, concurrently with the worker's queue. It needs the executor that stop sets
     * to null, so call it only before stop or after a new start.
     */
    public void postSpread(FillSpreadMessage item) {
        executor.submit(()->{
            spreadFill(item);
        });
    }

    public void postFill(NodeItem node, OnFillColorListener listener) {
        executor.submit(()->fillNode(node, listener));
    }

    /**
     * Runs on the caller's thread and passes ids with the recorded color changes to clearAreas;
     * unlike a queued SetItem, it leaves colorChanges in place.
     */
    public void clearAreasExcept(Set<Integer> ids) {
        if (fillData != null && ids != null && finishedPoints != null) {
            fillData.clearAreas(ids, colorChanges);
        }
    }

    /**
     * Reports false whenever stopped. While running it checks only the queue, so an item the
     * worker has taken and is still processing counts as idle.
     */
    public boolean isIdle() {
        if (!running) {
            return false;
        }
        return messageQueue.size() == 0;
    }

    public int pendingCount() {
        return messageQueue.size();
    }

    public Bitmap getBitmap() {
        return fillData.getFillBitmap();
    }

    public HashMap<Integer, ColorBounds> getColorMap() {
        if (fillData == null) {
            return null;
        }
        return fillData.getAreaMap();
    }

    public SparseArray<ColorBounds> getSparseColorMap() {
        if (fillData == null) {
            return null;
        }
        return fillData.getAreas();
    }

    public int getFillState() {
        return fillData.getState();
    }

    /**
     * Drops pending items and resets the filler; finishedPoints and colorChanges are kept.
     */
    public void clearAll() {
        messageQueue.clear();
        fillData.reset();
        if (viewRef.get() != null) {
            viewRef.get().postInvalidate();
        }
    }

    public void stop() {
        // Clearing running first lets the worker leave its loop once the interrupt below frees it
        // from take.
        running = false;
        messageQueue.clear();
        fillData.setEnabled(false);
        if (handler != null) {
            // Removes pending messages, including delayed FILL_DONE messages from addRegionResult.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (worker != null && worker.isAlive() && !worker.isInterrupted()) {
            worker.interrupt();
        }

        if (viewRef != null) {
            // Pool tasks still running after this find no view and skip their redraws.
            viewRef.clear();
        }
        if (executor != null) {
            // shutdown lets spreads and fills already submitted finish, but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
    }

    public List<NodeItem> getFinishedPoints() {
        // The live list is returned, not a copy; copy-on-write lets iteration see a snapshot while
        // other threads add.
        return finishedPoints;
    }

    @Override
    public void run() {

        // 1: worker started
        sendEmpty(1);
        // Each pass blocks in take until an item arrives; the interrupt from stop ends the wait.
        while (running) {
            Log.d("FillColorMachine", "POLL");
            try {
                Item item = messageQueue.take();
                if (item == null) {
                    continue;
                 }
                // A closed shape gathers all candidate nodes; an open one is a tap that fills at
                // most one node.
                if (item instanceof ShapeItem) {
                    ShapeItem shapeItem = (ShapeItem) item;
                    List<NodeItem> nodeItems = null;
                    if (shapeItem.closed) {
                        nodeItems = fillData.findFillCandidates(shapeItem);
                    }
                    else {
                        NodeItem nodeItem = fillData.fillByClick(shapeItem);
                        if (nodeItem != null) {
                            nodeItems = new ArrayList<>();
                            nodeItems.add(nodeItem);
                        }
                    }
                    FillColorImageView view = viewRef.get();
                    if (nodeItems != null && nodeItems.size() != 0) {
                        if (view != null) {
                            view.notifyFillStart();
                        }
                        List<NodeItem> batchItems = new ArrayList<>();
                        int dx = 0;
                        for (NodeItem nodeItem : nodeItems) {
                            // When the area color is set and the view exists, the fill is
                            // animated; otherwise the color is applied directly, without
                            // animation.
                            boolean result = fillData.setAreaColorOnly(nodeItem);
                            if (result && view != null) {
                                ColorBounds bounds = fillData.getArea(nodeItem.value);
                                // An area without bounds is skipped with no FILL_DONE and is not
                                // recorded as finished.
                                if (bounds == null) {
                                    continue;
                                }
                                // Closed shapes collect areas for one batch animation below. Each
                                // open-shape area animates alone from the start point, with radius
                                // equal to its bounds diagonal: 30 by 40 gives 50.
                                if (shapeItem.closed) {
                                    dx = bounds.maxX - bounds.minX;
                                    batchItems.add(nodeItem);
                                } else {
                                    dx = bounds.maxX - bounds.minX;
                                    int dy = bounds.maxY - bounds.minY;
                                    view.postFillTask(nodeItem, 0, (int) Math.sqrt(dx * dx + dy * dy), shapeItem.startX, shapeItem.startY);
                                }
                            }
                            else {
                                result = fillData.applyColor(nodeItem);
                            }
                            // On success the node is recorded and FILL_DONE is sent, with arg1 the
                            // shape's block number.
                            if (result) {
                                finishedPoints.add(nodeItem);
                                sendMessage(FillColorImageView.FILL_DONE, null, shapeItem.blockNo, nodeItem.value);
                                if (view != null) {
                                    view.postInvalidate();
                                }
                                continue;
                            }
                            // FILL_DONE is sent even when the fill failed. arg1 is blockNo and arg2
                            // is the area value.
                            sendMessage(FillColorImageView.FILL_DONE, null, shapeItem.blockNo, nodeItem.value);
                        }

                        // dx holds the width of the last batched area. With dx 30 and one area,
                        // the radius is sqrt(1800), cut to 42; with several areas, defaultRange is
                        // added to both sides first.
                        if (shapeItem.closed && view != null && batchItems.size() > 0) {
                            // both sides use the width of the last area
                            int width = dx;
                            int height = dx;
                            if (batchItems.size() != 1) {
                                width += FillColorFiller.defaultRange;
                                height += FillColorFiller.defaultRange;
                            }
                            view.postFillBatch(batchItems, 0, (int) Math.sqrt(width * width + height * height), shapeItem.startX, shapeItem.startY);
                        }
                    }
                    else {
                        // FILL_WRONG carries the area id at the start point, or -1.
                        int value = getAreaIdAt(shapeItem.startX, shapeItem.startY);
                        // 4: fill failed
                        sendMessage(FillColorImageView.FILL_WRONG, null, shapeItem.blockNo, value);
                    }
                }
                else if (item instanceof FillSpreadMessage) {
                    // Queued spreads paint an ellipse inside the area bounds on the worker, unlike
                    // postSpread, which animates a growing circle on the pool.
                    FillSpreadMessage spreadItem = (FillSpreadMessage) item;
                    View view = viewRef.get();
                    if (fillData.paintAreaEllipse(spreadItem.areaId, spreadItem.color, spreadItem.bounds) && view != null) {
                        view.postInvalidate();
                    }
                }
                else if (item instanceof GroupItem) {
                    GroupItem groupItem = (GroupItem) item;
                    // An item with neither an area id nor members is ignored.
                    if (groupItem.areaId == null && groupItem.members == null) {
                        continue;
                    }
                    // The filler applies the whole group first; the change is then recorded for a
                    // later SetItem or clearAreasExcept.
                    fillData.applyFill(groupItem);
                    if (groupItem.members != null && groupItem.members.size() > 0) {
                        // Each member becomes its own change carrying the group's color, so
                        // SetItem can clear them one by one.
                        for (int id : groupItem.members) {
                            GroupItem n = new GroupItem();
                            n.areaId = id;
                            n.color = groupItem.color;
                            colorChanges.add(n);
                        }
                    }
                    else {
                        colorChanges.add(groupItem);
                    }
                    View view = viewRef.get();
                    if (view != null) {
                        view.postInvalidate();
                    }
                }
                else if (item instanceof SetItem) {
                    // Without recorded changes, the SetItem is skipped and its ids go unused.
                    if (colorChanges == null || colorChanges.isEmpty()) {
                        continue;
                    }
                    boolean result = fillData.clearAreas(((SetItem) item).ids, colorChanges);
                    // Changes are forgotten after every clear, whatever clearAreas returned.
                    colorChanges.clear();
                    View view = viewRef.get();
                    if (result && view != null) {
                        view.postInvalidate();
                    }
                }
                else if (item instanceof TaskItem) {
                    TaskItem taskItem = (TaskItem) item;
                    // Runs on the worker, so it is ordered with queued fills; an unchecked
                    // exception from it leaves run and ends the worker.
                    taskItem.action.run();
                }
                else if (item instanceof LinkItem) {
                    LinkItem linkItem = (LinkItem) item;
                    NodeItem nodeItem = linkItem.target;
                    fillData.applyColor(nodeItem);
                    View view = viewRef.get();
                    if (view != null) {
                        view.postInvalidate();
                    }
                    // Pauses 50 ms before the next item, spacing out consecutive links.
                    Thread.sleep(50);
                }
                else if (item instanceof NodeItem) {
                    NodeItem node = (NodeItem) item;
                    FillColorImageView view = viewRef.get();
                    // The color is applied first. Only enabled nodes then animate, passing
                    // node.width and node.height where shape fills pass the start point.
                    boolean result = fillData.applyColor(node);
                    if (node.enabled && result && view != null) {
                        ColorBounds bounds = fillData.getArea(node.value);
                        // Missing bounds skip FILL_DONE, the finished record and the pause, even
                        // though the color is already applied.
                        if (bounds == null) {
                            continue;
                        }
                        int dx = bounds.maxX - bounds.minX;
                        int dy = bounds.maxY - bounds.minY;
                        view.postStartFill(node, 0, (int) Math.sqrt(dx * dx + dy * dy), node.width, node.height);
                    }
                    if (result) {
                        finishedPoints.add(node);
                        // arg1 is the node index here, not blockNo.
                        sendMessage(FillColorImageView.FILL_DONE, null, node.index, node.value);
                        if (view != null) {
                            view.postInvalidate();
                        }
                    }
                    else {
                        // A failed apply still sends FILL_DONE, so the host gets one message per
                        // node except in the missing-bounds case.
                        sendMessage(FillColorImageView.FILL_DONE, null, node.index, node.value);
                    }

                    if (node.enabled) {
                        // Enabled nodes space out the queue at 100 ms each.
                        Thread.sleep(100);
                    }
                }
                else if (item instanceof RegionItem) {
                    RegionItem node = (RegionItem) item;
                    // The fill runs on the pool and reports through addRegionResult, so the worker
                    // takes the next item without waiting.
                    postFill(node.head, result -> {
                        addRegionResult(node, result);
                    });
                }

            } catch (InterruptedException e) {
                // An interrupt, from stop or during a pause, lands here; the loop then re-checks
                // running and continues if it is still set.
                e.printStackTrace();
            }
        }
        // 2: worker stopped
        sendEmpty(2);
    }


}
