/*
 * Wraps a list of events, each pairing a question id with an event type, under JSON keys fixed by
 * @SerializedName.
 */
package com.obleren.epocket.features.aianswer.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 问题事件模型
 */
public class QuestionEvents {

    @SerializedName("events")
    private List<Event> events;

    public static class Event {
        @SerializedName("question_id")
        private String questionId;

        @SerializedName("event_type")
        private String eventType;

        /**
         * Event exposes no getters, so its fields are reachable only through reflection-based
         * serialization such as Gson.
         */
        public Event(String questionId, String eventType) {
            this.questionId = questionId;
            this.eventType = eventType;
        }
    }

    public QuestionEvents(List<Event> events) {
        this.events = events;
    }

    public List<Event> getEvents() {
        return events;
    }
}
