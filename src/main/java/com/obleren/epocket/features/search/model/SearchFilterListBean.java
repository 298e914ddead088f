/*
 * A named group of SearchFilterItem choices; the list is returned as stored and may be null.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchFilterListBean implements Serializable {

    private String name;
    private List<SearchFilterItem> filterList;

    public String getName() {
        return name;
    }

    public List<SearchFilterItem> getFilterList() {
        return filterList;
    }


}
