package com.Dordara.ProductTabBarCatalog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Dordara.BaseEpActivity;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.R;
import com.Dordara.util.TabBarVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品目录(extra "ProductBundle" 中的 "Product")：检验手册按一级分类分标签页，其他产品一个标签页；
 * 每页由 TabBarListFragment 列出分类
 */
public class ProductTabBarCatalogActivity extends BaseEpActivity {

    private ProductBean product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        setContentView(R.layout.product_tabbar_catalog_main);
        Bundle bundle = getIntent().getBundleExtra("ProductBundle");
        product = bundle == null ? null : (ProductBean) bundle.getSerializable("Product");
        TextView title = (TextView) findViewById(R.id.product_tabbar_catalog_title);
        findViewById(R.id.product_tabbar_catalog_back).setOnClickListener(v -> finish());
        if (product == null) {
            return;
        }
        title.setText(product.getProductName());
        final List<TabBarVO> tabs = getTabs();
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.product_tabbar_catalog_tabs);
        tabGroup.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.size(); i++) {
            RadioButton tab = new RadioButton(this);
            tab.setId(View.generateViewId());
            tab.setText(tabs.get(i).getTabTitle());
            final TabBarVO tabBarVO = tabs.get(i);
            tab.setOnClickListener(v -> showTab(tabBarVO));
            tabGroup.addView(tab);
            if (i == 0) {
                tab.setChecked(true);
            }
        }
        if (!tabs.isEmpty() && savedInstanceState == null) {
            showTab(tabs.get(0));
        }
    }

    private List<TabBarVO> getTabs() {
        List<TabBarVO> tabs = new ArrayList<TabBarVO>();
        if (product.getId() == 3) {
            for (TestCategoryBean bean : TestDbController.getInstance().getRootTestCategorys()) {
                ProductCatalogVO vo = new ProductCatalogVO();
                vo.setId(bean.getID());
                vo.setCatalogName(bean.getName());
                vo.setProductid(3);
                TabBarVO tab = new TabBarVO();
                tab.setTabId(3);
                tab.setTabTitle(bean.getName());
                tab.setObject(vo);
                tabs.add(tab);
            }
        } else {
            TabBarVO tab = new TabBarVO();
            tab.setTabId(product.getId());
            tab.setTabTitle(product.getProductName());
            tabs.add(tab);
        }
        return tabs;
    }

    private void showTab(TabBarVO tabBarVO) {
        TabBarListFragment fragment = new TabBarListFragment();
        Bundle args = new Bundle();
        args.putSerializable("tabbar_key", tabBarVO);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_tabbar_catalog_content, fragment).commitAllowingStateLoss();
    }

    public ProductBean getProduct() {
        return product;
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, 0, null);
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, 0, null);
    }
}
