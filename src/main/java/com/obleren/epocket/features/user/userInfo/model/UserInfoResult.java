/*
 * Holds a total count together with a list of UserInfoResultBean entries, with plain accessors and
 * a toString that prints both fields.
 */
package com.obleren.epocket.features.user.userInfo.model;

import java.util.List;

public class UserInfoResult {

    private int totalCount;
    /**
     * Null until setList is called; totalCount defaults to 0.
     */
    private List<UserInfoResultBean> list;


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<UserInfoResultBean> getList() {
        return list;
    }

    public void setList(List<UserInfoResultBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserInfoResult{" +
                "totalCount=" + totalCount +
                ", list=" + list +
                '}';
    }
}
