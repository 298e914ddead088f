/*
 * A mutable serializable bean for one advertisement, with a plain getter and setter per field and
 * no checks, so unset strings are null and id is 0.
 */
package com.Dordara.Product;
import java.io.Serializable;
/**
 * 广告：名称、图片、链接类型、地址
 */
public class AdVO implements Serializable {
    private int id;
    private String adName;
    private String img_name;
    /**
     * link_type is a plain string, not an enum; this class sets no allowed values for it.
     */
    private String link_type;
    private String adUrl;
    /**
     * adSchema is kept beside adUrl as a separate string; nothing here links the two.
     */
    private String adSchema;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdSchema() {
        return adSchema;
    }

    public void setAdSchema(String adSchema) {
        this.adSchema = adSchema;
    }
}
