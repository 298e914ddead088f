/*
 * Wraps a list of CategoryBean items under categories, returned as stored.
 */
package com.obleren.epocket.features.literature.model;

import java.util.List;

public class JournalCategoryBean {

    private List<CategoryBean> categories;

    public List<CategoryBean> getCategories() {
        return categories;
    }
}
