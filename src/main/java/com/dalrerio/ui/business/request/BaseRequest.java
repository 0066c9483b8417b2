/*
 * Base for request objects that carry a string value, a numeric state each subclass sets in its
 * constructor, and optional slots that start null.
 */
package com.dalrerio.ui.business.request;

public class BaseRequest {
    protected BaseRequest(String value) {
        this.value = value;
    }

    /**
     * The "" initializer runs before the constructor body, so value ends up as the constructor's
     * argument, null included.
     */
    public String value = "";

    private int state = 0;

    protected void setState(int state) {
        this.state = state;
    }

    public Slot<String> nameSlot = null;
    public Slot<String> labelSlot = null;
    public Slot<String> detailSlot = null;
    public Slot<String> extraSlot = null;
    public Slot<String> tagSlot = null;
    public Slot<Object> dataSlot = null;
    public Slot<String> hintSlot = null;
    public Slot<Object> payloadSlot = null;

    public interface Slot<T> {
    }

    public interface Callback<T1, T2> {
    }

    public static void log(String msg) {
    }
}
