/*
 * Stores a list of laid-out pages and a current position. Both fields are public, and the setters
 * only assign them.
 */
package com.galvirio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 上次阅读位置附近的页面，用于再次打开时先行显示
 */
public class QuickOpenCache implements Serializable {
    public List<PageDetail> pageDetailList;
    public int currentPosition;

    public void setPageDetailList(List<PageDetail> pageDetailList) {
        this.pageDetailList = pageDetailList;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
