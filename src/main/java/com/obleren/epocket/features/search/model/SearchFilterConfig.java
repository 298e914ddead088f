/*
 * Groups filter lists for three sections, guide, literature and book, each a list of named
 * SearchFilterListBean groups; a section absent from the data stays null.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchFilterConfig implements Serializable {

    private List<SearchFilterListBean> guide;
    private List<SearchFilterListBean> literature;
    private List<SearchFilterListBean> book;

    public List<SearchFilterListBean> getGuide() {
        return guide;
    }

    public List<SearchFilterListBean> getLiterature() {
        return literature;
    }

    public List<SearchFilterListBean> getBook() {
        return book;
    }


}
