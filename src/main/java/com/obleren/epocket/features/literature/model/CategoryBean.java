/*
 * A category node with an image, id, name, order number and parent id, plus a list of child
 * categories that forms a tree. Setters return this so calls can be chained. Equality depends only
 * on id and name. convert builds a fresh category from a DepartmentBean.
 */
package com.obleren.epocket.features.literature.model;

import com.obleren.epocket.base.model.DepartmentBean;

import java.util.List;

public class CategoryBean  {
    private String categoryImage;
    private int id;

    private String name;

    private int orderNo;

    private int parentId;

    /**
     * May be null when no children have been set.
     */
    private List<CategoryBean> children;


    public String getCategoryImage() {
        return categoryImage;
    }

    public CategoryBean setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
        return this;
    }
    public int getId() {
        return id;
    }

    public CategoryBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public CategoryBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public CategoryBean setOrderNo(int orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public int getParentId() {
        return parentId;
    }

    public CategoryBean setParentId(int parentId) {
        this.parentId = parentId;
        return this;
    }

    public List<CategoryBean> getChildren() {
        return children;
    }

    public CategoryBean setChildren(List<CategoryBean> children) {
        this.children = children;
        return this;
    }

    /**
     * Two categories are equal when their ids match and their names are equal or both null. Image,
     * order, parent and children are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryBean that = (CategoryBean) o;

        if (id != that.id) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    /**
     * Matches equals by hashing only id and name. Example: id 5 with a null name gives 31 * 5 + 0
     * = 155.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Reads nothing from this instance and always returns a new object. A null input yields an
     * empty category with id 0. orderNo and children are not copied.
     */
    public CategoryBean convert(DepartmentBean bean){
        CategoryBean categoryBean = new CategoryBean();
        if(bean == null){
            return categoryBean;
        }
        categoryBean.setCategoryImage(bean.getImageUrl());
        categoryBean.setId(bean.getId());
        categoryBean.setName(bean.getName());
        categoryBean.setParentId(bean.getPid());
        return categoryBean;
    }



}
