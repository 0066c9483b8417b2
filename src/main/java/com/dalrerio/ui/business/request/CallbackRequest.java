package com.dalrerio.ui.business.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallbackRequest extends ToggleRequest {
    /**
     * Every request not yet cancelled, so cancelByTag can find them by their value.
     */
    private static final List<CallbackRequest> requests = new ArrayList<>();

    public Callback<String, Boolean> callback = null;
    private boolean enabled = false;

    public CallbackRequest(String value) {
        super(value);
        // Replaces the state ToggleRequest just set, because this runs after its constructor.
        setState(3);
        synchronized (requests) {
            requests.add(this);
        }
    }

    /**
     * Turns off and drops every request whose value is the tag; its callback is never reached
     * again.
     */
    public static void cancelByTag(String tag) {
        synchronized (requests) {
            Iterator<CallbackRequest> iterator = requests.iterator();
            while (iterator.hasNext()) {
                CallbackRequest request = iterator.next();
                if (request.value != null && request.value.equals(tag)) {
                    request.enabled = false;
                    request.callback = null;
                    iterator.remove();
                }
            }
        }
    }
}
