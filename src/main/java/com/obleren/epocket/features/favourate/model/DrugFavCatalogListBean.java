/*
 * Holds the folder list in drugFavoriteVoList, which is null until something fills it.
 */
package com.obleren.epocket.features.favourate.model;

import java.util.List;

/**
 * The user's drug folders.
 */
public class DrugFavCatalogListBean {
    private List<DrugFavCatalogBean> drugFavoriteVoList;

    public List<DrugFavCatalogBean> getDrugFavoriteVoList() {
        return drugFavoriteVoList;
    }
}
