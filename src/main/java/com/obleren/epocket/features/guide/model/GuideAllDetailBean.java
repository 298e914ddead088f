/*
 * Holds the data for one guide's detail view: the guide itself, its keyword tags, a list of order
 * strings, whether the user has collected it, and lists of popular and recommended items. It
 * implements Serializable, so Java serialization of an instance succeeds only if the element types
 * and GuideItemBean are serializable too.
 */
package com.obleren.epocket.features.guide.model;

import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.io.Serializable;
import java.util.List;

public class GuideAllDetailBean implements Serializable {

    private GuideItemBean guide;
    private List<KeyWordItemBean> tags;
    private List<String> order;
    /**
     * The setter is named setCollected, so bean-style tools see the property as "collected".
     */
    private boolean isCollected;
    private List<PopularGuideInfo> popularGuides;
    private List<SearchResultViewModel> recommend;

    public List<String> getOrder() {
        return order;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }

    public GuideItemBean getGuide() {
        return guide;
    }

    public void setGuide(GuideItemBean guide) {
        this.guide = guide;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public List<PopularGuideInfo> getPopularGuides() {
        return popularGuides;
    }

    public void setPopularGuides(List<PopularGuideInfo> popularGuides) {
        this.popularGuides = popularGuides;
    }

    public List<SearchResultViewModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<SearchResultViewModel> recommend) {
        this.recommend = recommend;
    }
}
