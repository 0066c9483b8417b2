package com.dalrerio.ui.business.request;

public class CallbackRequest extends ToggleRequest {
    public Callback<String, Boolean> callback = null;
    private boolean enabled = false;

    public CallbackRequest(String value) {
        super(value);
        // Replaces the state ToggleRequest just set, because this runs after its constructor.
        setState(3);
    }
}
