/*
 * Wraps the lookup result in a single nested TranslateVo, whose fields are read-only from outside;
 * fields never set stay null, or false for translated.
 */
package com.obleren.epocket.base.model;

/**
 * The answer of /translate: the word looked up, its phonetics, its dictionary meanings
 * (explains) and its plain translations.
 */
public class TranslateBean {

    /**
     * Null when absent, so check it before reading the nested fields.
     */
    private TranslateVo translateVo;

    public TranslateVo getTranslateVo() {
        return translateVo;
    }

    public static class TranslateVo {
        private String content;
        private boolean translated;
        private String ukPhonetic;
        private String usPhonetic;
        private String[] explains;
        private String[] translation;

        public String getContent() {
            return content;
        }

        public boolean isTranslated() {
            return translated;
        }

        public String getUkPhonetic() {
            return ukPhonetic;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public String[] getExplains() {
            return explains;
        }

        public String[] getTranslation() {
            return translation;
        }
    }
}
