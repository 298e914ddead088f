package com.obleren.epocket.features.aianswer.model.message;

/**
 * Base type for every chat entry; each subclass reports one fixed MessageType.
 */
public abstract class Message {

    // 消息唯一id
    private final long id;

    private static long lastId;

    // 消息创建时间戳
    private final long timestamp;

    /**
     * The timestamp is read from the system clock at construction; the id follows the clock but stays unique.
     */
    public Message() {
        id = nextId();
        timestamp = System.currentTimeMillis();
    }

    private static synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public abstract MessageType getMessageType();
}
