/*
 * Models one chat history message as nested read-only objects: who sent it, a content tree, and an
 * extension with vote feedback and occurrence data. Every getter returns the stored field, so
 * absent parts stay null and callers must reach nested values step by step.
 */
package com.obleren.epocket.features.aianswer.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会话历史中的一条消息
 */
public class ChatMessageItem {
    private String id;
    private String chatId;
    private Sender sender;
    private Content content;
    private Extension extension;

    public String getId() {
        return id;
    }

    public String getChatId() {
        return chatId;
    }

    public Sender getSender() {
        return sender;
    }

    public Content getContent() {
        return content;
    }

    /**
     * TEXT, IMAGE or GROUP; null without content.
     */
    public String getContentType() {
        return content == null ? null : content.getType();
    }

    public Extension getExtension() {
        return extension;
    }

    public static class Sender {
        // USER 或 AI
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * Content nests: contents holds child Content objects, each with its own type, text or url.
     */
    public static class Content {
        private String type;
        private String text;
        private String url;
        private List<Content> contents;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public List<Content> getContents() {
            return contents;
        }
    }

    /**
     * Extras attached to a message; either part is null when not set.
     */
    public static class Extension {
        private Feedback feedback;
        /**
         * Gson accepts either validOccurrences or valid_occurrences as the key for this field.
         */
        @SerializedName(value = "validOccurrences", alternate = {"valid_occurrences"})
        private ValidOccurrences validOccurrences;

        public Feedback getFeedback() {
            return feedback;
        }

        public ValidOccurrences getValidOccurrences() {
            return validOccurrences;
        }
    }

    public static class Feedback {
        // like 或 dislike
        private String voteType;

        public String getVoteType() {
            return voteType;
        }
    }
}
