/*
 * Wraps a list of keyword items under tags, returned without copying.
 */
package com.obleren.epocket.features.keywords.model;

import java.util.List;

public class SubscribeKeyWordsBean {

    private List<KeyWordItemBean> tags;

    public List<KeyWordItemBean> getTags() {
        return tags;
    }
}
