/*
 * Event carrying a TextureFrame as its single public payload field.
 */
package com.dalrerio.ui.business.color.texture;

import com.dalrerio.base.BaseEvent;

public class FrameChangedEvent extends BaseEvent {
    public TextureFrame frame;

    public FrameChangedEvent(TextureFrame frame) {
        this.frame = frame;
    }
}
