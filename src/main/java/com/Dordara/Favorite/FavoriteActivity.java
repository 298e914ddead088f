/*
 * Builds one tab per product in PRODUCT_IDS, in the array's order, each titled with that product's
 * name. It hands the list to ProductTabBarCatalogActivity.showTabs with FavoriteTabBarListFragment
 * as each tab's page. The screen reuses the product catalog layout.
 */
package com.Dordara.Favorite;

import android.os.Bundle;

import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.Dordara.util.TabBarVO;
import com.obleren.epocket.base.EPocketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏（旧首页的“收藏”格）：每个产品一个页签，页签内是 FavoriteTabBarListFragment 的收藏列表。
 */
public class FavoriteActivity extends EPocketBaseActivity {

    /** The products whose favourites FavoriteTabBarListFragment can list. */
    private static final int[] PRODUCT_IDS = {FunctionProductID.productID_6, FunctionProductID.productID_3,
            FunctionProductID.productID_7, FunctionProductID.productID_5, FunctionProductID.productID_9,
            FunctionProductID.productID_10};

    /**
     * Filled once in onCreate; a recreated activity is a new instance and builds a new list.
     */
    private final List<TabBarVO> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tab_bar_catalog);
        setMyTitle(getString(R.string.content_menu_fav));
        for (int productId : PRODUCT_IDS) {
            TabBarVO tab = new TabBarVO();
            // The tab id carries the product id itself.
            tab.setTabId(productId);
            tab.setTabTitle(FunctionProductID.getProductName(productId));
            tabs.add(tab);
        }
        ProductTabBarCatalogActivity.showTabs(this, tabs, FavoriteTabBarListFragment.class);
    }
}
