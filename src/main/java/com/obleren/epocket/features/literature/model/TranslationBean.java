/*
 * Holds a source string and its translation; it is Serializable so it can sit inside a serialized
 * LiteratureBean.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;

/**
 * 一段原文与它的译文
 */
public class TranslationBean implements Serializable {

    private String source;
    private String translation;

    public String getSource() {
        return source;
    }

    public String getTranslation() {
        return translation;
    }
}
