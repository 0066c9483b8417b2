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
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment with pull-to-refresh and load-more. Subclasses fill dataList through the abstract
 * hooks and then call notifyAdapter.
 */
public abstract class BaseRecycleFragment extends BaseEventFragment {
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    protected List<ListItem> dataList;
    protected BannerAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycle, container, false);
    }

    @Override
    public void a() {
        super.a();
        // adapter is created in a(View, Bundle). If that never ran, adapter is null here.
        adapter.release();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // The adapter keeps this same list. Subclasses change dataList in place rather than
        // replacing it.
        dataList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_RecycleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(q()));
        adapter = new BannerAdapter(q(), dataList, recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.srl_RefreshLayout);
        // The footer is tinted only when the layout provides one.
        if (refreshLayout.getRefreshFooter() != null) {
            refreshLayout.getRefreshFooter().setPrimaryColors(Color.parseColor("#FF724F"));
        }
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        // The casts pick which listener overload each method reference goes to. Refresh and
        // load-more need different listener types.
        refreshLayout.a((com.scwang.smartrefresh.layout.c.c_2) this::onRefresh);
        refreshLayout.a((com.scwang.smartrefresh.layout.c.a_2) this::onLoadMore);

        // Runs last, so subclasses find recyclerView, refreshLayout, adapter and dataList already
        // set.
        setupViews();
    }

    public abstract void setupViews();

    public abstract void onRefreshData();

    public abstract void onLoadMoreData();

    private void onLoadMore(h refreshLayout) {
        onLoadMoreData();
    }

    private void onRefresh(h refreshLayout) {
        onRefreshData();
    }

    public void finishRefreshing() {
        refreshLayout.m();
    }

    public void finishLoadingMore() {
        refreshLayout.n();
    }


    public void notifyAdapter() {
        adapter.f();
    }


    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Every event this fragment receives also goes to the adapter. This needs the view to have
        // been created first.
        adapter.handleEvent(event);
    }
}
