/*
 * Extends UseRecord with the display fields a search hit needs: a description, a second title, a
 * url, a count and a type, plus an attached object.
 */
package com.Dordara.Search;
import com.obleren.epocket.base.model.UseRecord;

import java.io.Serializable;
/**
 * 搜索结果条目：产品、条目与标题取自 UseRecord
 */
public class SearchDataVO extends UseRecord implements Serializable {
    private String description;
    private String sectitle;
    private String url;
    private int count;
    /**
     * type is a bare int with no codes defined here.
     */
    private int type;
    /**
     * object is transient, so it is left out when the record is serialized and comes back null
     * after deserialization.
     */
    private transient Object object;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSectitle() {
        return sectitle;
    }

    public void setSectitle(String sectitle) {
        this.sectitle = sectitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
