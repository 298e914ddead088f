/*
 * Groups two lists of SubscribeItemBean for the journal home page: the user's subscribed items and
 * recommendations. Either list is null until it is set.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

public class JournalHomePageBean {

    private List<SubscribeItemBean> subscribed;
    private List<SubscribeItemBean> recommendation;

    public List<SubscribeItemBean> getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(List<SubscribeItemBean> subscribed) {
        this.subscribed = subscribed;
    }

    public List<SubscribeItemBean> getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(List<SubscribeItemBean> recommendation) {
        this.recommendation = recommendation;
    }

}
