/*
 * Event that carries an image id and a completion flag. The one-argument constructor leaves
 * isComplete at Java's default of false.
 */
package com.dalrerio.ui.business.category.event;

import com.dalrerio.base.BaseEvent;

public class ColorImageChangeEvent extends BaseEvent {
    public String imageId;
    public boolean isComplete;

    public ColorImageChangeEvent(String imageId) {
        this.imageId = imageId;
    }

    public ColorImageChangeEvent(String imageId, boolean isComplete) {
        this.imageId = imageId;
        this.isComplete = isComplete;
    }
}
