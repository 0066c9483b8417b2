/*
 * Event that carries one category string, set by its only constructor.
 */
package com.dalrerio.ui.business.category.event;

import com.dalrerio.base.BaseEvent;

public class CategorySelectEvent extends BaseEvent {
    public String category;

    public CategorySelectEvent(String category) {
        this.category = category;
    }
}
