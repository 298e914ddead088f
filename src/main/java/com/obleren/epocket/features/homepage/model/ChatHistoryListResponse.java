/*
 * Wraps one page of chat history items with a total count; getData returns the stored list as is,
 * null included.
 */
package com.obleren.epocket.features.homepage.model;

import java.util.List;

/**
 * AI 问答会话列表分页结果
 */
public class ChatHistoryListResponse {
    private List<AIChatHistoryItem> data;
    private long total;

    public List<AIChatHistoryItem> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }
}
