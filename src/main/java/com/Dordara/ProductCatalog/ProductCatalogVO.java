/*
 * Describes one node in a product's directory tree. parentid and dirlevel place it in the tree,
 * status says whether it has children, and expanded records whether the node is shown open. Every
 * field has a plain getter and setter without checks.
 */
package com.Dordara.ProductCatalog;
import java.io.Serializable;
import java.util.Date;
/**
 * 产品目录节点
 */
public class ProductCatalogVO implements Serializable {
    /** status：有子节点 / 无子节点 */
    public static int HasChildNode = 0;
    /**
     * HasChildNode is 0 and NOChildNode is 1, so a status left at its default of 0 reads as having
     * children.
     */
    public static int NOChildNode = 1;

    private int id;
    private int productid;
    private String dirname;
    private int parentid;
    private int dirlevel;
    private String picurl;
    private String description;
    /**
     * usetimes is a plain counter; nothing here increments it.
     */
    private int usetimes;
    private int creator;
    /**
     * createtime is stored and returned by reference, so a change made through the Date that the
     * getter returns alters this node.
     */
    private Date createtime;
    private String dirtype;
    /**
     * status is meant to hold HasChildNode or NOChildNode, but the setter accepts any int.
     */
    private int status;
    /**
     * oid and templatetype are stored as given; this class attaches no meaning to them.
     */
    private int oid;
    private int templatetype;
    /**
     * expanded defaults to false, so a new node starts closed.
     */
    private boolean expanded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getDirlevel() {
        return dirlevel;
    }

    public void setDirlevel(int dirlevel) {
        this.dirlevel = dirlevel;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUsetimes() {
        return usetimes;
    }

    public void setUsetimes(int usetimes) {
        this.usetimes = usetimes;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public String getDirtype() {
        return dirtype;
    }

    public void setDirtype(String dirtype) {
        this.dirtype = dirtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getTemplatetype() {
        return templatetype;
    }

    public void setTemplatetype(int templatetype) {
        this.templatetype = templatetype;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
