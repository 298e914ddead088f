/*
 * Holds one pending favourite change, an item id and a status, which can be set only through
 * setters.
 */
package com.obleren.epocket.features.favourate.model;

/**
 * 待上传的一条本地收藏变更：status 1 为收藏，0 为取消
 */
public class OfflineFavBean {

    private int itemId;
    private int status;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
