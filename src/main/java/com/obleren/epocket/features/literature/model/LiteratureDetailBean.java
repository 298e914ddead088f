/*
 * A Serializable detail payload for one literature: an authors string, a collected flag, the
 * LiteratureBean itself, keyword tags and a list of popular literature. It is a plain holder. As
 * the sample shows, authors and popularLiteratureList can arrive as null, so callers must check
 * them.
 */
package com.obleren.epocket.features.literature.model;

import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.io.Serializable;
import java.util.List;

public class LiteratureDetailBean implements Serializable {
    /**
     * authors : null
     * isCollected : false
     * popularLiteratureList : null
     * tags : [{"keywordNum":36775,"keywordWeight":null,"literatureNum":2749899,"name":"牙本质与牙齿磨损"}]
     */

    private String authors;
    /**
     * The field is named isCollected, while its accessors are isCollected and setCollected.
     */
    private boolean isCollected;

    private LiteratureBean literature;
    /**
     * keywordNum : 36775
     * keywordWeight : null
     * literatureNum : 2749899
     * name : 牙本质与牙齿磨损
     */

    private List<KeyWordItemBean> tags;
    /**
     * Can be null, as in the sample payload above.
     */
    private List<LiteratureBean> popularLiteratureList;

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public LiteratureBean getLiterature() {
        return literature;
    }

    public void setLiterature(LiteratureBean literature) {
        this.literature = literature;
    }

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }

    public List<LiteratureBean> getPopularLiteratureList() {
        return popularLiteratureList;
    }

    public void setPopularLiteratureList(final List<LiteratureBean> popularLiteratureList) {
        this.popularLiteratureList = popularLiteratureList;
    }
}
