/*
 * Carries a tab's id, title and an untyped payload; because it is Serializable, it can be put into
 * an Intent or a Bundle.
 */
package com.Dordara.util;

import java.io.Serializable;

/**
 * 一个目录页签：标题、产品与该页签的根目录
 */
public class TabBarVO implements Serializable {

    private int tabId;
    private String tabTitle;
    /**
     * Serializing this object fails with NotSerializableException if the payload is not itself
     * serializable.
     */
    private Object object;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
