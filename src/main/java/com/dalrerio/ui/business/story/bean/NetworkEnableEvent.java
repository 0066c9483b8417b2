/*
 * Defines an event type that adds no fields to BaseEvent.
 */
package com.dalrerio.ui.business.story.bean;

import com.dalrerio.base.BaseEvent;

public class NetworkEnableEvent extends BaseEvent {
}
