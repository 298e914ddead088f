package com.obleren.epocket.features.aianswer.model.message;

/**
 * Base type for every chat entry; each subclass reports one fixed MessageType.
 */
public abstract class Message {

    // 消息唯一id
    private final long id;

    // 消息创建时间戳
    private final long timestamp;

    /**
     * Both id and timestamp are read from the system clock at construction.
     */
    public Message() {
        id = System.currentTimeMillis();
        timestamp = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public abstract MessageType getMessageType();
}
