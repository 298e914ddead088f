package com.obleren.epocket.features.homepage.feed.flow;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home feed flow (GET /homepage/v2).
 */
public class FeedBean implements Serializable {

    private List<FeedElement> feeds;

    public List<FeedElement> getFeeds() {
        return feeds;
    }
}
