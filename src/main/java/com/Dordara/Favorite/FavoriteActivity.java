package com.Dordara.Favorite;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.R;
import com.Dordara.util.TabBarVO;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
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

    private final List<TabBarVO> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tab_bar_catalog);
        setMyTitle(getString(R.string.content_menu_fav));
        for (int productId : PRODUCT_IDS) {
            TabBarVO tab = new TabBarVO();
            tab.setTabId(productId);
            tab.setTabTitle(FunctionProductID.getProductName(productId));
            tabs.add(tab);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                FavoriteTabBarListFragment fragment = new FavoriteTabBarListFragment();
                Bundle args = new Bundle();
                args.putSerializable("tabbar_key", tabs.get(position));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTabTitle();
            }
        });
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
    }
}
