/*
 * Holds one AI chat history conversation as read-only values: a string id, a title and a long
 * update time.
 */
package com.obleren.epocket.features.homepage.model;

/**
 * AI 问答历史中的一个会话
 */
public class AIChatHistoryItem {
    private String id;
    private String title;
    private long updateTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
