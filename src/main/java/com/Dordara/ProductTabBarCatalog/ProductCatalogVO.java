/*
 * A mutable serializable bean for one catalog entry of a product. It holds the entry's place in
 * the tree (parentid, cataloglevel) and flags for expansion, children and newness.
 */
package com.Dordara.ProductTabBarCatalog;

import java.io.Serializable;

/**
 * 产品目录（分类）的一项
 */
public class ProductCatalogVO implements Serializable {

    /**
     * id is the key that a ProductTabBarCatalogActivity tab root copies from its test category.
     */
    private int id;
    private int parentid;
    private int productid;
    private String catalogName;
    private int cataloglevel;
    /**
     * catalogtype and pubDate have setters but no getters, so values stored there cannot be read
     * back through this class.
     */
    private int catalogtype;
    private String pubDate;
    /**
     * All three flags start false.
     */
    private boolean expanded;
    private boolean hasChild;
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getCataloglevel() {
        return cataloglevel;
    }

    public void setCataloglevel(int cataloglevel) {
        this.cataloglevel = cataloglevel;
    }

    public void setCatalogtype(int catalogtype) {
        this.catalogtype = catalogtype;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * Under JavaBean naming, this getter and setNew pair up as the boolean property new, not
     * isNew.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
