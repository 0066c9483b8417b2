/*
 * Request whose constructor sets its state to 2.
 */
package com.dalrerio.ui.business.request;

public class ToggleRequest extends BaseRequest {

    public ToggleRequest(String value) {
        super(value);
        setState(2);
    }

    public void setActive(boolean active) {
    }
}
