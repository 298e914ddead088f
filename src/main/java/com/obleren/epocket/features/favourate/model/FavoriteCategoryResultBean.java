package com.obleren.epocket.features.favourate.model;

import java.util.ArrayList;

/**
 * The user's favourites categories with their counts.
 */
public class FavoriteCategoryResultBean {
    private ArrayList<FavoriteCategory> favoriteCategories;

    public ArrayList<FavoriteCategory> getFavoriteCategories() {
        return favoriteCategories;
    }
}
