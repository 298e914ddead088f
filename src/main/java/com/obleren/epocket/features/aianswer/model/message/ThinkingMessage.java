/*
 * Tracks a three-step thinking indicator in which the understand, search and reason steps each
 * carry their own status, and currentStep names the step in progress. advanceStep moves forward
 * one step at a time, marking the finished step SUCCESS and the next one LOADING. setAllCompleted
 * and markStopped each end the sequence in their own way. isCompleted looks only at the three
 * statuses, not at currentStep or the title, while the title and the expanded flag are display
 * state.
 */
package com.obleren.epocket.features.aianswer.model.message;

/**
 * 思考消息
 * 显示三个步骤：理解问题、检索文献、深度推理
 */
public class ThinkingMessage extends Message {

    // 步骤状态
    public enum StepStatus {
        // 等待中
        PENDING,
        // 加载中
        LOADING,
        // 成功
        SUCCESS
    }

    // 思考步骤
    public enum Step {
        // 理解问题
        UNDERSTAND,
        // 检索文献
        SEARCH,
        // 深度推理
        REASON
    }

    /**
     * Display state only: it starts expanded and only the setter changes it.
     */
    private boolean expanded = true;

    // 标题
    private String title = "思考中...";

    // 理解问题步骤状态
    private StepStatus understandStatus = StepStatus.PENDING;

    // 检索文献步骤状态
    private StepStatus searchStatus = StepStatus.PENDING;

    // 深度推理步骤状态
    private StepStatus reasonStatus = StepStatus.PENDING;
    
    // 当前步骤
    private Step currentStep = Step.UNDERSTAND;

    private boolean stopped = false;

    /**
     * Replaces the UNDERSTAND field initializer with null, so a new message has no active step
     * until setCurrentStep is called.
     */
    public ThinkingMessage() {
        understandStatus = StepStatus.PENDING;
        searchStatus = StepStatus.PENDING;
        reasonStatus = StepStatus.PENDING;
        currentStep = null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StepStatus getUnderstandStatus() {
        return understandStatus;
    }

    public void setUnderstandStatus(StepStatus understandStatus) {
        this.understandStatus = understandStatus;
    }

    public StepStatus getSearchStatus() {
        return searchStatus;
    }

    public void setSearchStatus(StepStatus searchStatus) {
        this.searchStatus = searchStatus;
    }

    public StepStatus getReasonStatus() {
        return reasonStatus;
    }

    public void setReasonStatus(StepStatus reasonStatus) {
        this.reasonStatus = reasonStatus;
    }

    public Step getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(Step currentStep) {
        this.currentStep = currentStep;
    }

    /**
     * 进入下一步
     */
    public void advanceStep() {
        // A switch on a null currentStep throws NullPointerException, so a step must be set first.
        // Example: starting from UNDERSTAND, three calls leave all three statuses at SUCCESS and
        // currentStep at null, and the title is left as it was.
        switch (currentStep) {
            case UNDERSTAND:
                understandStatus = StepStatus.SUCCESS;
                searchStatus = StepStatus.LOADING;
                currentStep = Step.SEARCH;
                break;
            case SEARCH:
                searchStatus = StepStatus.SUCCESS;
                reasonStatus = StepStatus.LOADING;
                currentStep = Step.REASON;
                break;
            case REASON:
                reasonStatus = StepStatus.SUCCESS;
                currentStep = null; // 完成
                break;
        }
    }

    /**
     * 标记所有步骤为完成
     */
    public void setAllCompleted() {
        // Leaves currentStep and stopped untouched; only the statuses and the title change.
        understandStatus = StepStatus.SUCCESS;
        searchStatus = StepStatus.SUCCESS;
        reasonStatus = StepStatus.SUCCESS;
        title = "思考完成";
    }

    public void markStopped() {
        this.stopped = true;
        // The title is replaced only when some step is not SUCCESS, so stopping after completion
        // keeps the existing title.
        if (!isCompleted()) {
            this.title = "已停止";
        }
        // A step that was LOADING goes back to PENDING, while a step at SUCCESS keeps its status.
        if (understandStatus == StepStatus.LOADING) understandStatus = StepStatus.PENDING;
        if (searchStatus == StepStatus.LOADING) searchStatus = StepStatus.PENDING;
        if (reasonStatus == StepStatus.LOADING) reasonStatus = StepStatus.PENDING;
    }

    public boolean isStopped() { return stopped; }

    public boolean isCompleted() {
        return understandStatus == StepStatus.SUCCESS
                && searchStatus == StepStatus.SUCCESS
                && reasonStatus == StepStatus.SUCCESS;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.THINKING;
    }
}
