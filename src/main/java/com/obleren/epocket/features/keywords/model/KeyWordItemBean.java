/*
 * One keyword as an int id and a tag string, Serializable so it can go into a Bundle.
 */
package com.obleren.epocket.features.keywords.model;

import java.io.Serializable;

/**
 * 主题词
 */
public class KeyWordItemBean implements Serializable {

    private int id;
    private String tag;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
