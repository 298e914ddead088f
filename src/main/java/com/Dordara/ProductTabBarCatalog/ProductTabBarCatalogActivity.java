/*
 * Builds one tab per root test category for product id 3, and otherwise a single tab named after
 * the product. It hands the tabs to showTabs, which fills the ViewPager and the tab strip. Each
 * tab carries the product id and a root ProductCatalogVO, which is null in the single-tab case,
 * and TabBarListFragment gets the tab as its "tabbar_key" argument.
 */
package com.Dordara.ProductTabBarCatalog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.R;
import com.Dordara.util.TabBarVO;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品目录页（检验手册的入口）：每个一级目录一个页签，页签内是 TabBarListFragment 的目录列表。
 * The product comes in the "Product" entry of the "ProductBundle" extra.
 */
public class ProductTabBarCatalogActivity extends EPocketBaseActivity {

    private ProductBean product;
    private final List<TabBarVO> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tab_bar_catalog);
        Bundle bundle = getIntent().getBundleExtra("ProductBundle");
        product = bundle == null ? null : (ProductBean) bundle.getSerializable("Product");
        if (product == null) {
            // Without a product nothing can be titled or looked up, so the screen closes at once.
            finish();
            return;
        }
        setMyTitle(product.getProductName());
        // Only id 3 gets category tabs; every other product falls through to the single tab.
        if (product.getId() == 3) {
            for (TestCategoryBean category : TestDbController.getInstance().getRootTestCategorys()) {
                ProductCatalogVO root = new ProductCatalogVO();
                root.setId(category.getID());
                root.setProductid(product.getId());
                root.setCatalogName(category.getName());
                tabs.add(newTab(category.getName(), root));
            }
        }
        // This also covers id 3 with no root categories, so the pager never has zero pages.
        if (tabs.isEmpty()) {
            tabs.add(newTab(product.getProductName(), null));
        }
        showTabs(this, tabs, TabBarListFragment.class);
    }

    /** One page a tab: a page fragment that reads its tab from "tabbar_key". */
    public static void showTabs(FragmentActivity activity, List<TabBarVO> tabs, Class<? extends Fragment> page) {
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // pages built earlier keep their old arguments. The tabs list must not change after this
        // call.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable("tabbar_key", tabs.get(position));
                // Fragment.instantiate needs the page class to have a public no-argument
                // constructor.
                return Fragment.instantiate(activity, page.getName(), args);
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
        PagerSlidingTabStrip tabStrip = activity.findViewById(R.id.tabs);
        // setShouldExpand makes the tabs share the strip's width.
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
    }

    private TabBarVO newTab(String title, ProductCatalogVO root) {
        TabBarVO tab = new TabBarVO();
        tab.setTabId(product.getId());
        tab.setTabTitle(title);
        tab.setObject(root);
        return tab;
    }

    public ProductBean getProduct() {
        return product;
    }
}
