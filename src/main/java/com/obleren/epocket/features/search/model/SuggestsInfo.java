/*
 * Holds search suggestions, each with an id, a keyword and a list of label strings; both levels
 * are Serializable, so the whole object can be serialized.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

public class SuggestsInfo implements Serializable {

    private List<Suggest> suggests;

    public List<Suggest> getSuggests() {
        return suggests;
    }

    /**
     * Static, so suggestions can be created without an outer SuggestsInfo.
     */
    public static class Suggest implements Serializable {

        private String id;
        private String keyword;
        private List<String> labels;

        public String getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public List<String> getLabels() {
            return labels;
        }
    }
}
