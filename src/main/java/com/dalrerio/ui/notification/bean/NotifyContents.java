/*
 * Serializable wrapper that pairs a list of notification entries with a count of days.
 */
package com.dalrerio.ui.notification.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyContents implements Serializable {
    public List<NotifyContent> content;
    public int days;
}
