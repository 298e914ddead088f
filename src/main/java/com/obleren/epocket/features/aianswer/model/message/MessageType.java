/*
 * The kinds of chat message that each Message subclass reports through getMessageType.
 */
package com.obleren.epocket.features.aianswer.model.message;

public enum MessageType {
    // 用户输入的文本消息
    USER_TEXT,

    USER_IMAGE_TEXT,

    // 大模型思考
    THINKING,

    // 大模型回答
    AI_ANSWER,

    LITERATURE_LIST,
}
