/*
 * Shows one category's pictures in a two-column grid inside a pull-to-refresh list. The category
 * arrives as a parcelable argument, is read back in onCreate, and its key drives the repository
 * load in onRefreshData. That load replaces the rows with one ColorImageAdapter row per image.
 * Events decide when to reload and when to drop completed pictures. An empty-state view is
 * inflated from a stub the first time the list is empty and shown or hidden after each change.
 * setupViews builds the repository, and onRefreshData needs it in place before any refresh.
 */
package com.dalrerio.ui.business.category;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.dalrerio.App;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.base.ListItem;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseRecycleFragment;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.di.module.ViewModelModule;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.adapter.BottomAdapter;
import com.dalrerio.ui.business.category.adapter.ColorImageAdapter;
import com.dalrerio.ui.business.category.event.CategorySelectEvent;
import com.dalrerio.ui.business.category.event.ColorImageChangeEvent;
import com.dalrerio.ui.business.category.event.ColorTabChangeEvent;
import com.dalrerio.ui.business.category.event.HideCompleteColorImage;
import com.dalrerio.ui.home.MainFragment;
import com.dalrerio.viewmodel.ColorImageViewModel;

import java.util.Iterator;
import java.util.List;

public class CategoryImageFragment extends BaseRecycleFragment {
    private CategoryEntity category;
    private ViewStub emptyStub;
    private View emptyView;
    private ImgListRepository repository;
    /**
     * loading is true from the start of a refresh until its completion. addFooter decides whether
     * addImages appends the full-width footer row.
     */
    private boolean loading, addFooter;
    /**
     * Package-private so CategoryFragmentBinder can assign it.
     */
    ColorImageViewModel viewModel;

    /**
     * The argument key must match the one onCreate reads, and category must be non-null before any
     * refresh or event handling, since both read its key.
     */
    public static CategoryImageFragment newInstance(CategoryEntity entity) {
        CategoryImageFragment f = new CategoryImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category_entity", entity);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Appends without clearing, so callers clear first. A null list leaves both the rows and the
     * adapter untouched. The footer row is added only when addFooter is set.
     */
    private void addImages(List<ImgEntity> images, boolean hasMore, boolean addFooter) {
        if (images == null) return;
        for (ImgEntity item : images) {
            dataList.add(new ColorImageAdapter(item, ColorImageAdapter.VIEW_TYPE_1));
        }
        // The footer uses VIEW_TYPE_2, which the span lookup in onViewCreated stretches across
        // both columns.
        if (addFooter) {
            dataList.add(new BottomAdapter(null, ColorImageAdapter.VIEW_TYPE_2));
        }
        // One whole-list notification after every row is added, instead of one per row.
        notifyAdapter();
    }

    /**
     * Drops image rows whose ImgEntity has exposedFlagB set, a flag ColorImageAdapter fills from
     * saved work; the footer and other row types stay. The iterator's remove is what lets rows go
     * mid-loop without a ConcurrentModificationException. For example, if all three image rows are
     * complete, the list ends empty and the stub view appears.
     */
    private void removeCompleted() {
        if (dataList.size() <= 0) return;
        //remove all completed items
        Iterator<ListItem> itr = dataList.iterator();
        while (itr.hasNext()) {
            ListItem item = itr.next();
            if (item instanceof ColorImageAdapter) {
                // The cast holds because ColorImageAdapter's constructor only takes an ImgEntity.
                ImgEntity img = (ImgEntity) ((ColorImageAdapter) item).getData();
                if (img.exposedFlagB) {
                    itr.remove();
                }
            }
        }
        notifyAdapter();
        updateEmptyView();
    }


    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in emptyView and only
     * toggled afterwards. A non-empty list before any inflation leaves the stub alone. emptyStub
     * must already be set by onViewCreated.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(dataList)) {
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView == null) {
                return;
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_image_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getParcelable("category_entity");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stub stays uninflated until updateEmptyView first finds the list empty.
        emptyStub = view.findViewById(R.id.vs_empty);

        // Two columns; the span lookup below decides which rows take both.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end of dataList get the full width instead of an index error.
                // With 5 rows, position 5 gets 2.
                if (position >= dataList.size()) {
                    return 2;
                }
                int type = dataList.get(position).getViewType();
                // Footer and VIEW_TYPE_7 rows fill a whole row; pictures take one column each.
                // Four pictures plus a footer lay out as two rows of two, then the footer alone.
                if (type == BaseViewTypeAdapter.VIEW_TYPE_2 || type == BaseViewTypeAdapter.VIEW_TYPE_7) {
                    return 2;
                }
                return 1;
            }
        });
        refreshLayout.setEnableAutoLoadmore(false);
        // Auto and manual load-more are both off, so loading starts only from pull-to-refresh or
        // autoRefresh.
        refreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new CategoryItemDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
            }
        });
    }

    /**
     * Loads the page when it turns visible and still holds no pictures.
     */
    @Override
    protected void onLazyLoad() {
        // refreshLayout may not exist yet when this runs. A page that already has rows is not
        // reloaded each time it becomes visible.
        if (refreshLayout != null && CollectionUtils.isEmpty(dataList)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setupViews() {
        // Injection runs first. The repository then pairs the local image table with the network
        // service for onRefreshData.
        App.getInstance().getAppComponent()
                .createViewInjector(new ViewModelModule(getActivity()))
                .injectCategoryFragment(this);
        repository = new ImgListRepository(ColorImageRepository.getInstance().getDatabase().imgDao(), ApiClient.getService());
    }

    @Override
    public void onRefreshData() {
        // Hidden while loading; updateEmptyView decides again once results arrive.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loading = true;
        repository.loadImagesByCategory(category.getCategoryKey())
                .subscribe(new ApiObserver<List<ImgEntity>>() {
                    @Override
                    public void onNext(List<ImgEntity> dataList) {
                        super.onNext(dataList);
                        // Cleared first because addImages only appends. With a null result, the
                        // rows stay cleared and updateEmptyView shows the empty view.
                        CategoryImageFragment.this.dataList.clear();
                        addImages(dataList, true, addFooter);
                        updateEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        finishRefreshing();
                        finishLoadingMore();
                        loading = false;
                    }
                });
    }

    @Override
    public void onLoadMoreData() {

    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        boolean refresh = false;
        if (event instanceof ColorTabChangeEvent) {
            // Only the page that is actually on screen reloads: tab index 0 is showing, this page
            // has no rows, and its category is the selected one.
            if (MainActivity.getCurrentTab() == 0 && CollectionUtils.isEmpty(dataList) &&
                    MainFragment.getSelectedCategory().equals(category.getCategoryKey())) {
                refresh = true;
            }
        } else if (event instanceof CategorySelectEvent) {
            // Same as the tab case, without the tab check.
            if (CollectionUtils.isEmpty(dataList) &&
                    MainFragment.getSelectedCategory().equals(category.getCategoryKey())) {
                refresh = true;
            }

        } else if (event instanceof HideCompleteColorImage) {
            // Hiding removes completed rows locally. Showing them again needs a full reload from
            // the repository, since removed rows are gone from dataList.
            boolean hide = ((HideCompleteColorImage) event).isHide;
            if (hide) {
                removeCompleted();
            } else {
                refresh = true;
            }
        } else if (event instanceof ColorImageChangeEvent) {
            // nothing now
        }

        if (refresh) {
            refreshLayout.autoRefresh();
        }
    }


}
