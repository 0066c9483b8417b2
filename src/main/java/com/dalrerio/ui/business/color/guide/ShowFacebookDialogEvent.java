/*
 * An empty event subclass whose type alone is the message.
 */
package com.dalrerio.ui.business.color.guide;

import com.dalrerio.base.BaseEvent;

public class ShowFacebookDialogEvent extends BaseEvent {
}
