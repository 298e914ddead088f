package com.obleren.epocket.features.user.userInfo.model;

/**
 * The reply to creating or renaming a drug folder: the folder's id.
 */
public class UserInfoModifyDrugFav {
    private int favoriteId;

    public int getFavoriteId() {
        return favoriteId;
    }
}
