package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for LoopRecyclerViewPager (com.lsjwzh recyclerviewpager), which the served
 * RecyclerViewPager 1.0.8 lacks: a RecyclerViewPager whose pages repeat without end. The adapter
 * is wrapped so that page n shows item n % count, and the pager starts (and, after the items
 * change, restarts) in the middle so it can move either way. Also the app's own touch hooks:
 * setEnableTouch, and an OnRecycleTouchListener told when a touch starts, moves and ends.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {
    private RecyclerView.Adapter<?> actualAdapter;
    private boolean enableTouch = true;
    private OnRecycleTouchListener touchListener;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        actualAdapter = adapter;
        super.setAdapter(new LoopAdapter(this, adapter));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                scrollToPosition(middlePosition());
            }
        });
        scrollToPosition(middlePosition());
    }

    private int actualCount() {
        return actualAdapter == null ? 0 : actualAdapter.getItemCount();
    }

    /** The page nearest the middle that shows item 0. */
    private int middlePosition() {
        int count = actualCount();
        if (count == 0) {
            return 0;
        }
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % count;
    }

    /** The current page as an index into the actual items. */
    public int getActualCurrentPosition() {
        int position = getCurrentPosition();
        int count = actualCount();
        return position < 0 || count == 0 ? position : position % count;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setOnRecycleTouchListener(OnRecycleTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchListener.onTouchMove();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onTouchUp();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return enableTouch && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return enableTouch && super.onTouchEvent(e);
    }

    /** Told when a touch on the pager starts, moves and ends. */
    public interface OnRecycleTouchListener {
        void onTouchMove();

        void onTouchDown();

        void onTouchUp();
    }

    /** Shows item position % count at every position of an endless range. */
    private static class LoopAdapter extends RecyclerViewPagerAdapter {

        LoopAdapter(RecyclerViewPager viewPager, RecyclerView.Adapter adapter) {
            super(viewPager, adapter);
        }

        private int actual(int position) {
            return position % mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(actual(position));
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(actual(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, actual(position));
        }
    }
}
