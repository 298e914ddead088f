package com.obleren.epocket.features.aianswer.stream;

/**
 * AI问答流式响应事件类型
 */
public enum ChatStreamEventType {
    /** 任务开始事件 (event: task_started) - 提供chatId、messageId、requestMessageId等 */
    TASK_STARTED,
    /** Agent消息增量事件 (event: agent_message，delta字段持续拼接) */
    CONTENT,
    /** 文献列表事件 */
    REFERENCES,
    /** 引用分配事件 - 在valid_occurrences时触发 */
    CITATION_ASSIGNED,
    /** Agent思考事件 */
    AGENT_THOUGHT,
    /** 工具调用事件 */
    TOOL_CALL,
    /** 工具观察事件 */
    TOOL_OBSERVATION,
    /** 消息停止事件 (event: message_stop，单轮LLM停止信号，流未结束) */
    MESSAGE_STOP,
    /** 整理完成事件 (event: message_end，流结束信号) */
    FINISHED,
    /** 业务提醒事件（服务端返回 402） */
    BUSINESS_ALERT,
    /** 错误事件 */
    ERROR
}
