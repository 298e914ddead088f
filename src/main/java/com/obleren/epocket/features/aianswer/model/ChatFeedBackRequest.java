/*
 * Body of a vote on an answer: vote type, reasons and a comment, set once in the constructor, with
 * no getters.
 */
package com.obleren.epocket.features.aianswer.model;

import java.util.List;

/**
 * 点赞/点踩反馈请求体
 */
public class ChatFeedBackRequest {
    private final String voteType;
    private final List<String> reasons;
    private final String comment;

    public ChatFeedBackRequest(String voteType, List<String> reasons, String comment) {
        this.voteType = voteType;
        // The list is kept as passed, not copied.
        this.reasons = reasons;
        this.comment = comment;
    }
}
