/*
 * Serializable holder for one notification entry: the constructor sets id, content type, title and
 * body, and leaves day at zero until something assigns it.
 */
package com.dalrerio.ui.notification.bean;

import java.io.Serializable;

public class NotifyContent implements Serializable {
    public String contentType;
    public String content;
    public String title;
    public int day;
    public String id;

    public NotifyContent(String id, String contentType, String title, String content) {
        this.contentType = contentType;
        this.id = id;
        this.title = title;
        this.content = content;
    }
}
