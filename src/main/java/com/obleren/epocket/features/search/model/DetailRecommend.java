/*
 * Holds a displayState string and a list of FeedElement results; serializing it needs each
 * FeedElement in the list to be serializable as well.
 */
package com.obleren.epocket.features.search.model;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.io.Serializable;
import java.util.List;

public class DetailRecommend implements Serializable {

    private String displayState;
    private List<FeedElement> results;

    public String getDisplayState() {
        return displayState;
    }

    public List<FeedElement> getResults() {
        return results;
    }


}
