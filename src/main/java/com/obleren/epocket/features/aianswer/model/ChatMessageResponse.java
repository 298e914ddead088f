/*
 * A page of messages plus a total count held as a long; both fields are read-only.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * 会话历史消息分页结果
 */
public class ChatMessageResponse {
    private List<ChatMessageItem> data;
    private long total;

    public List<ChatMessageItem> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }
}
