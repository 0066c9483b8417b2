/*
 * A zoomable image view that runs a color-by-number fill on top of GestureImageView. initData
 * creates and starts a FillColorMachine and, when area and group maps are given, a ColorData;
 * taps, selection changes and fill requests then become items enqueued on that machine. Results
 * come back as FILL_DONE or FILL_WRONG messages through FillHandler and go on to the FillHost
 * listener. Drawing has two layers: onDrawImage paints a texture square and the working bitmap,
 * and onDrawOverlay paints glows for running fill animations and then number labels for unfilled
 * areas. executingTaskIds holds the area values already posted, so each value is posted for fill
 * at most once.
 */
package com.dalrerio.color.fill;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dalrerio.log.Logger;
import com.dalrerio.color.fill.machine.FillColorMachine;
import com.dalrerio.color.fill.decoder.pdf.PdfPageDecoder;
import com.dalrerio.color.fill.decoder.pdf.PdfRegionDecoder;
import com.dalrerio.color.fill.data.ColorBounds;
import com.dalrerio.color.fill.data.ColorData;
import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.color.fill.data.item.FillSpreadMessage;
import com.dalrerio.color.fill.data.item.GroupItem;
import com.dalrerio.color.fill.data.item.Item;
import com.dalrerio.color.fill.data.item.LinkItem;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.item.SetItem;
import com.dalrerio.color.fill.data.item.ShapeItem;
import com.dalrerio.color.fill.data.item.TaskItem;
import com.dalrerio.color.fill.data.source.BitmapSource;
import com.dalrerio.color.fill.data.source.FileSource;
import com.dalrerio.color.fill.data.source.ImageSource;
import com.dalrerio.color.fill.touch.FillTouchListener;
import com.dalrerio.color.fill.view.gestures.GestureImageView;
import com.dalrerio.color.fill.view.gestures.ImageInput;
import com.dalrerio.color.fill.view.gestures.decoder.ImageDecoder;
import com.dalrerio.color.fill.view.gestures.decoder.RegionDecoder;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class FillColorImageView extends GestureImageView {

  /**
   * Static, so every instance shares one value; setHintColor writes it and fillAreas uses it as
   * the color of the group item for a newly selected block.
   */
  public static int hintColor;

  /**
   * Built in initData only when both areaMap and groupMap are non-null; while null, labels are not
   * drawn, selection is ignored and the query methods return null or -1.
   */
  private ColorData areaData;
  /**
   * Block whose areas a tap fills; while null, onColorTap reports onNoSelectionTap and enqueues
   * nothing.
   */
  private Integer selectedBlockNo;
  private Integer selectedColor;

  private static final String TAG = "FillColorImageView";

  private Bitmap maskBitmap;

  /**
   * Guards creation in initData and teardown in releaseMachine, so a machine is built only when
   * none exists and is stopped before the field is cleared.
   */
  private final Object machineLock = new Object();

  private Bitmap image;
  private Paint textPaint;
  private Paint texturePaint;
  private RectF textureRect;
  private RectF gradientRect;
  private Paint gradientPaint;
  private Paint strokePaint;
  private Random random;
  private FillColorMachine machine;

  private boolean isTouchDown;

  private FillTouchListener longClickDetector;

  private boolean isTouchEnable = true;
  /**
   * Scratch arrays reused on every overlay draw to map each area center to screen coordinates
   * without allocating.
   */
  private float[] matrixValues = new float[9];
  private float[] mappedPoint = new float[2];
  private float[] sourcePoint = new float[2];

  /**
   * Entry i is the pixel width of "99" at text size baseTextSize + i; onDrawOverlay scans it to
   * size two-digit labels.
   */
  private int[] numberWidths;
  private int minTextSize;
  private int baseTextSize;
  private int maxTextSize;
  /**
   * When true, labels are hidden while a finger is down and redrawn after release; initData sets
   * it false.
   */
  private boolean needDrawTaskOnTouch = false;

  private FillHost colorByNumListener;
  public static final int FILL_DONE = 3;
  public static final int FILL_WRONG = 4;

  /**
   * animateToArea multiplies area centers by the base scale only when this is 1 or 2.
   */
  private int originStyle = -1; //标识原始图片是什么类型，1为bitmap，2为文件

  public int getOriginStyle() {
    return originStyle;
  }

  /**
   * Area values already handed to a fill path; postFillTask, postFillBatch and postStartFill skip
   * any value found here.
   */
  private volatile HashSet<Integer> executingTaskIds = new HashSet<>();

  /**
   * @return 答案实际影射到当前绘制的坐标系中的缩放倍数。
   */
  private float getMultiple() {
    // Without a live bitmap the factor is 1, so the zoom alone decides the label thresholds.
    if (image == null || image.isRecycled()) {
      return 1;
    }
    // The image width is doubled unless the PDF config is on, then divided by the limit.
    // Width 1024 without PDF gives 2048 / limit.
    float width = FillConfig.isUsePdf() ? image.getWidth() * 1.0f
        : image.getWidth() * 2.0f;
    return width / FillConfig.getLimit();
  }

  /**
   * Falls back to 1024 when no live bitmap is held.
   */
  public int getEditWidth() {
    return image != null && !image.isRecycled() ? image.getWidth() : 1024;
  }

  public Integer getSelectedBlockNo() {
    return selectedBlockNo;
  }

  public Integer getSelectedColor() {
    return selectedColor;
  }

  /**
   * Screen size, not view size; onDrawOverlay uses these as the bounds for skipping off-screen
   * labels.
   */
  private int viewWidth = ScreenUtils.getScreenWidth(getContext());
  private int viewHeight = ScreenUtils.getScreenHeight(getContext());

  private FillHandler handler;

  /**
   * Glow bounds of running fill animations: added in startFillAnimation, removed after the
   * animation ends, and read on every overlay draw.
   */
  private List<ColorBounds> fillAreas = new ArrayList<>();

  private final RectF tempRect = new RectF();

  /**
   * Holds the view through a WeakReference so queued messages do not keep it alive; arg1 carries
   * the block number and arg2 the area id.
   */
  private static class FillHandler extends Handler {

    Reference<FillColorImageView> viewRef;

    FillHandler(FillColorImageView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      FillColorImageView view = viewRef.get();
      // The view has been collected, so the message is dropped.
      if (view == null) {
        return;
      }
      switch (msg.what) {
        case FILL_DONE:
          view.onFillDone(msg.arg1, msg.arg2);
          break;
        case FILL_WRONG:
          view.onFillWrong(msg.arg1, msg.arg2);
          break;
      }
    }
  }

  public FillColorImageView(Context context) {
    super(context);
    initPaints();
  }

  public FillColorImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  /**
   * Setup shared by both constructors. The texture paint starts as a flat 0xFFD1D1D1 fill until
   * setTextureBmp installs a shader.
   */
  private void initPaints() {
    longClickDetector = new FillTouchListener(this);
    setDoubleTapEnabled(false);
    handler = new FillHandler(this);
    textPaint = new Paint();
    textPaint.setStrokeWidth(3);
    textPaint.setAntiAlias(true);
    gradientPaint = new Paint();
    gradientPaint.setAntiAlias(true);
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setColor(Color.WHITE);
    texturePaint = new Paint();
    texturePaint.setColor(0xFFD1D1D1);
    texturePaint.setAntiAlias(true);
    textureRect = new RectF();
    gradientRect = new RectF();
    random = new Random();
  }

  /**
   * PDF-backed images get a 4x limit and others 8x; setImageSource calls this after setting any
   * non-null source.
   */
  private void updateMaxScale() {
    setMaxScale(FillConfig.isUsePdf() ? 4 : 8);
  }

  /**
   * Needs baseTextSize and maxTextSize set first; at density 2 they are 24 and 28, giving five
   * entries for sizes 24 to 28.
   */
  private void computeTextWidths() {
    numberWidths = new int[maxTextSize - baseTextSize + 1];
    for (int i = 0; i < numberWidths.length; i++) {
      textPaint.setTextSize(baseTextSize + i);
      numberWidths[i] = (int) textPaint.measureText("99");
    }
  }

  public boolean hasMachine() {
    return machine != null;
  }

  public FillColorMachine getMachine() {
    return machine;
  }

  /**
   * Both decoders read page 0 of the file at the given scale; setImageSource installs them as
   * factories.
   */
  private static RegionDecoder createRegionDecoder(File pdfFile, float scale)
      throws IllegalAccessException, InstantiationException {
    return new PdfRegionDecoder(0, pdfFile, scale);
  }

  private static ImageDecoder createBitmapDecoder(File pdfFile, float scale)
      throws IllegalAccessException, InstantiationException {
    return new PdfPageDecoder(0, pdfFile, scale);
  }

  @Override
  protected void onImageReady() {
    super.onImageReady();
  }

  /**
   * 释放控件占用资源
   */
  @Override
  public void recycle() {
    super.recycle();
    releaseMachine();
  }

  /**
   * Builds a ShapeItem for the selected block and color, starting at the tap point; closed follows
   * large mode. When the machine is busy the tap is dropped only if the host also reports busy,
   * otherwise it is still queued. Returns true only when an item was enqueued.
   */
  public boolean onColorTap(int x, int y) {
    Logger.debug(TAG, "Click " + x + "," + y);
    if (selectedBlockNo == null) {
      colorByNumListener.onNoSelectionTap();
      return false;
    }
    ShapeItem item = new ShapeItem();
    // start is the tap point.
    item.blockNo = selectedBlockNo;
    item.color = selectedColor;
    item.startX = x;
    item.startY = y;
    item.closed = isLargeMode();
    if (machine != null) {
      if (!machine.isIdle()) {
        Logger.warn(TAG, "try fill color when mMachine is busy");
        if (colorByNumListener.isBusy()) {
          return false;
        }
      }
      machine.enqueue(item);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Index groups gain an area id in onFillDone, so this answers whether that area was reported
   * filled for the block.
   */
  public boolean isAreaFilled(int blockId, int areaId) {
    if (areaData != null) {
      return areaData.getIndex().groupContains(blockId, areaId);
    }
    return false;
  }

  private void enqueueTask(NodeItem item) {
    if (machine != null) {
      machine.postFill(item, null);
    }
  }

  /**
   * Returns -1 before data is loaded.
   */
  public int getBlockFillCount(int blockId) {
    if (areaData != null) {
      return areaData.getIndex().groupSize(blockId);
    }
    return -1;
  }

  /**
   * Does nothing without data, when both old and new selections are null, or when the same block
   * is chosen again (the color is then not updated). A null blockId with a current selection
   * clears it. Example: switching from block 3 to block 5 enqueues block 3's filled ids as a
   * SetItem, then block 5's unfilled areas as a GroupItem.
   */
  public void setSelectedBlock(Integer blockId, int color) {
    if (areaData == null) {
      return;
    }
    if (selectedBlockNo == null) {
      if (blockId == null) {
        return;
      }
    } else {
      if (selectedBlockNo.equals(blockId)) {
        return;
      }
    }
    Integer oldBlock = selectedBlockNo;
    selectedBlockNo = blockId;
    selectedColor = color;
    changeSelection(oldBlock, selectedBlockNo);
  }

  /**
   * Sends the filled-area ids of the block being left, taken from the index, as a SetItem.
   */
  private void enqueueClosedAreas(Integer blockNo) {
    if (machine != null) {
      if (blockNo == null) {
        return;
      }
      Set<Integer> set = areaData.getIndex().copyGroup(blockNo);
      SetItem item = new SetItem();
      item.ids = set;
      machine.enqueue(item);
    }
  }

  /**
   * The old block's item is enqueued before the new block's, so the machine receives them in that
   * order.
   */
  private void changeSelection(Integer oldBlock, Integer newBlock) {
    enqueueClosedAreas(oldBlock);
    if (newBlock == null) {
      return;
    }
    // The store holds every area of the block; fillAreas then drops the ones already filled.
    Set<Integer> set = areaData.getStore().copyGroup(newBlock);
    fillAreas(newBlock, set);
  }

  /**
   * 高亮已经闭合的块
   */
  public void highlightSelectedBlock() {
    // Passes the selected block's filled-area ids from the index to clearAreasExcept.
    if (machine != null && selectedBlockNo != null && areaData != null) {
      Set<Integer> set = areaData.getIndex().copyGroup(selectedBlockNo);
      machine.clearAreasExcept(set);
    }
  }

  /**
   * Only the end radius goes into the spread message, together with the area id, color and center.
   */
  private void enqueueColorTask(int areaId, int color, int startRadius,
      int endRadius, int x, int y) {
    if (machine != null) {
      machine.postSpread(
          new FillSpreadMessage(areaId, color, x, y, endRadius));
    }
  }

  /**
   * Zooms to the maximum scale centered on the area's center. Touch is disabled for the
   * one-second, non-interruptible animation and turned back on in all three outcomes; when the
   * view is not ready, touch is left as it was.
   */
  public void animateToArea(int areaNo) {
    if (areaData == null) {
      Logger.error(TAG, "animate to area while data=null");
      return;
    }
    ColorData.ColorStore store = areaData.getStore();
    if (store == null) {
      Logger.error(TAG, "animate to area while data=null");
      return;
    }
    ColorFillArea area = store.getColor(areaNo);
    if (area == null) {
      Logger.error(TAG, "animate to area while center=null");
      return;
    }
    int dx = area.x;
    int dy = area.y;
    if (originStyle == 1 || originStyle == 2) {
      // Converts data coordinates to source coordinates. Example: center (100, 50) with base scale
      // 2 becomes (200, 100); the compound assignment truncates back to int.
      dx *= getBaseScale();
      dy *= getBaseScale();
    }

    AnimationBuilder builder = animateScaleAndCenter(
        getMaxScale(), new PointF(dx, dy));
    if (builder == null) {
      Logger.error(TAG, "view not ready");
      return;
    }
    setEnableTouch(false);
    builder.setInterruptible(false).setDuration(1000L).setListener(new OnAnimationListener() {
      @Override
      public void onComplete() {
        setEnableTouch(true);
      }

      @Override
      public void onInterrupted() {
        setEnableTouch(true);
      }

      @Override
      public void onCancelled() {
        setEnableTouch(true);
      }
    }).start();
  }

  /**
   * Stops, then clears the field, so later calls do nothing and initData can build a new machine.
   */
  public void releaseMachine() {
    synchronized (machineLock) {
      if (machine != null) {
        machine.stop();
        machine = null;
      }
    }
  }

  /**
   * Clears the machine's state and drops the texture paint, so onDrawImage stops drawing the
   * texture square.
   */
  public void resetMachine() {
    if (machine != null) {
      machine.clearAll();
    }
    texturePaint = null;
  }

  /**
   * The texture square of base size is drawn first under the image matrix so it shows through
   * transparent parts of the bitmap; save and restore keep that matrix from carrying over to
   * drawBitmap.
   */
  @Override
  protected void onDrawImage(Canvas canvas, Matrix matrix, Paint paint,
      boolean aborted) {
    if (image != null && !image.isRecycled()) {
      int size = getBaseSize();
      if (texturePaint != null) {
        textureRect.set(0, 0, size, size);
        canvas.save();
        canvas.setMatrix(matrix);
        canvas.drawRect(textureRect, texturePaint);
        canvas.restore();
      }
      canvas.drawBitmap(image, matrix, paint);
    }
  }

  @Override
  protected int getBaseSize() {
    if (image != null && !image.isRecycled()) {
      return image.getWidth();
    }
    return super.getBaseSize();
  }

  @Override
  protected float getBaseScale() {
    // Ratio of source width to working bitmap width. Example: source 2048 and bitmap 1024 give 2.
    if (image != null && !image.isRecycled() && getSWidth() > 0) {
      return getSWidth() * 1.0f / image.getWidth();
    }
    return super.getBaseScale();
  }

  public void setEnableTouch(boolean isEnable) {
    this.isTouchEnable = isEnable;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!isTouchEnable) {
      return false;
    }
    longClickDetector.onTouch(this, ev);
    if (needDrawTaskOnTouch) {
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        // Posted so the release runs after the current dispatch has finished.
        handler.post(new Runnable() {
          @Override
          public void run() {
            onTouchReleased();
          }
        });
      } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        isTouchDown = true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private void onTouchReleased() {
    isTouchDown = false;
    if (needDrawTaskOnTouch) {
      postInvalidate();
    }
  }

  /**
   * Returns null before data is loaded.
   */
  public Set<Integer> getAllNonFilledArea() {
    if (areaData == null) {
      return null;
    }
    return areaData.collectUnmatched();
  }

  /**
   * Takes effect only while no machine exists; later calls are ignored until releaseMachine. The
   * machine is started before it gets its bitmaps and handler. Label sizes are 9, 12 and 14 dp.
   */
  public void initData(Bitmap image, Bitmap bWImage, Bitmap maskBitmap,
      HashMap<Integer, ColorBounds> colorMap,
      List<NodeItem> canFillPoint, HashMap<Integer, ColorFillArea> areaMap,
      HashMap<Integer, Set<Integer>> groupMap) {

    synchronized (machineLock) {
      if (machine == null) {
        this.image = image;
        this.maskBitmap = maskBitmap;
        machine = new FillColorMachine(this);
        machine.start();
        machine.setBitmaps(image, bWImage, this.maskBitmap, colorMap, canFillPoint);
        machine.setHandler(handler);
        if (areaMap != null && groupMap != null) {
          minTextSize = (int) (9 * getResources().getDisplayMetrics().density);
          baseTextSize = (int) (12 * getResources().getDisplayMetrics().density);
          maxTextSize = (int) (14 * getResources().getDisplayMetrics().density);
          computeTextWidths();
          areaData = new ColorData();
          areaData.init(areaMap, groupMap, colorMap);
          // The count only picks the log message; isLargeMode uses its own threshold of 5000
          // entries.
          int centerCount = areaMap.keySet().size();
          if (centerCount > 1000) {
            Log.w(TAG, "area count = " + centerCount
                + " > 1000, use high performance mode");
          } else {
            Log.i(TAG, "area count = " + centerCount
                + " <= 1000, use normal performance mode");
          }
          needDrawTaskOnTouch = false;
          machine.setColorStore(areaData.getStore());
        }
      }
    }
  }

  public ColorFillArea getAreaInfo(int centerId) {
    if (areaData != null) {
      ColorData.ColorStore store = areaData.getStore();
      if (store != null) {
        return store.getColor(centerId);
      }
    }
    return null;
  }

  public boolean hasMask() {
    return maskBitmap != null;
  }

  @Override
  protected void onDrawOverlay(Canvas canvas, Matrix matrix, Paint paint,
      boolean aborted) {
    // Two passes: glows for running fill animations, then labels for unfilled areas.
    if (areaData == null) {
      return;
    }
    if (needDrawTaskOnTouch) {
      if (isTouchDown) {
        return;
      }
    }
    matrix.getValues(matrixValues);
    // The horizontal scale of the draw matrix is taken as the zoom.
    float zoom = matrixValues[Matrix.MSCALE_X];
    // Combines the bitmap-to-limit factor with the zoom; the label thresholds below compare
    // against it.
    float multiple = getMultiple() * zoom;
    if (gradientPaint != null) {
      for (ColorBounds animArea : fillAreas) {
        canvas.save();
        canvas.setMatrix(matrix);
        RadialGradient gradient;

        // Dividing by zoom keeps the glow the same size on screen at any zoom, since it is drawn
        // under the matrix.
        float radius = animArea.index / zoom;
        gradientRect.set(
            animArea.minX - radius,
            animArea.minY - radius,
            animArea.maxX + radius,
            animArea.maxY + radius);
        // The radius is 0 when an animation starts, and RadialGradient rejects a non-positive
        // radius, so 1 is used then.
        gradient = new RadialGradient(gradientRect.centerX(),
            gradientRect.centerY(), radius > 0 ? radius : 1,
            new int[] { 0x11DDDDDD, 0x33DDDDDD, 0x99FFFFFF, animArea.colorValue,
                animArea.colorValue,
                0x33FFFFFF }, null,
            Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        // Clamped to 30..255. With the formula in onFillAnimationUpdate, alpha is 425 at start and
        // is clamped to 255 until about 40% progress; it then falls to 0, which is drawn as 30.
        gradientPaint.setAlpha(
            (animArea.alpha > 255) ? (255) :
                (animArea.alpha < 30 ? 30 : animArea.alpha));
        // Below API 21 a circle of the radius is drawn; from 21 on, a rounded rect over the padded
        // bounds with corner radius index.
        if (Build.VERSION.SDK_INT < 21) {
          canvas.drawCircle(gradientRect.centerX(), gradientRect.centerY(),
              radius, gradientPaint);
        } else {
          canvas.drawRoundRect(gradientRect, animArea.index,
              animArea.index, gradientPaint);
        }
        canvas.restore();
      }
    }
    boolean largeMode = isLargeMode();
    // In large mode labels appear only from zoom 13 upward.
    if (zoom < 13 && largeMode) {
      return;
    }
    // Large-mode labels are shifted 8 px right and down.
    float labelOffset = largeMode ? 8.0f : 0;
    SparseArray<ColorFillArea> colors = areaData.getStore().getColors();
    int n = colors.size();
    for (int i = 0; i < n; i++) {
      ColorFillArea pos = colors.valueAt(i);
      if (pos.filled) {
        continue;
      }
      //visible check
      float posX = pos.x;
      // Areas marked filled, or whose mapped center is outside the screen bounds, get no label.
      float posY = pos.y;
      sourcePoint[0] = posX;
      sourcePoint[1] = posY;
      matrix.mapPoints(mappedPoint, sourcePoint);
      float tx = mappedPoint[0];
      float ty = mappedPoint[1];
      if (tx < 0 || tx > viewWidth || ty < 0
          || ty > viewHeight) {
        continue;
      }
      int areaId = colors.keyAt(i);
      // A negative group id means the area belongs to no block.
      int index = areaData.getStore().getGroupId(areaId);
      if (index < 0) {
        continue;
      }
      // Also skips areas the index records as filled, even if the store entry was not marked.
      if (areaData.getIndex().groupContains(index, areaId)) {
        continue;
      }
      // Labels are 1-based: block 0 shows "1".
      String text = String.valueOf(index + 1);
      // Diameter on screen minus a margin. Example: radius 10 at zoom 3 gives 60 - 3 = 57 px.
      float screenRadius = pos.radius * zoom;
      float margin = 3;
      float areaSize = screenRadius * 2 - margin;
      // When the combined factor is under 10 an area needs at least 40 px, and under 13.5 at least
      // baseTextSize; for example, factor 8 with areaSize 30 draws nothing.
      if ((multiple < 10) && areaSize < 40) {
        continue;
      }

      if ((multiple < 13.5F) && (areaSize < baseTextSize)) {
        continue;
      }

      float textSize = minTextSize;
      float textWidth = 0;
      // Labels from "10" up have two digits and use the largest measured size whose width of "99"
      // fits areaSize; if none fits, textSize stays minTextSize.
      if (index >= 9) {
        // largest text size whose two-digit width still fits the area
        for (int j = numberWidths.length - 1; j >= 0; j--) {
          if (numberWidths[j] <= areaSize) {
            textSize = j + baseTextSize;
            break;
          }
        }
        if (textSize <= minTextSize) {
          textSize = minTextSize;
          textPaint.setTextSize(minTextSize);
        } else {
          textPaint.setTextSize(textSize);
        }
      } else {
        // A one-digit label's size is areaSize, capped at maxTextSize and floored at minTextSize.
        // At density 2, areaSize 20 gives 20 and 57 gives 28.
        if (areaSize <= minTextSize) {
          textSize = minTextSize;
        } else {
          textSize = Math.min(areaSize, maxTextSize);
        }
        textPaint.setTextSize(textSize);
      }
      textWidth = textPaint.measureText(text);
      // A light stroke pass under a black fill pass gives the digits a halo; adding half the text
      // size to the baseline roughly centers them vertically.
      textPaint.setColor(0xDDEEEEEE);
      textPaint.setStyle(Paint.Style.STROKE);
      canvas.drawText(text,
          mappedPoint[0] - textWidth / 2 + labelOffset,
          mappedPoint[1] + textSize / 2 + labelOffset,
          textPaint);

      textPaint.setColor(Color.BLACK);
      textPaint.setStyle(Paint.Style.FILL);
      canvas.drawText(text,
          mappedPoint[0] - textWidth / 2 + labelOffset,
          mappedPoint[1] + textSize / 2 + labelOffset,
          textPaint);
    }
  }

  /**
   * Maps an end radius to a glow size in 320..480. Examples: 1500 gives 480, 1024 gives 480, 800
   * gives 375, 600 scales to 281 and is raised to 320, 200 gives 320.
   */
  private static int getClampedWidth(int fillWidth) {
    if (fillWidth > 1024) {
      return 480;
    }
    if (fillWidth < 320) {
      return 320;
    }
    fillWidth = fillWidth * 480 / 1024;
    if (fillWidth < 320) {
      return 320;
    }
    return fillWidth;
  }

  /**
   * A file source gets page-0 PDF decoders and a path input (style 2), and a bitmap source is
   * wrapped directly (style 1). Null clears the image and returns before the max scale is updated;
   * any other type clears the image but keeps the old style.
   */
  public void setImageSource(ImageSource imgSrc) {
    if (imgSrc == null) {
      setImage(null);
      return;
    } else if (imgSrc instanceof FileSource) {
      FileSource fs = (FileSource) imgSrc;
      final File pdfFile = fs.getFile();
      final float scale = fs.getScale();
      setBitmapDecoderFactory(() -> createBitmapDecoder(pdfFile, scale));
      setRegionDecoderFactory(() -> createRegionDecoder(pdfFile, scale));
      setImage(ImageInput.fromPath(pdfFile.getAbsolutePath()));
      originStyle = 2;
    } else if (imgSrc instanceof BitmapSource) {
      BitmapSource bs = (BitmapSource) imgSrc;
      setImage(ImageInput.fromBitmap(bs.getBitmap()));
      originStyle = 1;
    } else {
      setImage(null);
    }
    updateMaxScale();
  }

  /**
   * Wraps the node in a LinkItem carrying the from and to values; a null node or missing machine
   * enqueues nothing.
   */
  public void enqueueTaskAt(NodeItem startItem, int start, int end) {
    if (startItem != null && machine != null) {
      LinkItem item = new LinkItem();
      item.target = startItem;
      item.from = start;
      item.to = end;
      machine.enqueue(item);
    }
  }

  /**
   * Returns null before data is loaded.
   */
  public Set<Integer> getBlockAreas(int blockNo, boolean filled) {
    if (areaData == null) {
      return null;
    }
    return areaData.filterGroup(blockNo, filled);
  }

  /**
   * Removes already-filled ids from the given set itself, then enqueues the rest with the hint
   * color; an item is enqueued even if every id was removed.
   */
  private void fillAreas(int blockId, Set<Integer> areaIds) {
    if (areaIds != null && !areaIds.isEmpty()) {
      //检查是否已经填充过
      GroupItem item = new GroupItem();
      Iterator<Integer> iter = areaIds.iterator();
      while (iter.hasNext()) {
        Integer id = iter.next();
        if (isAreaFilled(blockId, id)) {
          iter.remove();
        }
      }
      item.color = hintColor;
      item.members = areaIds;
      if (machine != null) {
        machine.enqueue(item);
      }
    }
  }

  /**
   * Asks the machine for the area at the point, looks up its block in the store and reports both
   * to the host.
   */
  public void pickBlockAt(int x, int y) {
    if (machine != null) {
      int areaId = machine.getAreaIdAt(x, y);
      int groupId = areaData.getStore().getGroupId(areaId);
      colorByNumListener.onBlockPicked(groupId, areaId);
    }
  }

  private void onFillWrong(int blockNo, int areaId) {
    Logger.debug(TAG, "fill wrong callback");
    colorByNumListener.onFillWrong(blockNo, areaId);
  }

  /**
   * Runs from FillHandler. Adds the area to the block's filled group and marks the store entry
   * filled so its label disappears. Example: for a block of 4 areas, the third fill reports
   * (block, 3, 4); the fourth also records the block as complete and reports the index size
   * against the store's group count.
   */
  public void onFillDone(int blockId, int areaId) {
    Logger.debug(TAG, "fill done callback:," + blockId + "," + areaId);
    Set<Integer> taskResults = areaData.getIndex().getGroup(blockId);
    taskResults.add(areaId);
    ColorFillArea colorFillArea = areaData.getStore().getColor(areaId);
    if (colorFillArea != null) {
      colorFillArea.filled = true;
    }
    int allArea = areaData.getStore().groupSize(blockId);
    int filledArea = taskResults.size();
    colorByNumListener.onAreaFilled(blockId, filledArea, allArea);
    if (allArea == filledArea) {
      areaData.getIndex().addId(blockId);
      colorByNumListener.onBlockCompleted(areaData.getIndex().size(),
          areaData.getStore().groupCount());
    }
  }

  public void setLongClickEnabled(boolean enabled) {
    if (longClickDetector != null) {
      longClickDetector.setEnabled(enabled);
    }
  }

  /**
   * The bitmap tiles in both directions; filtering is off so tiles stay pixel-sharp. On API 27 and
   * below the view is switched to a software layer with this paint.
   */
  public void setTextureBmp(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    texturePaint.setShader(shader);
    texturePaint.setFilterBitmap(false);
    texturePaint.setDither(true);
    if (Build.VERSION.SDK_INT <= 27) {
      setLayerType(LAYER_TYPE_SOFTWARE, texturePaint);
    }
  }

  public void notifyFillStart() {
    if (colorByNumListener != null) {
      colorByNumListener.onFillStart();
    }
  }

  /**
   * Writes the static field, so the value applies to every instance.
   */
  public void setHintColor(int hintColor) {
    this.hintColor = hintColor;
  }

  /**
   * Animates from the start radius to the end radius and carries the glow bounds that
   * onDrawOverlay draws. The bounds collapse to the center point, so the glow is centered at (x,
   * y); maxIndex comes from getClampedWidth(dest), and regionId and tag also hold x and y.
   */
  private static class FillAnimator extends ValueAnimator {

    public int areaId;
    public int color;
    public int animatedValue;

    public int maxValue;
    public int centerX;
    public int centerY;
    public ColorBounds circle;

    public FillAnimator(int areaId, int color, int now, int dest, int x, int y) {
      super();
      setIntValues(now, dest);
      this.areaId = areaId;
      this.color = color;
      this.animatedValue = now;
      this.maxValue = dest;
      this.centerX = x;
      this.centerY = y;
      circle = new ColorBounds();
      circle.maxIndex = getClampedWidth(dest);
      circle.colorValue = color;
      circle.minX = x;
      circle.maxX = x;
      circle.minY = y;
      circle.maxY = y;
      circle.regionId = x;
      circle.tag = y;
    }
  }

  /**
   * Returns null while no machine exists.
   */
  public SparseArray<ColorBounds> getAreaArray() {
    if (machine == null) {
      return null;
    }
    return machine.getSparseColorMap();
  }

  /**
   * Returns null while no machine exists.
   */
  public HashMap<Integer, ColorBounds> getAreaMap() {
    if (machine == null) {
      return null;
    }
    return machine.getColorMap();
  }

  public void enqueueEvent(Item item) {
    if (machine != null) {
      machine.enqueue(item);
    }
  }

  public void enqueueOperation(TaskItem item) {
    if (machine != null) {
      machine.enqueue(item);
    }
  }

  private void enqueueSetFill(Set set, List fillPoint, int startRadius,
      int endRadius, int startX, int startY) {
    // The spread color comes from the first node's label, so the list must be non-empty.
    // postFillBatch only posts non-empty batches.
    enqueueSetFill(set, ((NodeItem) fillPoint.get(0)).label, startRadius, endRadius,
        startX, startY);
  }

  private void enqueueSetFill(Set set, int color, int startRadius,
      int endRadius, int startX, int startY) {
    if (machine != null) {
      machine.postSpread(
          new FillSpreadMessage(set, color, startX, startY,
              endRadius));
    }
  }

  /**
   * The id is recorded before posting, so repeat calls made before the runnable runs are dropped.
   * Large mode sends a spread message to the machine; otherwise a glow animation runs first.
   */
  public void postFillTask(NodeItem task,
      int startRadius, int endRadius, int startX, int startY) {
    if (executingTaskIds.contains(task.value)) {
      return;
    }
    executingTaskIds.add(task.value);
    Runnable runnable;
    if (isLargeMode()) {
      runnable = () -> enqueueFillTask(task, startRadius, endRadius, startX, startY);
    } else {
      runnable = () -> runFillAnimation(task, startRadius, endRadius, startX, startY);
    }
    post(runnable);
  }

  /**
   * Ids already in executingTaskIds are skipped and the rest are posted; a batch left empty posts
   * nothing.
   */
  public void postFillBatch(List<NodeItem> task,
      int startRadius, int endRadius, int startX, int startY) {
    if (task == null || task.size() <= 0) {
      return;
    }
    Set<Integer> areas = new HashSet<>();
    for (NodeItem item : task) {
      if (executingTaskIds.contains(item.value)) {
        continue;
      }
      executingTaskIds.add(item.value);
      areas.add(item.value);
    }
    if (areas.isEmpty()) {
      return;
    }
    // The spread color is read from the first node of task, whether or not that node's id was
    // newly added.
    post(() -> enqueueSetFill(areas, task, startRadius, endRadius, startX,
        startY));
  }

  private void runFillAnimation(NodeItem task, int startRadius, int endRadius,
      int startX,
      int startY) {
    startFillAnimation(task, startRadius, endRadius, startX, startY);
  }

  private void enqueueFillTask(NodeItem item, int startRadius, int endRadius, int startX,
      int startY) {
    // The node's label becomes the spread color.
    enqueueColorTask(item.value, item.label, startRadius, endRadius, startX, startY);
  }

  /**
   * Same deduplication as postFillTask, but always takes the animation path.
   */
  public void postStartFill(NodeItem item, int startRadius, int endRadius, int sx, int sy) {
    if (executingTaskIds.contains(item.value)) {
      return;
    }
    executingTaskIds.add(item.value);
    post(() -> queueFillAnimation(item, startRadius, endRadius, sx, sy));
  }

  private void queueFillAnimation(NodeItem item, int startRadius, int endRadius, int sx, int sy) {
    startFillAnimation(item, startRadius, endRadius, sx, sy);
  }

  /**
   * The glow uses a random color, not the node's label. The node reaches the machine 200 ms after
   * start, before the 300 ms animation ends, and the glow bounds are removed once it has ended.
   */
  private void startFillAnimation(NodeItem item, int startRadius, int endRadius, int sx, int sy) {
    FillAnimator fillAnimator = new FillAnimator(item.value, getRandomColor(), startRadius,
        endRadius, sx, sy);
    fillAreas.add(fillAnimator.circle);
    fillAnimator.addUpdateListener(animation -> onFillAnimationUpdate(fillAnimator, animation));
    fillAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        post(() -> removeFromAnimating(fillAnimator));
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    fillAnimator.setInterpolator(new DecelerateInterpolator());
    fillAnimator.setDuration(300);
    fillAnimator.start();
    postDelayed(() -> enqueueTask(item), 200);
  }

  private void removeFromAnimating(FillAnimator fillAnimator) {
    fillAreas.remove(fillAnimator.circle);
  }

  /**
   * Integer math. Example: maxIndex 375, maxValue 800, value 400 give index 187 and alpha 400 *
   * 1275 / 2400 = 212.
   */
  private void onFillAnimationUpdate(FillAnimator fillAnimator,
      ValueAnimator anim) {
    ColorBounds area = fillAnimator.circle;
    fillAnimator.animatedValue = (Integer) anim.getAnimatedValue();
    // radius grows with the animation while the glow fades out
    area.index = area.maxIndex * fillAnimator.animatedValue / fillAnimator.maxValue;
    area.alpha = (fillAnimator.maxValue - fillAnimator.animatedValue) * 255 * 5
        / (fillAnimator.maxValue * 3);
    postInvalidate();
  }

  public void setColorByNumListener(
      FillHost colorByNumListener) {
    this.colorByNumListener = colorByNumListener;
  }

  /**
   * Returns -1 while no machine exists.
   */
  public int getEditState() {
    return hasMachine() ? machine.getFillState() : -1;
  }

  /**
   * Returns null while no machine exists.
   */
  public List<NodeItem> getExecutedTask() {
    return hasMachine() ? machine.getFinishedPoints() : null;
  }

  /**
   * Returns 0 when no machine or finished list exists.
   */
  public int getExecutedTaskSize() {
    if (machine == null || machine.getFinishedPoints() == null) {
      return 0;
    }
    return machine.getFinishedPoints().size();
  }

  /**
   * Returns null before data is loaded.
   */
  public int[] getFillCompleteBlocks() {
    if (areaData == null) {
      return null;
    }
    return areaData.getIndex().toArray();
  }

  public int getCurrentQueueSize() {
    if (machine == null) {
      return 0;
    }
    return machine.pendingCount();
  }

  public Bitmap getEditedBitmap() {
    if (machine != null) {
      return machine.getBitmap();
    }
    return null;
  }

  /**
   * More than 5000 entries in the machine's sparse map. This switches taps to closed items, fills
   * to spread messages and label drawing to the zoom-13 threshold.
   */
  public boolean isLargeMode() {
    return machine != null && machine.getSparseColorMap() != null
        && machine.getSparseColorMap().size() > 5000;
  }

  /**
   * With both paints null, onDrawImage skips the texture and onDrawOverlay skips the glows; labels
   * are still drawn.
   */
  public void releaseTextures() {
    this.texturePaint = null;
    this.gradientPaint = null;
  }

  public int getBlockCount() {
    if (areaData == null) {
      return -1;
    }
    return areaData.getStore().groupCount();
  }

  public int getCenterCount() {
    if (areaData == null) {
      return -1;
    }
    return areaData.getStore().colorCount();
  }

  /**
   * Splits nextInt(120) into twelve 10-wide bands, each returning a fixed opaque color; 110..119
   * fall to the last branch.
   */
  private int getRandomColor() {
    int rate = 120;
    int i = random.nextInt(rate);
    if (i >= 0 && i < 10) {
      return 0xFFC20C15;
    } else if (i >= 10 && i < 20) {
      return 0xFFCA3B06;
    } else if (i >= 20 && i < 30) {
      return 0xFFB5069E;
    } else if (i >= 30 && i < 40) {
      return 0xFFAC4A06;
    } else if (i >= 40 && i < 50) {
      return 0xFF770AAF;
    } else if (i >= 50 && i < 60) {
      return 0xFF035A71;
    } else if (i >= 60 && i < 70) {
      return 0xFF049874;
    } else if (i >= 70 && i < 80) {
      return 0xFFC56407;
    } else if (i >= 80 && i < 90) {
      return 0xFF4C9604;
    } else if (i >= 90 && i < 100) {
      return 0xFFA6A803;
    } else if (i >= 100 && i < 110) {
      return 0xFF5AA403;
    } else {
      return 0xFFD50511;
    }
  }
}
