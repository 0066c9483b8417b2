/*
 * Lists the user's locally stored pictures in a two-column grid with pull-to-refresh. The refresh
 * listener calls loadImages, which reads ImgListRepository.loadLocalImages, rebuilds the items
 * list that BannerAdapter displays, and saves the completed count to Prefs. Its onComplete stops
 * the refresh and shows or hides an empty panel inflated from a ViewStub. A refresh starts on lazy
 * load when the list is empty, on ColorImageChangeEvent, and on ColorTabChangeEvent while tab 1 is
 * current and the list is empty. The sort button reverses the current order in place.
 */
package com.dalrerio.ui.home;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.ListItem;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.BannerAdapter;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseEventFragment;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.databinding.FragmentListBinding;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.CategoryItemDecoration;
import com.dalrerio.ui.business.category.adapter.ColorImageAdapter;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.category.event.ColorTabChangeEvent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyWorkFragment extends BaseEventFragment {
    private FragmentListBinding binding;
    protected BannerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    protected List<ListItem> items;

    private ImgListRepository repository;
    /**
     * Inflated from the ViewStub only the first time a load ends with no items.
     */
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_me,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        float dp = getResources().getDisplayMetrics().density;
        // 4 dp is converted to pixels; for example, at density 2.0 the elevation is 8 px.
        ViewCompat.setElevation(binding.appbar, 4 * dp);

        boolean bannerHeader = MainActivity.headerStyle == 2;
        if (bannerHeader) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.appbar.setOutlineProvider(null);
            }
            binding.relalTitleBar.setBackgroundColor(Color.WHITE);
            binding.txtvTitle.setTextColor(Color.parseColor("#333333"));
            binding.imgvSetting.setImageResource(R.drawable.ic_settings);
        }

        items = new ArrayList<>();
        adapter = new BannerAdapter<>(getContext(), items, binding.recyclerView);

        binding.recyclerView.addItemDecoration(new CategoryItemDecoration());

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled, because loadImages adds every local entity in one pass,
        // so paging is off.
        binding.refreshLayout.setEnableLoadmore(false);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);

        binding.imgvSetting.setOnClickListener(this::onSortClick);

        // Built last in onViewCreated. Every load goes through it, so a refresh must not start
        // before this point.
        repository = new ImgListRepository(ColorImageRepository.getInstance().getDatabase().imgDao(), ApiClient.getService());
    }

    /**
     * Loads the page when it turns visible and still holds no works.
     */
    @Override
    protected void onLazyLoad() {
        // items is null before onViewCreated, so this also skips a call that comes before the view
        // exists.
        if (items != null && items.isEmpty()) {
            binding.refreshLayout.autoRefresh();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadImages();
    }

    public static MyWorkFragment newInstance() {
        return new MyWorkFragment();
    }

    private void loadImages() {
        repository.loadLocalImages().subscribe(new ApiObserver<List<ImgEntity>>() {
            @Override
            public void onNext(List<ImgEntity> imgEntities) {
                super.onNext(imgEntities);
                items.clear();
                // Entities with exposedFlagB set are counted as completed. For example, 5 entities
                // with 2 flagged send all_num 5 and finish_num 2.
                int completedCount = 0;
                for (ImgEntity data : imgEntities) {
                    items.add(new ColorImageAdapter(data, ColorImageAdapter.VIEW_TYPE_3));
                    if(data.exposedFlagB){
                        completedCount++;
                    }
                }
                // The stored date makes these two stats go out at most once per DateUtils.getToday
                // value. Later loads on the same day only update the stored count.
                if(!DateUtils.getToday().equals(Prefs.getString("key_send_total_image_date", ""))){
                    Prefs.putString("key_send_total_image_date", DateUtils.getToday());
                    AnalyzeEvent.sendUIEvent("mywork_num", "all_num", String.valueOf(imgEntities.size()));
                    AnalyzeEvent.sendUIEvent("mywork_num", "finish_num", String.valueOf(completedCount));
                }
                Prefs.putInt("key_has_complete_image_count", completedCount);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                binding.refreshLayout.finishRefresh();

                // With items present, an existing empty panel is hidden; if it was never inflated,
                // there is nothing to hide. With no items, the panel is inflated on first need and
                // shown.
                if(items.size() > 0){
                    if(emptyView == null){
                        return;
                    }

                    emptyView.setVisibility(View.GONE);
                }else {
                    if(emptyView == null){
                        emptyView = binding.emptyStub.getViewStub().inflate();
                    }

                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onSortClick(View v) {
        AnalyzeEvent.sendUIEvent("scr_my_work", "click_sort");
        // Reversing needs at least two works, and with zero or one a toast is shown instead. Each
        // press flips the current order, so pressing twice restores it.
        if(items.size() > 1){
            Collections.reverse(items);
            adapter.notifyDataSetChanged();
        }else {
            ToastUtils.show(R.string.color_complete_two_pic);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof ColorImageChangeEvent) {
            // Any change to a coloured image reloads the list.
            binding.refreshLayout.autoRefresh();
            return;
        }
        if (event instanceof ColorTabChangeEvent) {
            // Reloads only when the tab at index 1 is current and nothing is listed yet.
            // refreshLayout is checked for null before use.
            if(MainActivity.getCurrentTab() == 1) {
                if (CollectionUtils.isEmpty(items) && binding.refreshLayout != null) {
                    binding.refreshLayout.autoRefresh();
                }
            }
        }
    }
}
