package com.obleren.epocket.features.favourate.model;

/**
 * 药品在各收藏夹中的收藏状态
 */
public class DrugFavCatalogStatusListBean {
}
