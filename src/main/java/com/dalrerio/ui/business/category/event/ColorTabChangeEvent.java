package com.dalrerio.ui.business.category.event;

import com.dalrerio.base.BaseEvent;

/**
 * 画图界面TAB切换事件
 */
public class ColorTabChangeEvent extends BaseEvent {
}
