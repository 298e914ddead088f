/*
 * Wraps the userFaves list of FavBean entries; the field starts null until filled.
 */
package com.obleren.epocket.features.favourate.model;

import com.Dordara.DBUtil.Bean.FavBean;

import java.util.List;

/**
 * 收藏同步结果：服务端合并后的收藏列表
 */
public class SyncFavBean {

    private List<FavBean> userFaves;

    public List<FavBean> getUserFaves() {
        return userFaves;
    }
}
