/*
 * Holds one department category together with its child categories of the same type, so a tree of
 * any depth can be read from the root.
 */
package com.Dordara.Medclip;

import java.io.Serializable;
import java.util.List;

/**
 * 科室分类，带它的下级分类
 */
public class ChildCategoryVoList implements Serializable {

    private int id;
    private String name;
    private int parentId;
    private String categoryImage;
    /**
     * Unlike the other fields, this list has no setter declared.
     */
    private List<ChildCategoryVoList> childCategoryVoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public List<ChildCategoryVoList> getChildCategoryVoList() {
        return childCategoryVoList;
    }
}
