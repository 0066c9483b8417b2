/*
 * Event that carries one boolean, isHide, set by its only constructor.
 */
package com.dalrerio.ui.business.category.event;

import com.dalrerio.base.BaseEvent;

public class HideCompleteColorImage extends BaseEvent {
    public boolean isHide;

    public HideCompleteColorImage(boolean isHide) {
        this.isHide = isHide;
    }
}
