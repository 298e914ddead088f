/*
 * Wraps a plain list of strings under results, returned as stored.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendResult implements Serializable {

    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
