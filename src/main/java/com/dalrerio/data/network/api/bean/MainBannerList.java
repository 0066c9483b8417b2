package com.dalrerio.data.network.api.bean;

import com.dalrerio.data.db.entities.MainBannerEntry;

import java.util.List;

/**
 * Payload of the banner list answer.
 */
public class MainBannerList {
    public List<MainBannerEntry> content;
}
