package com.obleren.epocket.rxandroid.eventbus;

/**
 * An event on the EventBus: receivers tell events apart by their name, or by the type of their
 * data.
 */
public class BaseEvent<T> {

    private String eventName;
    private T data;

    /**
     * A String names the event; any other value is its data.
     */
    @SuppressWarnings("unchecked")
    public BaseEvent(Object nameOrData) {
        if (nameOrData instanceof String) {
            eventName = (String) nameOrData;
        } else {
            data = (T) nameOrData;
        }
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
