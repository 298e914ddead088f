/*
 * One section of a drug detail page: a title plus text content, a specification list or a category
 * list, depending on which constructor is used. Whatever a constructor does not set stays null.
 * SlideCategoryAdapter labels its entries from the title, falling back to the content.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 药品详情实体
 *
 */
public class DrugDetailItemBean {

    public DrugDetailItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public DrugDetailItemBean(String title, List<DrugSpecification> drugSpecifications) {
        this.title = title;
        this.specificationList = drugSpecifications;
    }

    /**
     * The source string becomes the title. The parameters come in the opposite order to the
     * constructor above because, after erasure, both would otherwise have the signature (String,
     * List) and would clash.
     */
    public DrugDetailItemBean(List<DrugCategoryDB> categoryBeanList, String source) {
        this.title = source;
        this.categoryDBList = categoryBeanList;
    }

    private String title;
    private String content;
    /**
     * UI toggle state; false at first, since no constructor sets it.
     */
    private boolean expanded;
    private List<DrugSpecification> specificationList;
    private List<DrugCategoryDB> categoryDBList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<DrugSpecification> getSpecificationList() {
        return specificationList;
    }

    public void setSpecificationList(List<DrugSpecification> specificationList) {
        this.specificationList = specificationList;
    }

    public List<DrugCategoryDB> getCategoryDBList() {
        return categoryDBList;
    }

    public void setCategoryDBList(List<DrugCategoryDB> categoryDBList) {
        this.categoryDBList = categoryDBList;
    }
}
