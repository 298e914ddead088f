package com.obleren.epocket.features.user.userInfo.model;

/**
 * One kind of collected or viewed item (name is the resource type, desc its label), and whether
 * its tab is picked.
 */
public class UserInfoType {
    private String name;
    private String desc;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
