/*
 * Base for a screen that shows one RecyclerView inside a pull-to-refresh layout. When the view is
 * created it builds the list, the BannerAdapter and the refresh layout, then calls setupViews. A
 * pull down calls onRefreshData and reaching the end calls onLoadMoreData, and the subclass ends
 * each spinner with finishRefreshing or finishLoadingMore. Bus events that reach this fragment are
 * passed on to the adapter, and the adapter is released when the fragment is destroyed.
 */
package com.dalrerio.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.ListItem;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.BannerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleFragment extends BaseEventFragment {
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    protected List<ListItem> dataList;
    protected BannerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycle, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is created in onViewCreated. If that never ran, adapter is null here.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is made each time the view is created and is handed to the adapter built
        // below.
        dataList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_RecycleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BannerAdapter(getContext(), dataList, recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.srl_RefreshLayout);
        // The footer colour is set only when the layout has a footer, because getRefreshFooter can
        // return null.
        if (refreshLayout.getRefreshFooter() != null) {
            refreshLayout.getRefreshFooter().setPrimaryColors(Color.parseColor("#FF724F"));
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // With auto load-more on, reaching the end of the list starts loading without a pull.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this::onLoadMore);

        // Called last, so subclasses find recyclerView, adapter, refreshLayout and dataList
        // already set.
        setupViews();
    }

    public abstract void setupViews();

    public abstract void onRefreshData();

    public abstract void onLoadMoreData();

    private void onLoadMore(RefreshLayout refreshLayout) {
        onLoadMoreData();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        onRefreshData();
    }

    /**
     * Must be called when a refresh ends. refreshLayout is set in onViewCreated, so calling this
     * earlier throws a NullPointerException.
     */
    public void finishRefreshing() {
        refreshLayout.finishRefresh();
    }

    public void finishLoadingMore() {
        refreshLayout.finishLoadmore();
    }


    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Every event this fragment receives also goes to the adapter, once the view has been
        // created.
        if (adapter != null) {
            adapter.handleEvent(event);
        }
    }
}
