/*
 * Holds the roots of the category tree and, in a separate list, the type lists that
 * BookTypeListBean ties to a category by categoryId.
 */
package com.obleren.epocket.features.book.category;

import java.io.Serializable;
import java.util.List;

public class BookCatalogListBean implements Serializable {

    private List<BookCatalogBean> categories;
    private List<BookTypeListBean> categoryTypes;

    public List<BookCatalogBean> getCategories() {
        return categories;
    }

    public List<BookTypeListBean> getCategoryTypes() {
        return categoryTypes;
    }


}
