/*
 * An empty BaseEvent subclass; with no fields, only its type carries meaning.
 */
package com.dalrerio.ui.business.setting.bean;

import com.dalrerio.base.BaseEvent;

public class PurchaseSuccessEvent extends BaseEvent {
}
