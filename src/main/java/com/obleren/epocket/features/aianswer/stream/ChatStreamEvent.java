/*
 * Defines the typed events that AIChatStreamService.sendMessage emits. Each subclass returns its
 * own ChatStreamEventType from getType, so a subscriber can switch on the kind and cast to read
 * the fields. Fields are final and set once in the constructors. The subclasses without fields
 * only mark a stage of the stream (thought, tool call, tool observation, stop, end) and carry no
 * data.
 */
package com.obleren.epocket.features.aianswer.stream;

import com.obleren.epocket.features.aianswer.model.message.CitationItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;

import java.util.List;

/**
 * AI问答流式事件基类
 */
public abstract class ChatStreamEvent {

    /**
     * No two subclasses return the same constant, so the type alone tells which class to cast to.
     */
    public abstract ChatStreamEventType getType();

    /**
     * 任务开始事件 (event: task_started)
     * @param chatId 聊天记录ID
     * @param messageId AI消息ID
     * @param requestMessageId 用户提问消息ID
     * @param taskId 任务ID（可选）
     */
    public static class TaskStartedEvent extends ChatStreamEvent {
        /**
         * When built by the service, missing values are "" rather than null, because they are read
         * with getStringSafe; taskId is "" unless originData holds task_id.
         */
        private final String chatId;
        private final String messageId;
        private final String requestMessageId;
        private final String taskId;

        public TaskStartedEvent(String chatId, String messageId, String requestMessageId, String taskId) {
            this.chatId = chatId;
            this.messageId = messageId;
            this.requestMessageId = requestMessageId;
            this.taskId = taskId;
        }

        public String getChatId() { return chatId; }
        public String getMessageId() { return messageId; }
        public String getRequestMessageId() { return requestMessageId; }
        public String getTaskId() { return taskId; }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.TASK_STARTED;
        }
    }

    /**
     * Agent消息增量事件 (event: agent_message)
     */
    public static class ContentEvent extends ChatStreamEvent {
        /**
         * One increment of the answer text; the service never creates this with an empty delta.
         */
        private final String delta;
        
        public ContentEvent(String delta) {
            this.delta = delta;
        }
        
        public String getDelta() {
            return delta;
        }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.CONTENT;
        }
    }

    /**
     * 文献列表事件
     */
    public static class ReferencesEvent extends ChatStreamEvent {
        /**
         * The list is stored as given; the service passes a fresh copy each time, so later parsing
         * does not change a list already delivered.
         */
        private final List<LiteratureItem> items;

        public ReferencesEvent(List<LiteratureItem> items) {
            this.items = items;
        }

        public List<LiteratureItem> getItems() {
            return items;
        }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.REFERENCES;
        }
    }

    /**
     * 引用分配事件 - 在valid_occurrences时触发
     */
    public static class CitationAssignedEvent extends ChatStreamEvent {
        /**
         * One event per occurrence in a valid_occurrences payload, emitted as soon as that payload
         * is parsed and before the literature list.
         */
        private final CitationItem citationItem;

        public CitationAssignedEvent(CitationItem citationItem) {
            this.citationItem = citationItem;
        }

        public CitationItem getCitationItem() {
            return citationItem;
        }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.CITATION_ASSIGNED;
        }
    }

    /**
     * Agent思考事件
     */
    public static class AgentThoughtEvent extends ChatStreamEvent {
        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.AGENT_THOUGHT;
        }
    }

    /**
     * 工具调用事件
     */
    public static class ToolCallEvent extends ChatStreamEvent {
        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.TOOL_CALL;
        }
    }

    /**
     * 工具观察事件
     */
    public static class ToolObservationEvent extends ChatStreamEvent {
        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.TOOL_OBSERVATION;
        }
    }

    /**
     * 消息停止事件 (event: message_stop，单轮LLM停止信号)
     */
    public static class MessageStopEvent extends ChatStreamEvent {
        /**
         * message_stop can arrive more than once and reading continues after it, whereas
         * FinishedEvent is sent at message_end or, if none arrived, when the stream closes,
         * followed by ReferencesEvent when literature was collected.
         */
        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.MESSAGE_STOP;
        }
    }

    /**
     * 整理完成事件 (event: message_end，流结束信号)
     */
    public static class FinishedEvent extends ChatStreamEvent {
        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.FINISHED;
        }
    }

    /**
     * 业务提醒事件（服务端 resultStatus 返回 402）
     */
    public static class BusinessAlertEvent extends ChatStreamEvent {
        /**
         * The service creates this only for a JSON reply with resultStatus 402, so code is 402
         * there; message is the reason or "". The Flowable completes right after this event,
         * without any stream events.
         */
        private final String message;
        private final int code;

        public BusinessAlertEvent(String message, int code) {
            this.message = message;
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.BUSINESS_ALERT;
        }
    }

    /**
     * 错误事件
     */
    public static class ErrorEvent extends ChatStreamEvent {
        /**
         * Comes from an SSE error event and does not end the Flowable; HTTP failures and other
         * business failures arrive through onError instead.
         */
        private final String code;
        private final String message;

        public ErrorEvent(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public ChatStreamEventType getType() {
            return ChatStreamEventType.ERROR;
        }
    }
}
