package com.obleren.epocket.features.favourate.model;

/**
 * The reply to adding a drug folder: its id.
 */
public class DrugFavCatalogResultBean {
    private int drugFavoriteId;

    public int getDrugFavoriteId() {
        return drugFavoriteId;
    }
}
