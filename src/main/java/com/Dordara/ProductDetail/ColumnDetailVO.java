/*
 * A mutable serializable bean for one field of an item's detail page. It ties productId and itemId
 * to a title and content plus display flags, and every field has a plain getter and setter with no
 * checks.
 */
package com.Dordara.ProductDetail;

import java.io.Serializable;

/**
 * 详情页的一个栏目（字段）
 */
public class ColumnDetailVO implements Serializable {

    private int productId;
    private int itemId;
    private String uid;
    private String title;
    private String content;
    /**
     * fieldShowType, isShow and isPreset are bare ints with no codes defined here, so a default of
     * 0 carries whatever meaning the readers give it.
     */
    private int fieldShowType;
    private int isShow;
    private int isPreset;
    /**
     * columnFlag is a free-form string tag, null until set.
     */
    private String columnFlag;
    /**
     * expand starts false for every new instance and changes only through setExpand.
     */
    private boolean expand;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public int getFieldShowType() {
        return fieldShowType;
    }

    public void setFieldShowType(int fieldShowType) {
        this.fieldShowType = fieldShowType;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public String getColumnFlag() {
        return columnFlag;
    }

    public void setColumnFlag(String columnFlag) {
        this.columnFlag = columnFlag;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
