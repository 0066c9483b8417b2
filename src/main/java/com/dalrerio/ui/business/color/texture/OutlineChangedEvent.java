/*
 * Event carrying an outline color, held as a string, in a public field.
 */
package com.dalrerio.ui.business.color.texture;

import com.dalrerio.base.BaseEvent;

public class OutlineChangedEvent extends BaseEvent {
    public String color;

    public OutlineChangedEvent(String color) {
        this.color = color;
    }
}
