/*
 * Supplies one CategoryImageFragment page per category to a ViewPager, titled with the category
 * name. getItemPosition returns POSITION_NONE for every page, so each notifyDataSetChanged from
 * setCategories makes the pager drop its current pages. It then rebuilds them from the new list.
 */
package com.dalrerio.ui.business.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalrerio.data.db.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<CategoryEntity> categories;

    public CategoryPagerAdapter(FragmentManager fm, List<CategoryEntity> categories) {
        super(fm);
        // A null list becomes a private empty list: getCount is 0, and setCategories later fills
        // that private list.
        if (categories == null) {
            this.categories = new ArrayList<>();
        } else {
            this.categories = categories;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is made each time the pager asks. FragmentStatePagerAdapter saves and
        // restores state for pages it removes.
        return CategoryImageFragment.newInstance(categories.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Null is ignored and the current pages stay. A non-null list from the constructor is cleared
     * and refilled in place, so that caller's list changes too. The new entries are copied first,
     * so passing that same list keeps them.
     */
    public void setCategories(List<CategoryEntity> categories) {
        if (categories != null) {
            List<CategoryEntity> newCategories = new ArrayList<>(categories);
            this.categories.clear();
            this.categories.addAll(newCategories);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Positions at or past the end give an empty key instead of throwing.
     */
    public String getCategoryKey(int position) {
        if (position >= categories.size()) return "";
        return categories.get(position).getCategoryKey();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getCategoryKey, this has no range check.
        return categories.get(position).getCategoryName();
    }
}
