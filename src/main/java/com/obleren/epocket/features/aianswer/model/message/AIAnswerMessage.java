/*
 * Holds one streamed model answer. Text arrives through appendContent into a single builder, and
 * citations are stored by their superscript label in insertion order. The literature list,
 * referenced indexes, feedback flags and error state are replaced through setters. State starts at
 * LOADING and changes only through setState. chatId, sessionId and requestMessageId are write-only
 * in this class.
 */
package com.obleren.epocket.features.aianswer.model.message;

import com.obleren.epocket.features.aianswer.state.AIAnswerState;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 大模型回答：流式追加的正文、引用角标、文献列表和反馈状态
 */
public class AIAnswerMessage extends Message {

    /**
     * Every new message starts as LOADING, and nothing in this class moves it forward, so callers
     * must set each later state.
     */
    private AIAnswerState state = AIAnswerState.LOADING;
    /**
     * One final builder is reused for the whole answer, so each streamed chunk is added without
     * building a new string. setContent empties this builder rather than replacing it.
     */
    private final StringBuilder content = new StringBuilder();
    private String chatId;
    private String sessionId;
    private String messageId;
    private String requestMessageId;
    private String taskId;
    // 角标原文 -> 引用
    private final Map<String, CitationItem> citations = new LinkedHashMap<>();
    /**
     * Starts as an empty set, but setReferencedIndexes stores whatever set the caller passes,
     * including null.
     */
    private Set<String> referencedIndexes = new HashSet<>();
    /**
     * Null until setLiteratureItems is called, so readers must handle a missing list.
     */
    private List<LiteratureItem> literatureItems;
    private boolean liked;
    private boolean disliked;
    private boolean stopped;
    private String errorMsg;
    /**
     * Independent of errorMsg: changing one flag or field never touches the other.
     */
    private boolean errorBarDismissed;

    @Override
    public MessageType getMessageType() {
        return MessageType.AI_ANSWER;
    }

    public AIAnswerState getState() {
        return state;
    }

    public void setState(AIAnswerState state) {
        this.state = state;
    }

    public String getContent() {
        // Builds a fresh String from the builder on each call, so repeated calls during streaming
        // copy the whole text each time.
        return content.toString();
    }

    public void setContent(String text) {
        // Clearing first makes this a replace rather than an append. A null text is appended by
        // StringBuilder as the four letters of null.
        content.setLength(0);
        content.append(text);
    }

    public void appendContent(String text) {
        content.append(text);
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRequestMessageId(String requestMessageId) {
        this.requestMessageId = requestMessageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void putCitation(String supLabel, CitationItem citation) {
        // A second call with the same label overwrites the earlier citation, but the label keeps
        // its first position in the LinkedHashMap order.
        citations.put(supLabel, citation);
    }

    public CitationItem getCitation(String supLabel) {
        // Returns null when no citation was stored under that label.
        return citations.get(supLabel);
    }

    public void setReferencedIndexes(Set<String> referencedIndexes) {
        this.referencedIndexes = referencedIndexes;
    }

    public List<LiteratureItem> getLiteratureItems() {
        return literatureItems;
    }

    public void setLiteratureItems(List<LiteratureItem> literatureItems) {
        this.literatureItems = literatureItems;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isErrorBarDismissed() {
        return errorBarDismissed;
    }

    public void setErrorBarDismissed(boolean errorBarDismissed) {
        this.errorBarDismissed = errorBarDismissed;
    }
}
