/*
 * Declares reading, batch inserting and clearing of stored main banner rows.
 */
package com.dalrerio.data.db.dao;

import com.dalrerio.data.db.entities.MainBannerEntry;

import java.util.List;

public interface MainBannerDao {
    List<MainBannerEntry> getAllBanners();

    long[] insertBanners(List<MainBannerEntry> banners);

    int deleteAll();
}
