package com.welveza.push.model;

import java.io.Serializable;

/**
 * A push message: its content, the JSON that says where it leads.
 */
public class PushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
