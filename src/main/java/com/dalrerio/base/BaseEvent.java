package com.dalrerio.base;

/**
 * Base type of the events posted on the EventBus; subscribers take it and test for their own type.
 */
public class BaseEvent {
}
