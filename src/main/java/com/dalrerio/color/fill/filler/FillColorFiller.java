/*
 * Keeps the pixel state of a fill-by-area picture. It holds a per-pixel area-id map, a working
 * pixel array copied into fillBitmap after each change, and the bounds and assigned color of each
 * area. setBitmaps must run first, and only while enabled: it builds the id map, the pixels, the
 * optional reference pixels and the area bounds. fillByClick and findFillCandidates turn a tap
 * into candidate areas from a group held by the block source. applyColor, forceAreaColor and the
 * paint methods then repaint pixels only inside an area's bounds, taking reference pixels instead
 * of the chosen color when those exist. Painting and clearing methods return false or do nothing
 * while disabled or after fillBitmap is recycled.
 */
package com.dalrerio.color.fill.filler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.dalrerio.log.Logger;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorData;
import com.dalrerio.color.fill.data.item.GroupItem;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.ShapeItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FillColorFiller {

    private static final String TAG = "FillColorFiller";

    /**
     * Search radius in pixels that findFillCandidates passes to findNearbyAreas.
     */
    public static int defaultRange = 28;

    /**
     * Signs for the four diagonal directions that findNearestArea probes.
     */
    private static final int[] offsetSigns = new int[]{-1, 1};
    /**
     * Area id of each pixel in row-major order (x + y * width). It is the reference bitmap's RGB
     * with alpha removed; 0 means the pixel belongs to no area.
     */
    public int[] areaIds;
    public int width;
    public int height;
    /**
     * Working copy of fillBitmap. Every change is made here first, then the whole array is written
     * back with setPixels.
     */
    public int[] pixels;
    /**
     * Not set in this class. When it is non-null, applyFill copies these pixels back instead of
     * filling with the group's color.
     */
    public int[] initialPixels;
    /**
     * Pixels of the optional final bitmap. When present, every paint operation copies these pixels
     * instead of using the requested color.
     */
    public int[] referencePixels;
    public Bitmap fillBitmap;
    public Bitmap referenceBitmap;
    /**
     * Set by paintCircle, paintAreaEllipse, applyColor, paintCircleInSet and forceAreaColor, and
     * cleared only by setBitmaps. applyFill, clearAreas and reset leave it unchanged.
     */
    private boolean dirty = false;
    protected SparseArray<ColorBounds> areas;
    private ColorData.ColorStore blockSource;
    /**
     * Keys that reset leaves colored. Nothing in this class adds to it, and clearAreas takes its
     * own set instead.
     */
    private Set<Integer> lockedAreas = new HashSet<>();
    /**
     * Volatile so that a change made on one thread is seen by the others.
     */
    private volatile boolean enabled;

    public FillColorFiller() {

    }

    /**
     * Probes growing rings at radii 1, 3, 5 and so on below radius, and returns the first probed
     * area that is in fillIds, or null. Each ring checks four diagonal corners at (x±r, y±r) and
     * four nearer points at (x±r·sin45°, y±r·sin45°). This is a sparse probe, not a full scan.
     */
    private NodeItem findNearestArea(int x, int y, int radius, Set<Integer> fillIds, int color) {
        //搜索周围一定范围没的所有色区
        int prevId = -1;
        int preprevId = -1;
        for (int r = 1; r < radius; r += 2) {
            if (r > radius) {
                return null;
            }
            //照顾全方向的搜索,边框没必要全部判断
            int angleOffset = (int) (r * Math.sin(Math.toRadians(45)));
            for (int xSign : offsetSigns) {
                for (int ySign : offsetSigns) {
                    int targetX = x + xSign * r;
                    int targetY = y + ySign * r;
                    if (targetX >= 0 && targetY >= 0 && targetX < width && targetY < height) {
                        int areaId = getAreaIdAt(targetX, targetY);
                        // prevId and preprevId hold the last two distinct ids seen. Probes that
                        // repeat either of them skip the set lookup, which cuts repeated lookups
                        // when several probes hit the same area.
                        if (prevId != areaId && preprevId != areaId) {
                            if (fillIds.contains(areaId)) {
                                return new NodeItem(areaId, color);
                            }
                            preprevId = prevId;
                            prevId = areaId;
                        }
                    }
                    targetX = x + xSign * angleOffset;
                    targetY = y + ySign * angleOffset;
                    if (targetX >= 0 && targetY >= 0 && targetX < width && targetY < height) {
                        int areaId = getAreaIdAt(targetX, targetY);
                        if (prevId != areaId && preprevId != areaId) {
                            if (fillIds.contains(areaId)) {
                                return new NodeItem(areaId, color);
                            }
                            preprevId = prevId;
                            prevId = areaId;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scans only the area's inclusive bounding box and changes just the pixels whose id matches.
     * Neighboring areas inside the same box stay untouched. restoreArea and resetArea below work
     * the same way.
     */
    private void fillArea(int color, ColorBounds bounds, int areaId) {
        for (int i = bounds.minY; i <= bounds.maxY; i++) {
            for (int j = bounds.minX; j <= bounds.maxX; j++) {
                int index = j + i * width;
                if (areaIds[index] == areaId) {
                    pixels[index] = color;
                }
            }
        }
    }

    private void restoreArea(ColorBounds bounds, int areaId) {
        for (int i = bounds.minY; i <= bounds.maxY; i++) {
            for (int j = bounds.minX; j <= bounds.maxX; j++) {
                int index = j + i * width;
                if (areaIds[index] == areaId) {
                    pixels[index] = referencePixels[index];
                }
            }
        }
    }

    /**
     * Samples every second pixel of the square around (x, y), clipped to the image, and keeps
     * samples within the circle of the given radius. Each area in fillIds is recorded once, with
     * the squared distance of its first sample met in top-to-bottom order as its priority.
     */
    private List<NodeItem> findNearbyAreas(int x, int y, int radius, Set<Integer> fillIds, int color) {
        //搜索周围一定范围没的所有色区
        List<NodeItem> nodeItems = new ArrayList<>();
        Set<Integer> fill = new HashSet<>();
        int minX = x - radius;
        if (minX < 0) {
            minX = 0;
        }
        int maxX = x + radius;
        if (maxX > width - 1) {
            maxX = width - 1;
        }
        int minY = y - radius;
        if (minY < 0) {
            minY = 0;
        }
        int maxY = y + radius;
        if (maxY > height - 1) {
            maxY = height - 1;
        }
        int dist2 = radius * radius;
        int max = width * height;
        int step = 2;
        // Example: radius 28 at (100, 100) checks rows and columns 72, 74, ... 128 and keeps
        // samples with a squared distance of at most 784.
        for (int i = minY; i <= maxY; i += step) {
            int rowIds = width * i;
            int dy2 = (i - y) * (i - y);
            for (int j = minX; j <= maxX; j += step) {
                int index = j + rowIds;
                if (index < 0 || index > max) {
                    continue;
                }
                int dis = dy2 + (j - x) * (j - x);
                if (dis <= dist2) {
                    //绘制圆形区域
                    try {
                        int id = areaIds[index];
                        if (fillIds.contains(id) && !fill.contains(id)) {
                            fill.add(id);
                            nodeItems.add(new NodeItem(id, color, dis));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Collections.sort(nodeItems, (o1, o2) -> compareDistance(o1, o2));
        // With more than two hits, the whole sorted list is returned. With one or two, only the
        // closest is returned; with none, the result is null.
        if (nodeItems.size() > 2) {
            return nodeItems;
        } else if (nodeItems.size() > 0) {
            List<NodeItem> list = new ArrayList<>();
            list.add(nodeItems.get(0));
            return list;
        }
        return null;
    }

    /**
     * Sorts by ascending priority. Priorities here are squared distances no larger than radius²,
     * so the subtraction cannot overflow for normal radii.
     */
    private static int compareDistance(NodeItem o1, NodeItem o2) {
        return o1.priority - o2.priority;
    }

    private void resetArea(ColorBounds bounds, int areaId) {
        for (int i = bounds.minY; i <= bounds.maxY; i++) {
            for (int j = bounds.minX; j <= bounds.maxX; j++) {
                int index = j + i * width;
                if (areaIds[index] == areaId) {
                    pixels[index] = initialPixels[index];
                }
            }
        }
    }

    /**
     * The first call fixes the size while both sides are still 0. Every later call must pass the
     * same size or it throws.
     */
    private void initSize(int width, int height) {
        if (this.width == 0 && this.height == 0) {
            this.width = width;
            this.height = height;
        } else {
            if (this.width != width || this.height != height) {
                throw new RuntimeException("size not match");
            }
        }
    }

    /**
     * 获取色图状态
     *
     * @return 1-像素全为0 2-有填色改动 3-无填色改动
     */
    public int getState() {
        // Before setBitmaps, pixels is null. setBitmaps turns 0 pixels into white, so state 1
        // comes back only after fills with 0 have cleared every pixel.
        boolean start = true;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                start = false;
                break;
            }
        }
        if (start) {
            return 1;
        } else if (!dirty) {
            return 3;
        } else {
            return 2;
        }

    }

    /**
     * 通过坐标获取当前areaId
     */
    public int getAreaIdAt(int x, int y) {
        // Does no bounds check; callers test the point with isValidPoint first.
        return areaIds[x + y * width];
    }

    /**
     * 寻找填色候选色区
     */
    public NodeItem fillByClick(ShapeItem model) {
        // ShapeItem is reused here. startX and startY are the tap point, blockNo is the group
        // key given to copyGroup, and color is the fill color.
        if (blockSource == null) {
            return null;
        }
        int x = model.startX;
        int y = model.startY;
        Logger.debugEvent(TAG, "processColorByNumber", x + "," + y);
        if (!isValidPoint(x, y)) {
            return null;
        }
        // The clicked area's bounds and group are fetched here only for logging.
        int clickedAreaId = getAreaIdAt(model.startX, model.startY);
        Logger.debug(TAG, "clicked number = " + clickedAreaId);
        ColorBounds bounds = areas.get(clickedAreaId);
        Logger.debug(TAG, "area=" + new Gson().toJson(bounds));
        Logger.debug(TAG, "block=" + blockSource.getGroupId(clickedAreaId));
        int blockNo = model.blockNo;
        Set<Integer> blockAreas = blockSource.copyGroup(blockNo);
        int fillColor = model.color;
        //填色板块候选集合
        Set<Integer> fillBlockAreas = new HashSet<>();
        // Skips unknown areas and areas that already hold the fill color; the Integer is unboxed
        // for the comparison. When the tapped area itself qualifies, it is returned at once,
        // without a search.
        for (int id : blockAreas) {
            ColorBounds area = areas.get(id);
            if (area == null) {
                continue;
            }
            if (area.colorValue != null && fillColor == area.colorValue) {
                continue;
            }
            if (clickedAreaId == id) {
                return new NodeItem(id, fillColor);
            }
            fillBlockAreas.add(id);
        }
        // Otherwise the nearest qualifying group area within 20 pixels is returned, or null.
        return findNearestArea(x, y, 20, fillBlockAreas, fillColor);
    }

    public ColorBounds getArea(int areaId) {
        return areas.get(areaId);
    }

    /**
     * Does nothing unless setEnabled(true) was called first. A size different from an earlier call
     * throws through initSize.
     */
    public void setBitmaps(Bitmap referenceBitmap, Bitmap fillBitmap, Bitmap finalBitmap) {
        if (!enabled) {
            return;
        }
        if (referenceBitmap == null || fillBitmap == null) {
            throw new NullPointerException();
        }
        if (referenceBitmap.isRecycled() || fillBitmap.isRecycled()) {
            throw new RuntimeException("calculateBitmap or editableBitmap recycled");
        }
        if (referenceBitmap.getWidth() != fillBitmap.getWidth() || referenceBitmap.getHeight() != fillBitmap.getHeight()) {
            throw new RuntimeException("calculateBitmap and editableBitmap size is different");
        }
        initSize(referenceBitmap.getWidth(), referenceBitmap.getHeight());
        //初始化点阵
        this.areaIds = new int[width * height];
        // Reads the reference bitmap into the id array, then recycles it, so the caller must not
        // use referenceBitmap after this call.
        referenceBitmap.getPixels(areaIds, 0, width, 0, 0, width, height);
        referenceBitmap.recycle();
        this.fillBitmap = fillBitmap;
        this.pixels = new int[width * height];
        this.fillBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // finalBitmap is optional. When present, its pixels become the source that all paint
        // operations copy from.
        if (finalBitmap != null) {
            this.referenceBitmap = finalBitmap;
            this.referencePixels = new int[width * height];
            this.referenceBitmap.getPixels(referencePixels, 0, width, 0, 0, width, height);
        } else {
            this.referenceBitmap = null;
            this.referencePixels = null;
        }
        this.dirty = false;
        //重置属性值
        this.areas = new SparseArray<>();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int index = i + width * j;
                // Example: a reference pixel 0xFF123456 becomes area id 0x123456.
                areaIds[index] = areaIds[index] & 0xFFFFFF;//去掉alpha通道
                if (pixels[index] == 0) {
                    //0透明填充
                    pixels[index] = Color.WHITE;
                } else if (this.referenceBitmap == null) {
                    // Without a final bitmap, black pixels are also turned white; with one, black
                    // pixels are kept.
                    if (pixels[index] == Color.BLACK) {
                        pixels[index] = Color.WHITE;
                    }
                }
                //重置色区
                int id = areaIds[index];
                // Bounds are grown per pixel, with i as x and j as y, so each area's box encloses
                // every pixel carrying its id. Id 0 gets no entry.
                if (id > 0) {
                    ColorBounds bounds = areas.get(id);
                    if (bounds == null) {
                        bounds = new ColorBounds();
                        bounds.reset(i, j);
                        areas.put(id, bounds);
                    } else {
                        bounds.expand(i, j);
                    }
                }
            }
        }
        // Writes the normalized white pixels back so fillBitmap matches the array.
        this.fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void setBlockSource(ColorData.ColorStore blockSource) {
        this.blockSource = blockSource;
    }

    /**
     * 同步填色layer
     */
    public void applyFill(GroupItem node) {
        if (!enabled) {
            return;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return;
        }
        // A group with members repaints each member; otherwise its single areaId is used. Unknown
        // ids are skipped, and neither colorValue nor dirty is changed.
        if (node.members != null && node.members.size() > 0) {
            for (int nodeIndex : node.members) {
                ColorBounds bounds = areas.get(nodeIndex);
                if (bounds == null) {
                    continue;
                }
                if (initialPixels != null) {
                    resetArea(bounds, nodeIndex);
                } else {
                    // A null group color fills with 0, which is fully transparent.
                    if (node.color == null) {
                        fillArea(0, bounds, nodeIndex);
                        continue;
                    }
                    fillArea(node.color, bounds, nodeIndex);
                }
            }
        } else if (node.areaId != null) {
            int nodeIndex = node.areaId;
            ColorBounds bounds = areas.get(nodeIndex);
            if (bounds == null) {
                return;
            }
            if (initialPixels != null) {
                resetArea(bounds, nodeIndex);
            } else {
                if (node.color == null) {
                    fillArea(0, bounds, nodeIndex);
                } else {
                    fillArea(node.color, bounds, nodeIndex);
                }
            }
        }
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * 恢复色区绑定色值
     */
    public void restoreAreaColors(HashMap<Integer, ColorBounds> areaMap) {
        // Copies colorValue into each known area from the entry under the same key. A key missing
        // from the map throws inside the try, and that area keeps its value. Map entries for
        // unknown keys are ignored.
        if (areaMap == null) {
            return;
        }
        if (areas == null) {
            throw new RuntimeException("area map not init");
        }
        int size = areas.size();
        for (int index = 0; index < size; index++) {
            int key = areas.keyAt(index);
            ColorBounds b = areas.valueAt(index);
            try {
                b.colorValue = areaMap.get(key).colorValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * <p>给指定区域的点填充颜色,并填充色图</p>
     */
    public boolean paintCircle(int areaId, Integer color, int x, int y, int radius) {
        // Paints only the pixels of areaId that fall inside the circle of radius around (x, y).
        // Example: radius 3 at (0, 0) clips the box to 0..3; pixel (2, 2) has 8 <= 9 and is
        // painted, while (3, 1) has 10 > 9 and is not. The area's colorValue is not changed.
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        // A null color paints transparent (0).
        if (color == null) {
            color = Color.TRANSPARENT;
        }
        int minX = x - radius;
        if (minX < 0) {
            minX = 0;
        }
        int maxX = x + radius;
        if (maxX > width - 1) {
            maxX = width - 1;
        }
        int minY = y - radius;
        if (minY < 0) {
            minY = 0;
        }
        int maxY = y + radius;
        if (maxY > height - 1) {
            maxY = height - 1;
        }
        int dist2 = radius * radius;
        int max = width * height;
        int index;
        for (int i = minY; i <= maxY; i++) {
            int rowIds = width * i;
            int dy2 = (i - y) * (i - y);
            for (int j = minX; j <= maxX; j++) {
                index = j + rowIds;
                if (index < 0 || index > max) {
                    continue;
                }
                if (dy2 + (j - x) * (j - x) <= dist2) {
                    //绘制圆形区域
                    try {
                        if (areaIds[index] == areaId) {
                            if (referencePixels != null) {
                                pixels[index] = referencePixels[index];
                            } else {
                                pixels[index] = color;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The whole array is written back even when no pixel changed, and dirty is set regardless.
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dirty = true;
        return true;
    }

    /**
     * 在色区范围内的圆形区域给指定的色区填充颜色
     */
    public boolean paintAreaEllipse(int areaId, Integer color, ColorBounds area) {
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        if (area == null) {
            return false;
        }
        // Returns false only when neither the area nor the caller has a color. A null color then
        // paints transparent, even if the area has a colorValue.
        if (area.colorValue == null && color == null) {
            return false;
        }
        if (color == null) {
            color = Color.TRANSPARENT;
        }
        // The circle's radius is half the width of the bounds, and its center is at (maxX - r,
        // maxY - r). It is centered horizontally and touches the bottom edge. Example: x 10..30
        // and y 0..50 give r = 10 and center (20, 40).
        int radius = (area.maxX - area.minX) / 2;
        int areaX = area.maxX - radius;
        int areaY = area.maxY - radius;
        int max = width * height;
        int dist2 = radius * radius;
        for (int i = area.minY; i <= area.maxY; i++) {
            for (int j = area.minX; j <= area.maxX; j++) {
                int index = j + i * width;
                if (index < 0 || index > max) {
                    continue;
                }
                int dx = (j - areaX) ;
                int dy = (i - areaY) ;
                int deltaDist2 = dx * dx + dy * dy;
                if (deltaDist2 <= dist2) {
                    try {
                        if (areaIds[index] == areaId) {
                            if (referencePixels != null) {
                                pixels[index] = referencePixels[index];
                            } else {
                                pixels[index] = color;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dirty = true;
        return true;
    }

    /**
     * 给指定的色区填充颜色
     */
    public boolean applyColor(NodeItem node) {
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        // value is the area id and label is the color.
        int areaId = node.value;
        Integer color = node.label;
        ColorBounds area = areas.get(areaId);
        if (area == null) {
            return false;
        }
        if (area.colorValue == null && color == null) {
            return false;
        }
        // An unchanged color, or a null color on an uncolored area, returns false with no repaint.
        if (area.colorValue != null && area.colorValue.equals(color)) {
            return false;
        }
        area.colorValue = color;
        // The color is recorded first. Then, with reference pixels, the area is copied from them
        // whatever the color; otherwise a null color clears it to 0.
        if (referencePixels != null) {
            restoreArea(area, areaId);
        } else if (color == null) {
            fillArea(0, area, areaId);
        } else {
            fillArea(color, area, areaId);
        }

        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dirty = true;
        return true;
    }

    /**
     * 给指定的areaId集合,补充圆形区域内填充颜色
     */
    public boolean paintCircleInSet(Set<Integer> ids, Integer color, int x, int y, int radius) {
        // Like paintCircle, but paints any pixel whose id is in ids. An empty or null set returns
        // false before any other check.
        if (ids == null || ids.size() == 0) {
            return false;
        }
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        if (color == null) {
            color = Color.TRANSPARENT;
        }
        int minX = x - radius;
        if (minX < 0) {
            minX = 0;
        }
        int maxX = x + radius;
        if (maxX > width - 1) {
            maxX = width - 1;
        }
        int minY = y - radius;
        if (minY < 0) {
            minY = 0;
        }
        int maxY = y + radius;
        if (maxY > height - 1) {
            maxY = height - 1;
        }
        int dist2 = radius * radius;
        int max = width * height;
        int index;
        for (int i = minY; i <= maxY; i++) {
            int rowIds = width * i;
            int dy2 = (i - y) * (i - y);
            for (int j = minX; j <= maxX; j++) {
                index = j + rowIds;
                if (index < 0 || index > max) {
                    continue;
                }
                if (dy2 + (j - x) * (j - x) <= dist2) {
                    //绘制圆形区域
                    try {
                        if (ids.contains(areaIds[index])) {
                            if (referencePixels != null) {
                                pixels[index] = referencePixels[index];
                            } else {
                                pixels[index] = color;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dirty = true;
        return true;
    }

    /**
     * 清理未锁定色区的用户填充色
     */
    public boolean clearAreas(Set<Integer> lockedAreas, List<GroupItem> blocks) {
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        boolean change = false;
        // Only items with an areaId are handled, and group members are ignored. Unlocked areas
        // lose their colorValue and are painted white, not transparent as applyColor does for
        // null.
        for (GroupItem item : blocks) {
            if (item == null || item.areaId == null) {
                continue;
            }
            int id = item.areaId;
            if (lockedAreas.contains(id)) {
                continue;
            }
            ColorBounds area = areas.get(id);
            if (area == null) {
                continue;
            }
            area.colorValue = null;
            fillArea(Color.WHITE, area, id);
            change = true;
        }
        // The bitmap is written only if some area was cleared. dirty is not set.
        if (change) {
            fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return change;
    }

    /**
     * 寻找填色候选集合
     */
    public List<NodeItem> findFillCandidates(ShapeItem model) {
        if (blockSource == null) {
            return null;
        }
        int x = model.startX;
        int y = model.startY;
        Logger.debugEvent(TAG, "processColorByNumber", x + "," + y);
        if (!isValidPoint(x, y)) {
            return null;
        }
        int clickedAreaId = getAreaIdAt(model.startX, model.startY);
        Logger.debug(TAG, "clicked number = " + clickedAreaId);
        ColorBounds bounds = areas.get(clickedAreaId);
        Logger.debug(TAG, "area=" + new Gson().toJson(bounds));
        Logger.debug(TAG, "block=" + blockSource.getGroupId(clickedAreaId));
        int blockNo = model.blockNo;
        Set<Integer> blockAreas = blockSource.copyGroup(blockNo);
        int fillColor = model.color;
        //填色板块候选集合
        Set<Integer> fillBlockAreas = new HashSet<>();
        // Builds the same candidate set as fillByClick, but the tapped area gets no shortcut. It
        // is ranked with the others by distance within defaultRange.
        for (int id : blockAreas) {
            ColorBounds area = areas.get(id);
            if (area == null) {
                continue;
            }
            if (area.colorValue != null && fillColor == area.colorValue) {
                continue;
            }
            fillBlockAreas.add(id);
        }
        return findNearbyAreas(x, y, defaultRange, fillBlockAreas, fillColor);
    }

    public void reset() {
        if (!enabled) {
            return;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return;
        }
        // Every pixel becomes white, locked areas included, but locked areas keep their
        // colorValue. dirty is left as it was.
        Arrays.fill(pixels, Color.WHITE);
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        int size = areas.size();
        for (int index = 0; index < size; index++) {
            int key = areas.keyAt(index);
            if (lockedAreas.contains(key)) {
                continue;
            }
            ColorBounds b = areas.valueAt(index);
            b.colorValue = null;
        }
    }

    /**
     * 判断是否在色板的填色范围内
     */
    public boolean isValidPoint(int x, int y) {
        // Needs pixels from setBitmaps. The index check also guards against width * y going past
        // the array.
        return (x >= 0) && (y >= 0)
                && (x < width) && (y < height)
                && (x + width * y >= 0) && (x + width * y < pixels.length);
    }

    /**
     * 给指定的色区填充颜色,颜色相同时也重新填充
     */
    public boolean forceAreaColor(NodeItem node) {
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        // Same as applyColor without the equal-color check, so an area already holding this color
        // is still repainted and dirty is set.
        int areaId = node.value;
        Integer color = node.label;
        ColorBounds area = areas.get(areaId);
        if (area == null) {
            return false;
        }
        if (area.colorValue == null && color == null) {
            return false;
        }
        area.colorValue = color;
        if (referencePixels != null) {
            restoreArea(area, areaId);
        } else if (color == null) {
            fillArea(0, area, areaId);
        } else {
            fillArea(color, area, areaId);
        }
        fillBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        dirty = true;
        return true;
    }

    /**
     * 获取填色的位图
     */
    public Bitmap getFillBitmap() {
        return fillBitmap;
    }

    /**
     * 只设置色区绑定的颜色值,不修改像素
     */
    public boolean setAreaColorOnly(NodeItem node) {
        if (!enabled) {
            return false;
        }
        if (fillBitmap == null || fillBitmap.isRecycled()) {
            return false;
        }
        int areaId = node.value;
        Integer color = node.label;
        ColorBounds area = areas.get(areaId);
        if (area == null) {
            return false;
        }
        if (area.colorValue == null && color == null) {
            return false;
        }
        // Because the color is recorded here, a later applyColor with the same color returns false
        // without painting.
        if (area.colorValue != null && area.colorValue.equals(color)) {
            return false;
        }
        area.colorValue = color;
        return true;
    }

    /**
     * The map holds the same ColorBounds objects as areas, not copies, so changing them changes
     * the filler's state. restoreAreaColors can later read such a map back.
     */
    public HashMap<Integer, ColorBounds> getAreaMap() {
        HashMap<Integer, ColorBounds> map = new HashMap<>();
        int size = areas.size();
        for (int index = 0; index < size; index++) {
            int key = areas.keyAt(index);
            ColorBounds b = areas.valueAt(index);
            map.put(key, b);
        }
        return map;
    }

    /**
     * Returns the live array, which is null before setBitmaps.
     */
    public SparseArray<ColorBounds> getAreas() {
        return areas;
    }
}
