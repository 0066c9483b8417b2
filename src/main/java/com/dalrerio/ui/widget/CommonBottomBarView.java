/*
 * Three-tab bottom bar (gallery, my works, settings) that keeps its tab items in display order and
 * keeps a ViewPager in step with them. Clicking a tab moves the pager to that tab's index and
 * sends an analytics event. Once setupViewPager has registered its listener, each page change
 * checks the matching tab and unchecks the others, and landing on the settings page hides its dot.
 * The settings dot is shown at construction when today's date differs from the value stored under
 * the daily challenge guide preference key.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.activity.MainActivity;

import java.util.ArrayList;

public class CommonBottomBarView extends RelativeLayout {
    private ArrayList<BottomBarItemView> tabItems = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Captured once when the view is created. initViews compares it with the stored preference
     * string to decide whether the dot is shown.
     */
    private String todayDate = DateUtils.getToday();

    public CommonBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_bottom_bar, this);
        BottomBarItemView itemGallery = findViewById(R.id.bbiv_gallery);
        itemGallery.setIcons(R.drawable.ic_bottom_bar_img_bg, R.mipmap.ic_easy_color, R.mipmap.ic_easy_color, R.string.home);
        BottomBarItemView itemMyWorks = findViewById(R.id.bbiv_my_works);
        itemMyWorks.setIcons(R.drawable.ic_bottom_bar_img_bg, R.mipmap.ic_easy_color, R.mipmap.ic_easy_color, R.string.my_works);
        BottomBarItemView itemSettings = findViewById(R.id.bbiv_setting);
        itemSettings.setIcons(R.drawable.ic_bottom_bar_img_bg, R.mipmap.ic_easy_color, R.mipmap.ic_easy_color, R.string.common_btn_settings);
        // The dot is shown whenever the stored value is anything other than today's date string,
        // so it shows again on a later day.
        itemSettings.setShowDot(!todayDate.equals(Prefs.getString("key_guide_daily_challenge_date")));
        // The order of insertion sets each tab's index. onTabClick and setCheckPos use that index
        // as the pager page: gallery is 0, my works is 1 and settings is 2.
        tabItems.add(itemGallery);
        tabItems.add(itemMyWorks);
        tabItems.add(itemSettings);

        for (BottomBarItemView itemView : tabItems) {
            itemView.setOnClickListener(v -> {
                onTabClick(v);
            });
        }
        // The initial checked state comes from MainActivity's current tab index.
        setCheckPos(MainActivity.getCurrentTab());
    }

    /**
     * Finds the clicked view's index by matching ids. If no pager has been set yet, only the
     * analytics event is sent.
     */
    private void onTabClick(View view) {
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).getId() == view.getId()) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }

        String evt_label;
        switch (view.getId()) {
            case R.id.bbiv_gallery:
                evt_label = "gallery";
                break;
            case R.id.bbiv_my_works:
                evt_label = "my_work";
                break;
            case R.id.bbiv_setting:
                evt_label = "setting";
                break;
            // An unknown view id sends no analytics event.
            default:
                return;
        }
        AnalyzeEvent.sendUIEvent("scr_gallery", "click_tab_below", evt_label);
    }

    /**
     * A pos outside 0 to 2 unchecks every tab.
     */
    public void setCheckPos(int pos) {
        for (int i = 0; i < tabItems.size(); i++) {
            if (pos == i) {
                tabItems.get(i).setChecked(true);
            } else {
                tabItems.get(i).setChecked(false);
            }
        }
    }

    public void setupViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCheckPos(position);
                BottomBarItemView item = tabItems.get(position);
                // Only the settings tab gets extra handling here: reaching its page hides the dot
                // badge.
                switch (item.getId()) {
                    case R.id.bbiv_setting:
                        item.setShowDot(false);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }
}
