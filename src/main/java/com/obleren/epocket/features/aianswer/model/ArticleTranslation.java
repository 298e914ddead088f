/*
 * Plain data holder for an article's translation: status, language code, translated title and
 * abstract, translator model and translation version. Fields keep snake_case names behind
 * camelCase accessors. With Gson's default naming, the JSON keys match the field names, so
 * renaming a field changes the key it reads.
 */
package com.obleren.epocket.features.aianswer.model;

/**
 * Chunk 所对应文章的翻译信息
 */
public class ArticleTranslation {

    /**
     * Kept as a raw string; no values are checked or mapped here, and every field stays null until
     * set.
     */
    private String status;

    private String language_code;

    private String title_translated;

    private String translator_model;

    private String abstract_translated;

    private String translation_version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLanguageCode() {
        return language_code;
    }

    public void setLanguageCode(String language_code) {
        this.language_code = language_code;
    }

    public String getTitleTranslated() {
        return title_translated;
    }

    public void setTitleTranslated(String title_translated) {
        this.title_translated = title_translated;
    }

    public String getTranslatorModel() {
        return translator_model;
    }

    public void setTranslatorModel(String translator_model) {
        this.translator_model = translator_model;
    }

    public String getAbstractTranslated() {
        return abstract_translated;
    }

    public void setAbstractTranslated(String abstract_translated) {
        this.abstract_translated = abstract_translated;
    }

    public String getTranslationVersion() {
        return translation_version;
    }

    public void setTranslationVersion(String translation_version) {
        this.translation_version = translation_version;
    }
}
