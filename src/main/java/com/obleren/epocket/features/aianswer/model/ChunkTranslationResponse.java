/*
 * Response shape for chunk translations: a map from string keys to TranslationItem. Each item
 * carries a status, translated text, translated sentences, translator model, version and failure
 * reason. @SerializedName binds the snake_case JSON keys to camelCase fields.
 */
package com.obleren.epocket.features.aianswer.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ChunkTranslationResponse {

    /**
     * Null when never set; keys are kept exactly as received.
     */
    private Map<String, TranslationItem> items;

    public Map<String, TranslationItem> getItems() {
        return items;
    }

    public void setItems(Map<String, TranslationItem> items) {
        this.items = items;
    }

    public static class TranslationItem {
        /**
         * This field has no annotation, so it binds to the key named status itself.
         */
        private String status;

        /**
         * Renaming this Java field is harmless, since the annotation fixes the JSON key.
         */
        @SerializedName("text_translated")
        private String textTranslated;

        /**
         * Each entry holds start, end and text. Nothing checks that start is at most end or that
         * the entries are in order.
         */
        @SerializedName("sentences_translated")
        private List<TranslatedSentence> sentencesTranslated;

        @SerializedName("translator_model")
        private String translatorModel;

        @SerializedName("translation_version")
        private String translationVersion;

        /**
         * A plain string; nothing here checks whether it is set together with any particular
         * status.
         */
        @SerializedName("failed_reason")
        private String failedReason;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTextTranslated() {
            return textTranslated;
        }

        public void setTextTranslated(String textTranslated) {
            this.textTranslated = textTranslated;
        }

        public List<TranslatedSentence> getSentencesTranslated() {
            return sentencesTranslated;
        }

        public void setSentencesTranslated(List<TranslatedSentence> sentencesTranslated) {
            this.sentencesTranslated = sentencesTranslated;
        }

        public String getTranslatorModel() {
            return translatorModel;
        }

        public void setTranslatorModel(String translatorModel) {
            this.translatorModel = translatorModel;
        }

        public String getTranslationVersion() {
            return translationVersion;
        }

        public void setTranslationVersion(String translationVersion) {
            this.translationVersion = translationVersion;
        }

        public String getFailedReason() {
            return failedReason;
        }

        public void setFailedReason(String failedReason) {
            this.failedReason = failedReason;
        }
    }

    public static class TranslatedSentence {
        private int end;
        private int start;
        private String text;

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
