package com.dalrerio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.databinding.ActivityMainBinding;
import com.dalrerio.ui.business.category.event.ColorTabChangeEvent;
import com.dalrerio.ui.business.category.event.GoCategoryEvent;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;
import com.dalrerio.ui.business.setting.fragment.SettingFragment;
import com.dalrerio.ui.home.MainFragment;
import com.dalrerio.ui.home.MyWorkFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen: the Gallery, My Works and Settings pages (in this order, as the bottom bar's tabs)
 * in a pager that only the bottom bar switches. A tab change is posted as ColorTabChangeEvent. The
 * launch extras (forwarded by the splash, or set by a notification) pick the first page or open
 * a picture, a category or a link.
 */
public class MainActivity extends BaseActivity {
    /**
     * Header style of the Gallery and My Works pages: 2 shows the banner carousel over light
     * headers. Nothing changes it, so every run uses that style.
     */
    public static int headerStyle = 2;

    private static int currentTab = 0;

    private ActivityMainBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 0 Gallery, 1 My Works, 2 Settings. */
    public static int getCurrentTab() {
        return currentTab;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Read by the bottom bar while it is inflated, so it is reset first.
        currentTab = 0;
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_main, parent, false);
        return binding.getRoot();
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        final Fragment[] pages = {MainFragment.newInstance(), MyWorkFragment.newInstance(), SettingFragment.newInstance()};
        binding.mainViewPagerContent.setNoScroll(true);
        binding.mainViewPagerContent.setOffscreenPageLimit(pages.length - 1);
        binding.mainViewPagerContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        binding.mainViewPagerContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                EventBus.getDefault().post(new ColorTabChangeEvent());
            }
        });
        binding.bottomTab.setupViewPager(binding.mainViewPagerContent);
        routeLaunchExtras(getIntent());
    }

    /**
     * type "my_work" opens My Works; "detail" with "id" opens that picture; "category" with
     * "category_key" selects that category; "internal_h5" / "external_h5" with "url" open the link.
     */
    private void routeLaunchExtras(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        switch (type) {
            case "my_work":
                binding.mainViewPagerContent.setCurrentItem(1);
                break;
            case "detail":
                String id = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    ColorDrawActivity.launchWithFrom(this, id, 1, "", 13, "push");
                }
                break;
            case "category":
                String key = intent.getStringExtra("category_key");
                if (!TextUtils.isEmpty(key)) {
                    // Remembered for when the categories arrive, and posted for a gallery already showing.
                    MainFragment.setSelectedCategory(key);
                    EventBus.getDefault().post(new GoCategoryEvent(key));
                }
                break;
            case "internal_h5":
            case "external_h5":
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    NetworkUtils.openUrl(this, url);
                }
                break;
            default:
                break;
        }
    }
}
