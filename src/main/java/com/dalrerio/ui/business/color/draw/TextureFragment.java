/*
 * Shows an image with an optional outline color, texture effect and frame, and recomposes the
 * preview whenever one of those choices arrives as an event. After the view is created, a delayed
 * runnable loads two bitmaps on a worker thread: the source image, and an edited copy or the
 * source itself as the region bitmap. It composes them, then either shows the effect list or
 * closes the host activity. composeBitmap writes resultBitmap, which showResult, saveThumbnail and
 * getResultBitmap read.
 */
package com.dalrerio.ui.business.color.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.ListItem;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.util.BitmapUtils;
import com.dalrerio.common.BannerAdapter;
import com.dalrerio.common.base.BaseEventFragment;
import com.dalrerio.common.util.IoUtils;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.base.StringUtils;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.texture.EffectChangedEvent;
import com.dalrerio.ui.business.color.texture.FrameChangedEvent;
import com.dalrerio.ui.business.color.texture.OutlineChangedEvent;
import com.dalrerio.ui.business.color.texture.TextureEffect;
import com.dalrerio.ui.business.color.texture.TextureEffectList;
import com.dalrerio.ui.business.color.texture.TextureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Previews a source image with the chosen outline color, texture effect and frame, and keeps
 * the composed bitmap so it can be saved.
 */
public class TextureFragment extends BaseEventFragment {

    private String imageId;
    /**
     * When true, the outline-tinted layer is drawn again on top of the effect output. It is read
     * from the arguments, with a default of true.
     */
    private boolean drawForeground;

    public static TextureFragment newInstance(String imgId, boolean drawForeground) {
        TextureFragment frag = new TextureFragment();
        Bundle args = new Bundle();
        args.putString("image_id", imgId);
        args.putBoolean("is_draw_foreground", drawForeground);
        frag.setArguments(args);
        return frag;
    }

    private LottieAnimationView loadingView;
    private ImageView imageView;
    private RecyclerView recyclerView;

    private BannerAdapter adapter;

    /**
     * Decoded from the source file; composeBitmap sizes every new bitmap from it.
     */
    private Bitmap baseBitmap;
    /**
     * Decoded from the edited file when one exists, otherwise the same object as baseBitmap.
     */
    private Bitmap regionBitmap;

    private String outlineColor;
    private TextureEffect effect;
    private com.dalrerio.ui.business.color.texture.TextureFrame frame;
    private List<ListItem> items = new ArrayList<>();

    /**
     * Kept as a field so onDestroyView can remove this same pending instance from the handler.
     */
    private Runnable loadRunnable = this::loadImageAsync;

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds resultBitmap in up to three layers, then posts showResult to the handler. It is
     * called from the loader thread and from onEvent, and needs baseBitmap and regionBitmap
     * already loaded.
     */
    private void composeBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        Bitmap colorBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);

        // The layer is drawn back onto colorBitmap at restore, so the tint and mask below stay
        // confined to it; API 21 and later use the plain-bounds overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        } else {
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
        }

        // With an outline color, the layer is filled with that color and the base is drawn with
        // DST_IN, which keeps the color only where the base is opaque. Without one, the base is
        // copied as it is.
        if (!StringUtils.isEmpty(outlineColor)) {
            canvas.drawColor(Color.parseColor(outlineColor));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        paint.setXfermode(null);

        canvas.restore();

        if (effect != null) {
            resultBitmap = effect.render(getContext(), colorBitmap, regionBitmap);
        } else {
            // Without an effect, the result is the region bitmap drawn onto a new bitmap of the
            // base size.
            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(resultBitmap);
            c2.drawBitmap(regionBitmap, 0, 0, paint);
        }

        if (drawForeground && colorBitmap != baseBitmap) {
            Canvas c2 = new Canvas(resultBitmap);
            c2.drawBitmap(colorBitmap, 0, 0, paint);
        }
        // The frame receives the tinted layer along with the current result, and its return value
        // replaces the result.
        if (frame != null) {
            resultBitmap = frame.applyFrame(getContext(), colorBitmap, resultBitmap);
        }
        HandlerUtils.post(() -> {
            showResult();
        });
    }

    private void showResult() {
        imageView.setImageBitmap(resultBitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_texture, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerUtils.removeCallbacks(loadRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageId = getArguments().getString("image_id");
            drawForeground = getArguments().getBoolean("is_draw_foreground", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.img_texture);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loadingProgressBar);

        items.clear();
        for (TextureEffect textureEffect : TextureEffectList.createEffects()) {
            items.add(new TextureItem(textureEffect, TextureItem.VIEW_TYPE_8));
        }
        adapter = new BannerAdapter<>(getContext(), items, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Loading starts 800 ms after the view is created; the removal in onDestroyView drops it
        // if the view is destroyed first.
        HandlerUtils.postDelayed(loadRunnable, 800);
    }

    public void loadImageAsync() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A failed decode leaves baseBitmap null, which routes to onLoadFailed below.
                    baseBitmap = BitmapUtils.loadBitmap(CachePaths.getSourceFile(imageId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File regionFile = CachePaths.getEditedFile(imageId);

                if (regionFile.exists()) { // cache
                    try {
                        regionBitmap = BitmapFactory.decodeFile(regionFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no edited file, the source doubles as the region bitmap.
                    regionBitmap = baseBitmap;
                }

                final Runnable result;

                // recyclerView is checked because showContent uses it. Composition runs only when
                // both bitmaps loaded.
                if (baseBitmap == null || regionBitmap == null || recyclerView == null) {
                    result = this::onLoadFailed;
                } else {
                    // Composition runs on this worker thread; only showing the content or
                    // finishing the host activity is posted.
                    composeBitmap();
                    result = this::onLoadSucceeded;
                }

                HandlerUtils.post(result);
            }

            private void onLoadSucceeded() {
                showContent();
            }

            private void onLoadFailed() {
                finishHostActivity();
            }
        }.start();
    }

    private Bitmap resultBitmap;

    /**
     * Returns false without writing when no outline, effect or frame is set, so an untouched image
     * gets no thumbnail. Otherwise it returns the result of the save.
     */
    public boolean saveThumbnail() {
        if (effect == null && frame == null && TextUtils.isEmpty(outlineColor))
            return false;
        return IoUtils.saveBitmap(resultBitmap, CachePaths.getThumbFile(imageId));
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * Falls back to the current time in milliseconds when no named effect is chosen.
     */
    public String getFileName() {
        if (effect != null && !TextUtils.isEmpty(effect.getName())) {
            return effect.getName();
        }
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Stores the new outline, frame or effect and recomposes; any other event type returns before
     * composing.
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof OutlineChangedEvent) {
            outlineColor = ((OutlineChangedEvent) event).color;
        } else if (event instanceof FrameChangedEvent) {
            frame = ((FrameChangedEvent) event).frame;
            // The "no frame" choice is stored as null so that composeBitmap and
            // saveThumbnail treat it as no frame at all.
            if (frame.isNoFrame()) {
                frame = null;
            }

        } else if (event instanceof EffectChangedEvent) {
            // Each other item whose thumbnail differs by reference from the chosen effect's
            // thumbnail has its applied flag cleared, then the list is redrawn.
            effect = ((EffectChangedEvent) event).effect;
            for (ListItem item : items) {
                if (item instanceof TextureItem) {
                    TextureItem ti = (TextureItem) item;
                    if (effect.getThumbnail() != ((TextureEffect) ti.getData()).getThumbnail()) {
                        ((TextureEffect) ti.getData()).applied = false;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // An effect whose hasNoFrames returns true is stored as no effect, so composeBitmap
            // falls back to the region copy and saveThumbnail ignores it.
            if (effect.hasNoFrames()) {
                effect = null;
            }
        } else {
            return;
        }
        composeBitmap();
    }
}
