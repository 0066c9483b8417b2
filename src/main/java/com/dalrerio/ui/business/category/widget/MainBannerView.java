/*
 * Shows a horizontal banner carousel with a page indicator and a five-second auto-scroll. init
 * must be called after construction; it builds the pager and adapter, then loads cached banners.
 * If the cache is empty, a built-in default banner is shown. Either way, banners are then fetched
 * from the server, but the remote result replaces the display only when the default was shown.
 * showBanners refills the bannerItems list in place, and the page listener reports each banner
 * entry the first time its page appears.
 */
package com.dalrerio.ui.business.category.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrerio.ServiceConfig;
import com.dalrerio.base.ListItem;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.BannerAdapter;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.data.db.entities.MainBannerEntry;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.data.network.api.bean.MainBannerList;
import com.dalrerio.data.repository.BannerRepository;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.library.base.AppUtils;
import com.dalrerio.library.base.CollectionUtils;
import com.dalrerio.library.base.HandlerUtils;
import com.dalrerio.library.common.http.bean.ApiResponse;
import com.dalrerio.ui.business.category.adapter.BannerItem;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Banner
 */
public class MainBannerView extends LinearLayout {
    private LoopRecyclerViewPager bannerPager;
    private CustomLinearLayoutManager layoutManager;
    private PageIndicatorView indicator;

    private BannerAdapter bannerAdapter;
    private List<ListItem> bannerItems;
    private BannerRepository bannerRepo;

    /**
     * Advances one page, then reposts itself unconditionally. Once started, it repeats every 5000
     * ms until removed on touch-down or on detach.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The bannerPager check lets the task run harmlessly if the view is attached before
            // init has run.
            if (bannerPager != null && bannerItems.size() > 0) {
                bannerPager.smoothScrollToPosition(bannerPager.getCurrentPosition() + 1);
            }
            HandlerUtils.postDelayed(autoScrollTask, 5000);
        }
    };

    /**
     * None of the constructors calls init; the owner must call it before the banner works.
     */
    public MainBannerView(Context context) {
        super(context);
    }

    public MainBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示Banner
     */
    private void showBanners(List<MainBannerEntry> data) {
        // Null or empty data returns early and leaves the banners already on screen in place.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        bannerItems.clear();
        // Indicator, touch and scrolling are re-enabled on every call, since an earlier
        // single-banner call may have turned them off.
        indicator.setVisibility(VISIBLE);
        bannerPager.setEnableTouch(true);
        layoutManager.setScrollEnabled(true);

        for (MainBannerEntry entity : data) {
            bannerItems.add(new BannerItem(entity, BaseViewTypeAdapter.VIEW_TYPE_9));
        }
        // A single banner is frozen through the custom layout manager and shows no indicator.
        if (bannerItems.size() == 1) {
            indicator.setVisibility(GONE);
            layoutManager.setScrollEnabled(false);
        } else if (bannerItems.size() == 2) {
            for (MainBannerEntry entity : data) {
                bannerItems.add(new BannerItem(entity, BaseViewTypeAdapter.VIEW_TYPE_9));
            }
        }
        //上报展示
        AnalyzeEvent.sendFirebaseEvent("banner", "show", data.get(0).getBannerId());
        data.get(0).exposedFlag = true;

        // Clears any queued auto-scroll before deciding whether to queue a new one, so refreshes
        // don't stack timers. Off the window it is left to onAttachedToWindow.
        HandlerUtils.removeCallbacks(autoScrollTask);
        if (bannerItems.size() > 1 && ViewCompat.isAttachedToWindow(this)) {
            HandlerUtils.postDelayed(autoScrollTask, 5000);
        }

        bannerAdapter.notifyDataSetChanged();
        indicator.setCount(data.size());
        indicator.setSelection(0);
    }

    /**
     * 加载远程Banner
     *
     * @param isDefault 当前是否显示默认Banner，只有为true时才用远程数据刷新
     */
    private void loadRemoteBanners(boolean isDefault) {
        bannerRepo.fetchBanners().subscribe(new ApiObserver() {
            public void onSuccess(ApiResponse<MainBannerList> response) {
                super.onNext(response);
                // indicator is set in init, so this guard drops responses that arrive for a view
                // that was never initialised.
                if (indicator == null) {
                    return;
                }
                if (response == null || response.getData() == null || !isDefault) {
                    return;
                }

                // If the content list is empty, showBanners returns early and the default banner
                // stays on screen.
                showBanners(response.getData().content);
            }

            @Override
            public void onNext(Object o) {
                onSuccess((ApiResponse<MainBannerList>) o);
            }
        });
    }

    /**
     * The default entry has its image, app URL and link set, but no banner id.
     */
    private MainBannerEntry createDefaultBanner() {
        MainBannerEntry defaultBanner = new MainBannerEntry();
        defaultBanner.setFigure("file:///android_asset/banner/common_banner_default.png");
        defaultBanner.setAndroidUrl("fb://group/123456789012345");
        defaultBanner.setLink(ServiceConfig.DEFAULT_LINK);
        return defaultBanner;
    }

    /**
     * 获取本地缓存Banner
     */
    private void loadLocalBanners() {
        bannerRepo.loadCachedBanners().subscribe(new ApiObserver() {
            public void onSuccess(List<MainBannerEntry> localData) {
                super.onNext(localData);
                if (indicator == null) {
                    return;
                }

                // isDefault records whether the built-in banner was used, which decides whether
                // the remote result may replace it.
                boolean isDefault = false;
                if (CollectionUtils.isEmpty(localData)) {
                    isDefault = true;
                    List<MainBannerEntry> defaultList = new ArrayList<>();
                    defaultList.add(createDefaultBanner());
                    showBanners(defaultList);
                } else {
                    showBanners(localData);
                }

                // The remote fetch starts only after a local result arrives. onError does not call
                // loadRemoteBanners.
                loadRemoteBanners(isDefault);
            }

            @Override
            public void onNext(Object o) {
                onSuccess((List<MainBannerEntry>) o);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_main_banner, this, true);
        indicator = rootLayout.findViewById(R.id.piv_Indicator);

        //自定义禁用滑动的布局管理器
        layoutManager = new CustomLinearLayoutManager(getContext(), CustomLinearLayoutManager.HORIZONTAL, false);
        bannerPager = rootLayout.findViewById(R.id.recv_Banner);
        bannerPager.setLayoutManager(layoutManager);
        // Fixed size and single-page fling make each swipe move at most one banner.
        bannerPager.setHasFixedSize(true);
        bannerPager.setSinglePageFling(true);
        bannerPager.setOnRecycleTouchListener(new LoopRecyclerViewPager.OnRecycleTouchListener() {
            @Override
            public void onTouchMove() {

            }

            @Override
            public void onTouchDown() {
                // Touching pauses auto-scroll. Releasing schedules it again 5000 ms later.
                HandlerUtils.removeCallbacks(autoScrollTask);
            }

            @Override
            public void onTouchUp() {
                HandlerUtils.postDelayed(autoScrollTask, 5000);
            }
        });
        // Pulls the pager up by a twelfth of the screen height, but only when its layout params
        // are FrameLayout params. For example, on a screen 1920 px tall the top margin becomes
        // -160 px.
        if (bannerPager.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerPager.getLayoutParams();
            params.topMargin = -AppUtils.getScreenHeight(getContext()) / 12;
            bannerPager.setLayoutParams(params);
        }

        // showBanners mutates this same list in place and then calls notifyDataSetChanged.
        bannerItems = new ArrayList<>();
        bannerAdapter = new BannerAdapter(getContext(), bannerItems, bannerPager);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The modulo maps a page position onto the indicator's dots. With the four-item
                // list A, B, A, B and a count of 2, page 3 selects dot 1.
                indicator.setSelection(
                        newPosition % indicator.getCount());

                // Each entry is reported the first time any page showing it becomes current. After
                // that, exposedFlag suppresses further reports.
                if (bannerItems.get(bannerPager.getActualCurrentPosition()) instanceof BannerItem) {
                    BannerItem item = (BannerItem) bannerItems.get(bannerPager.getActualCurrentPosition());
                    if (item.getData() != null && !((MainBannerEntry) item.getData()).exposedFlag) {
                        ((MainBannerEntry) item.getData()).exposedFlag = true;
                        AnalyzeEvent.sendFirebaseEvent("banner", "show", ((MainBannerEntry) item.getData()).getBannerId());
                    }
                }
            }
        });

        bannerRepo = new BannerRepository(
                ColorImageRepository.getInstance().getDatabase().mainBannerDao(),
                ApiClient.getApi());

        // Called last, because its callback uses the indicator, the list and the adapter created
        // above.
        loadLocalBanners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow. Attaching starts auto-scroll even
        // before any banners load, and the task skips scrolling while the list is empty.
        HandlerUtils.postDelayed(autoScrollTask, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerUtils.removeCallbacks(autoScrollTask);
    }

    /**
     * Adds a switch that turns off scrolling in both directions on top of LinearLayoutManager's
     * own rules. showBanners turns it off when only one banner is present.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
