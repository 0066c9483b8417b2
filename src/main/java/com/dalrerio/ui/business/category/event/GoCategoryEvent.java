/*
 * Event that carries one public serverName string, set by its only constructor.
 */
package com.dalrerio.ui.business.category.event;

import com.dalrerio.base.BaseEvent;

/**
 * 跳转到指定的Category
 */
public class GoCategoryEvent extends BaseEvent {
    public String serverName;

    public GoCategoryEvent(String serverName) {
        this.serverName = serverName;
    }
}
