/*
 * Shows the picture categories as pages of a ViewPager under a sliding tab strip, and keeps the
 * selected category key in a static field that other code reads and writes. Categories arrive from
 * two sources, the view model's observed data and a fetch started in onViewCreated, and both feed
 * showCategories, which fills the adapter only while it is still empty. Page changes update the
 * static key and post a CategorySelectEvent on the EventBus. A loading or error panel is inflated
 * lazily from a ViewStub. A receiver on the application context posts NetworkEnableEvent when the
 * network returns while no category has loaded.
 */
package com.dalrerio.ui.home;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.dalrerio.log.Logger;
import com.airbnb.lottie.LottieAnimationView;
import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.di.module.ViewModelModule;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseEventFragment;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.databinding.FragmentHomeBinding;
import com.dalrerio.ui.activity.MainActivity;
import com.dalrerio.ui.business.category.CategoryPagerAdapter;
import com.dalrerio.ui.business.category.event.CategorySelectEvent;
import com.dalrerio.ui.business.category.event.GoCategoryEvent;
import com.dalrerio.ui.business.story.bean.NetworkEnableEvent;
import com.dalrerio.ui.pager.AnimatorEndListener;
import com.dalrerio.viewmodel.CategoryViewModel;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseEventFragment {
    /**
     * Cleared together with selectedCategory in onDestroy().
     */
    public static HashMap<String, Integer> positionCache = new HashMap<>();
    /**
     * Package-visible so MainFragmentInjector can assign it. It is set through the injection in
     * onViewCreated.
     */
    CategoryViewModel viewModel;
    private FragmentHomeBinding binding;
    /**
     * Passed to the adapter's constructor and searched by onEvent to find a category's page index.
     */
    private List<CategoryEntity> categories = new ArrayList<>();
    private CategoryPagerAdapter adapter;
    /**
     * Static, so it outlives this fragment instance. setSelectedCategory or a GoCategoryEvent can
     * store a key before any page exists, and showCategories then opens that page. onDestroy
     * resets it to an empty string.
     */
    private static String selectedCategory;
    /**
     * True from the moment a drag starts until the next page is selected. While it is true, tab
     * callbacks are not logged as clicks.
     */
    private boolean userScrolling = false;
    private View loadingView;
    private LottieAnimationView loadingAnimation;
    private TextView loadingText;
    private TextView refreshButton;
    /**
     * Reads adapter, so it relies on onViewCreated creating the adapter before registering this
     * receiver.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;

            // Locale changes are delivered here too, but they are only logged and never trigger a
            // reload.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                Logger.info("MainFragment local changed");
                return;
            }
            // Once any category page exists there is nothing to recover, so connectivity changes
            // are ignored.
            if (adapter.getCount() > 0)
                return;

            boolean isNetworkConnected = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo net = connMgr.getActiveNetworkInfo();
                isNetworkConnected = (net != null) && net.isConnected();
            } else {
                // No connectivity service: assume there is connectivity
                isNetworkConnected = true;
            }

            // Only a connected state posts the event; a disconnect posts nothing.
            if (isNetworkConnected) {
                EventBus.getDefault().post(new NetworkEnableEvent());
            }
        }
    };

    private void showCategories(List<CategoryEntity> categories) {
        // Fills the pager at most once. A later call is ignored because the adapter already has
        // pages, for example a network result arriving after the cached list was shown. Null or
        // empty lists are also ignored, which leaves the loading or error panel in place.
        if (binding.slideTabLayout != null && categories != null && categories.size() > 0 && adapter.getCount() <= 0) {
            try {
                boolean isRTL = NetworkUtils.isRtl();
                // Collections.reverse changes the caller's list in place; for example, [A, B, C]
                // becomes [C, B, A] before the adapter receives it.
                if (isRTL)
                    Collections.reverse(categories);
                adapter.setCategories(categories);

                // Re-attached after setCategories so the tab strip is built from the pages now
                // present.
                binding.slideTabLayout.setViewPager(binding.viewPager);
                boolean selectSuccess = false;
                // A stored key is matched against the loaded category keys, and the first match
                // becomes the current page.
                if (!TextUtils.isEmpty(selectedCategory)) {
                    for (int i = 0; i < this.categories.size(); i++) {
                        if (selectedCategory.equals(this.categories.get(i).getCategoryKey())) {
                            binding.viewPager.setCurrentItem(i);
                            selectSuccess = true;
                            break;
                        }
                    }
                    if (!selectSuccess) {
                        // With no match, the key falls back to the adapter's last key in RTL and
                        // its first key otherwise, the same default as when no key was stored.
                        selectedCategory = isRTL ? adapter.getCategoryKey(adapter.getCount() - 1) : adapter.getCategoryKey(0);
                    }
                } else {
                    selectedCategory = isRTL ? adapter.getCategoryKey(adapter.getCount() - 1) : adapter.getCategoryKey(0);
                }

                // In RTL without a matched key the pager moves to the last page. Otherwise the event
                // is posted by hand only when still on page 0. Moving to another page fires the
                // page listener, which posts the event itself.
                if (isRTL && !selectSuccess)
                    binding.viewPager.setCurrentItem(adapter.getCount() - 1);
                else if (binding.viewPager.getCurrentItem() == 0)
                    EventBus.getDefault().post(new CategorySelectEvent(selectedCategory));

                AnalyzeEvent.sendUIEvent("scr_gallery", "show_tab_above", selectedCategory);
                hideLoading();
            } catch (Exception e) {
                // Errors are printed and otherwise dropped, and hideLoading is then not reached.
                e.printStackTrace();
            }
        }
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    public static String getSelectedCategory() {
        // Never returns null: before any selection it gives an empty string.
        return selectedCategory == null ? "" : selectedCategory;
    }

    private void observeCategories() {
        // Observed with this fragment as lifecycle owner, so updates stop once it is destroyed.
        viewModel.getCategories().observe(this, this::showCategories);
    }

    private void showLoading() {
        // Inflates the stub on first use. showLoading and showNetworkError share the same panel.
        ensureLoadingView();
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation(R.raw.network_loading);
        loadingAnimation.playAnimation();
        loadingText.setText(R.string.color_placement_loading);
        // INVISIBLE rather than GONE keeps the button's space, so the panel layout does not shift
        // between the loading and error states.
        refreshButton.setVisibility(View.INVISIBLE);
    }

    private void ensureLoadingView() {
        if (loadingView == null) {
            // A ViewStub can be inflated only once, so the null check on loadingView guards this
            // call.
            loadingView = binding.emptyStub.getViewStub().inflate();
            loadingAnimation = loadingView.findViewById(R.id.loadingProgressBar);
            loadingText = loadingView.findViewById(R.id.txtv_loading);
            refreshButton = loadingView.findViewById(R.id.txtv_refresh);
            refreshButton.setOnClickListener(this::onRetryClick);
        }
    }

    private void showNetworkError() {
        ensureLoadingView();
        AnalyzeEvent.sendUIEvent("scr_gallery", "show_network_error");
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation(R.raw.network_error);
        // The error animation is loaded but paused rather than played.
        loadingAnimation.pauseAnimation();
        loadingText.setText(R.string.color_err_msg_network_title);
        refreshButton.setVisibility(View.VISIBLE);
    }

    private void loadCategoriesFromNetwork() {
        // onNext passes every emitted list to showCategories. onComplete shows the error panel
        // when the view model still holds no categories, for example when the fetch finished
        // without data.
        viewModel.fetchCategories().subscribe(new ApiObserver<List<CategoryEntity>>() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (!viewModel.hasCategories()) {
                    showNetworkError();
                }
            }

            @Override
            public void onNext(List<CategoryEntity> data) {
                super.onNext(data);
                showCategories(data);
            }
        });
    }

    /**
     * Registered on the application context, so it outlives the activity and must be unregistered
     * in onDestroyView(). Nothing is registered once the activity is gone or finishing.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null || getActivity() == null ||
                getActivity().isFinishing())
            return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // A failure here is printed and leaves the receiver unregistered.
            App.context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver == null)
            return;
        try {
            App.context.unregisterReceiver(networkReceiver);
            // Cleared only after a successful unregister. This turns later calls here into no-ops
            // and also makes registerNetworkReceiver return early.
            networkReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRetryClick(View view) {
        // Switches the panel back to the loading state before the new fetch. The result goes
        // through the same callbacks as the first fetch.
        showLoading();
        loadCategoriesFromNetwork();
    }

    public static void setSelectedCategory(String category) {
        // Only stores the key and does not move a pager that already has pages. The key is used by
        // the next showCategories fill or read back through getSelectedCategory.
        selectedCategory = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingAnimation != null)
            loadingAnimation.cancelAnimation();
        // Resets the shared static state so the next MainFragment starts on the default tab.
        selectedCategory = "";
        positionCache.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection has to come before observeCategories and loadCategoriesFromNetwork below,
        // because both use viewModel.
        App.getInstance().getAppComponent().createViewInjector(new ViewModelModule(getActivity())).injectCategoryScreen(this);

        // When MainActivity.headerStyle is 2, the header uses the banner and the colors below.
        boolean bannerHeader = MainActivity.headerStyle == 2;
        // The adapter starts empty, and showCategories fills it later.
        adapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);

        if (bannerHeader) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.appbar.setOutlineProvider(null);
            }
            binding.mainBanner.setVisibility(View.VISIBLE);
            binding.mainBanner.init();
            binding.imgvBg.setBackgroundResource(0);
            ViewGroup.LayoutParams lp = binding.imgvBg.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.s60);
            binding.imgvBg.setLayoutParams(lp);
            binding.slideTabLayout.setIndicatorColor(Color.parseColor("#FF8751"));
            binding.slideTabLayout.setTextSelectColor(Color.parseColor("#333333"));
            binding.slideTabLayout.setTextUnselectColor(Color.parseColor("#99333333"));
        }

        binding.viewPager.setAdapter(adapter);
        binding.slideTabLayout.setTabPadding(18);
        binding.slideTabLayout.setTabSpaceEqual(false);
        // Attached here while the adapter is still empty, and again in showCategories once it has
        // pages.
        binding.slideTabLayout.setViewPager(binding.viewPager);
        binding.slideTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Taps are logged as clicks, while selections caused by a swipe are filtered out
                // by userScrolling.
                if (!userScrolling)
                    AnalyzeEvent.sendUIEvent("scr_gallery", "click_tab_above", adapter.getCategoryKey(position));
            }

            @Override
            public void onTabStyle(boolean isSelected, TextView textView) {
                // The selected tab uses the bold font and the others the regular one.
                textView.setTypeface(ResourcesCompat.getFont(App.context, isSelected ? R.font.nunito_bold : R.font.nunito_regular));
            }

            @Override
            public void onTabReselect(int position) {
                if (!userScrolling)
                    AnalyzeEvent.sendUIEvent("scr_gallery", "click_tab_above", adapter.getCategoryKey(position));
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager also calls this when setCurrentItem from showCategories or onEvent
                // changes the page, so those programmatic changes post the event too.
                selectedCategory = adapter.getCategoryKey(position);
                AnalyzeEvent.sendUIEvent("scr_gallery", "show_tab_above", selectedCategory);
                userScrolling = false;
                EventBus.getDefault().post(new CategorySelectEvent(selectedCategory));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the drag state sets the flag, and onPageSelected clears it. A drag that
                // settles back on the same page leaves it set until the next selection.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    userScrolling = true;
            }
        });
        // Registration, observation and the fetch run after the adapter exists, since the receiver
        // and showCategories both read adapter.
        registerNetworkReceiver();
        observeCategories();
        loadCategoriesFromNetwork();
    }

    public void hideLoading() {
        // Runs only if the panel was inflated and is showing. It fades the animation out over 100
        // ms, then stops it and hides the whole panel.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingAnimation.animate()
                    .alpha(0)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(100)
                    .setListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            loadingAnimation.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated.
        unregisterNetworkReceiver();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof GoCategoryEvent) {
            // An empty key is ignored. With categories loaded, the pager moves to the first
            // matching page and onPageSelected records the key; an unknown key changes nothing.
            // Before loading, the key is stored for showCategories.
            String categoryKey = ((GoCategoryEvent) event).serverName;
            if (TextUtils.isEmpty(categoryKey))
                return;

            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categoryKey.equals(categories.get(i).getCategoryKey())) {
                        binding.viewPager.setCurrentItem(i);
                        break;
                    }
                }
            } else
                selectedCategory = categoryKey;
        }
    }
}
