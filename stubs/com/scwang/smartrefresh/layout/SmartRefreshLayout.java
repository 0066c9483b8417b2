/*
 * Stub of the pull-to-refresh layout without animation: the header, footer and content jump
 * straight to their offsets, and finishRefresh and finishLoadmore hide their part at once, where
 * the library animates them back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves here.
 * A pull-to-refresh / pull-to-load-more layout around one content view: pulling the content down
 * from its top past the header's height (or autoRefresh) shows the header and calls the refresh
 * listener; pulling up from its bottom, or scrolling a RecyclerView to its end with auto load-more
 * on, shows the footer and calls the load-more listener. finishRefresh / finishLoadmore hide them.
 * Header and footer come from the default creators. Only the members the app calls.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int DRAG_NONE = 0, DRAG_REFRESH = 1, DRAG_LOADMORE = 2;

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean headerTranslationContent = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private float downY;
    private float dragOffset;
    private int dragging = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    /** Finds the content (the first child) and adds the default header and footer above it. */
    private void ensureParts() {
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
            // Auto load-more is hooked up only when the content is a RecyclerView; the library
            // also detects the end of other scrolling content.
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && enableAutoLoadmore && canLoadmore() && !recyclerView.canScrollVertically(1)) {
                            startLoadmore();
                        }
                    }
                });
            }
        }
        // With no creator registered, the header and footer stay null in this stub, so
        // pull-to-refresh and load-more never start; the library falls back to a built-in header
        // and footer instead.
        if (header == null && headerCreater != null) {
            header = headerCreater.createRefreshHeader(getContext(), this);
            addPart(header.getView(), Gravity.TOP);
        }
        if (footer == null && footerCreater != null) {
            footer = footerCreater.createRefreshFooter(getContext(), this);
            addPart(footer.getView(), Gravity.BOTTOM);
        }
    }

    private void addPart(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public RefreshFooter getRefreshFooter() {
        ensureParts();
        return footer;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        headerTranslationContent = enable;
        return this;
    }

    /** Colours go to the header and footer that exist at the time of the call. */
    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the user had pulled; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        ensureParts();
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.getView().setVisibility(GONE);
        }
        moveContent(0);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        if (footer != null) {
            footer.setLoading(false);
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    private boolean canLoadmore() {
        return enableLoadmore && footer != null && !refreshing && !loading;
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null) {
            View view = header.getView();
            view.setTranslationY(0);
            view.setVisibility(VISIBLE);
            view.bringToFront();
            moveContent(headerTranslationContent ? partHeight(view) : 0);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        View view = footer.getView();
        view.setVisibility(VISIBLE);
        view.bringToFront();
        footer.setLoading(true);
        moveContent(0);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void moveContent(float offset) {
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /** The part's measured height, or 60dp before it has been measured. */
    private int partHeight(View view) {
        int height = view.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean startDrag(float dy) {
        if (refreshing || loading) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && header != null && !canContentScroll(-1)) {
            dragging = DRAG_REFRESH;
            header.getView().setVisibility(VISIBLE);
            header.getView().bringToFront();
        } else if (dy < -touchSlop && canLoadmore() && !canContentScroll(1)) {
            dragging = DRAG_LOADMORE;
        }
        return dragging != DRAG_NONE;
    }

    private boolean canContentScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) {
                    return startDrag(ev.getY() - downY);
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == DRAG_NONE && !startDrag(dy)) {
                    return true;
                }
                // Half the finger's travel, as a rubber band.
                dragOffset = dragging == DRAG_REFRESH ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                if (dragging == DRAG_REFRESH) {
                    View view = header.getView();
                    view.setTranslationY(dragOffset - partHeight(view));
                    moveContent(headerTranslationContent ? dragOffset : 0);
                } else {
                    moveContent(dragOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int drag = dragging;
                dragging = DRAG_NONE;
                if (drag == DRAG_REFRESH && dragOffset >= partHeight(header.getView())) {
                    startRefresh();
                } else if (drag == DRAG_LOADMORE && -dragOffset >= partHeight(footer.getView())) {
                    startLoadmore();
                } else if (drag == DRAG_REFRESH) {
                    finishRefresh();
                } else {
                    moveContent(0);
                }
                dragOffset = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
