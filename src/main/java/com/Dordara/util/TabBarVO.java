package com.Dordara.util;
import java.io.Serializable;
/**
 * 标签页：编号、标题和所带的数据
 */
public class TabBarVO implements Serializable {
    private int tabId;
    private String tabTitle;
    private Serializable object;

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

    public void setObject(Serializable object) {
        this.object = object;
    }
}
