/*
 * Forms a category tree. Each node carries its id, parentId, name and image, and its children are
 * nested instances of this same class.
 */
package com.obleren.epocket.features.book.category;

import java.io.Serializable;
import java.util.List;

public class BookCatalogBean implements Serializable {

    private int id;
    private int parentId;
    private String categoryName;
    private String categoryImage;
    /**
     * Null when not filled, so a recursive walk must treat null as having no children.
     */
    private List<BookCatalogBean> childCategoryVoList;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public List<BookCatalogBean> getChildCategoryVoList() {
        return childCategoryVoList;
    }


}
