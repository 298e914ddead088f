/*
 * Shows one tab of a product catalog as an expandable tree in a ListView, backed by a single list
 * that the adapter also holds. On first view creation with an empty list, it waits 500 ms and then
 * loads the tab's rows through GetProductCatalogItemDataAsyncTask. The load is keyed by the host
 * activity's product id and the tab catalog's id (or -1 when the tab has none), and the rows are
 * copied in via setList. Tapping a row with children expands it by inserting its children from the
 * product's database below it, or collapses it by removing the deeper rows that follow. Tapping a
 * leaf opens ProductColumnListActivity. The host must be a ProductTabBarCatalogActivity, and the
 * arguments must hold the TabBarVO under "tabbar_key".
 */
package com.Dordara.ProductTabBarCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.R;
import com.Dordara.util.TabBarVO;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabBarListFragment extends BaseFragment {
    private ListView mlistView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProductCatalogListAdapter mlistAdapter;
    /**
     * The adapter shares this list by reference, so it must be edited in place and never
     * reassigned. Each row's level and expanded flag define the visible tree.
     */
    private List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
    private TabBarVO tabBarVO;
    /**
     * Intent extra key under which the tab title is passed to the opened leaf screen.
     */
    public static final String CHECK_TYPE = "CheckType";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_catalog_list_main, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only while the list is empty, so a recreated view whose list already has rows
        // keeps them and keeps its expansion state.
        if (list == null || list.isEmpty()) {
            // After the 500 ms delay, the runnable reads the tab catalog and the product only at
            // that point. It does nothing if the fragment has no activity by then.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProductCatalogVO tabParentCatalog = (ProductCatalogVO) getTabBar().getObject();
                    if (getProduct() != null) {
                        if (tabParentCatalog == null) {
                            new GetProductCatalogItemDataAsyncTask(getProduct().getId()).executeSelector();
                        } else {
                            new GetProductCatalogItemDataAsyncTask(getProduct().getId(), tabParentCatalog.getId()).executeSelector();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Returns the host activity's product, or null while detached; the cast fails if the host is
     * another activity type.
     */
    private ProductBean getProduct() {
        if (getActivity() != null) {
            return ((ProductTabBarCatalogActivity) getActivity()).getProduct();
        }
        return null;
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh only hides the spinner; the load task disables the layout once it
        // finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        mlistView = (ListView) view.findViewById(R.id.product_catalog_list_main_listview);
        // Passing the tab object makes rows directly under the tab's catalog use top-level
        // styling.
        mlistAdapter = new ProductCatalogListAdapter(getActivity(), R.layout.product_catalog_item, list, getTabBar());
        mlistView.setAdapter(mlistAdapter);
        mlistAdapter.notifyDataSetChanged();
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks whose position lies outside the current list.
                if (list != null && !list.isEmpty() && position < list.size()) {
                    ProductCatalogVO productCatalogVO = (ProductCatalogVO) parent.getItemAtPosition(position);
                    // Leaf rows open the column list; rows with children toggle expansion in
                    // place.
                    if (!productCatalogVO.isHasChild()) {
                        if (getActivity() != null) {
                            StatisticsUtil.UMStatistics(getActivity(), "产品目录页面", "进入子目录：" + getProduct().getProductName() + productCatalogVO.getCatalogName());
                        }

                        trackPageView(getTabBar(), String.valueOf(productCatalogVO.getId()));

                        // The catalog row travels inside a nested bundle under
                        // "ProductCatalogBundle", so the receiver must read that bundle first. The
                        // tab title rides along under CHECK_TYPE.
                        Intent intent = new Intent(getActivity(), ProductColumnListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("ProductCatalog", productCatalogVO);
                        intent.putExtra("ProductCatalogBundle", mBundle);
                        intent.putExtra(CHECK_TYPE, getTabBar().getTabTitle());
                        startActivity(intent);
                    } else {
                        //合并折叠
                        if (productCatalogVO.isExpanded()) {
                            productCatalogVO.setExpanded(false);
                            ArrayList<ProductCatalogVO> collapsedRows = new ArrayList<ProductCatalogVO>();
                            // Removes every following row that is deeper than the tapped one,
                            // meaning all shown descendants. For example, with the tapped row at
                            // level 0 in position 2, rows 3 and 4 at level 1 and row 5 at level 0,
                            // rows 3 and 4 are removed and the scan stops at 5.
                            int nextpositon = position + 1;
                            while (nextpositon < list.size() && productCatalogVO.getCataloglevel() < list.get(nextpositon).getCataloglevel()) {
                                collapsedRows.add(list.get(nextpositon));
                                nextpositon++;
                            }
                            list.removeAll(collapsedRows);
                            notifyDataSetChanged();
                        } else {//展开子目录
                            if (getActivity() != null) {
                                StatisticsUtil.UMStatistics(getActivity(), "药典页面", "点击展开");
                            }
                            productCatalogVO.setExpanded(true);
                            List<ProductCatalogVO> children = null;
                            // Children are placed one level deeper than the tapped row, whatever
                            // level the database reports.
                            int catalevel = productCatalogVO.getCataloglevel() + 1;
                            // The product id selects which database to query for rows whose parent
                            // id is the tapped row's id.
                            if (getProduct().getId() == 5) {
                                List<DrugCategoryBean> drugtemp = DrugDbController.getInstance().getDrugCategorysByPID(productCatalogVO.getId());
                                children = getDrugCategoryToProductCatalog(drugtemp);
                            } else if (getProduct().getId() == 3) {
                                List<TestCategoryBean> testtemp = TestDbController.getInstance().getTestCategorysByPID(productCatalogVO.getId());
                                children = getTestCategoryToProductCatalog(testtemp);
                            } else if (getProduct().getId() == 7) {
                                List<CalculatorCategoryBean> calculatorTemp = CalculatorDBController.getInstance().getCalculatorCategorysByPid(productCatalogVO.getId());
                                children = getCalculatorCategoryToProductCatalog(calculatorTemp);
                            }
                            // Reversing first and then inserting each child at position + 1 keeps
                            // the query order. Children A, B, C become C, B, A, and inserting C,
                            // then B, then A right after the parent yields A, B, C.
                            Collections.reverse(children);
                            for (ProductCatalogVO childCatalog : children) {
                                // Skips any returned row whose parent id does not match the tapped
                                // row.
                                if (childCatalog.getParentid() == productCatalogVO.getId()) {
                                    childCatalog.setCataloglevel(catalevel);
                                    childCatalog.setExpanded(false);
                                    list.add(position + 1, childCatalog);
                                }
                            }
                            notifyDataSetChanged();
                            // Scrolls so the expanded row sits at the top of the list.
                            getListView().setSelectionFromTop(position, 0);
                        }
                    }
                }
                // Every click is reported to the Sensors Data list tracker, including clicks
                // ignored above.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    /**
     * Copies into the existing list rather than replacing it, because the adapter reads this same
     * list object.
     */
    public void setList(List<ProductCatalogVO> mlist) {
        this.list.clear();
        this.list.addAll(mlist);
        if (mlistAdapter != null) {
            mlistAdapter.notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return mlistView;
    }

    public void notifyDataSetChanged() {
        if (mlistAdapter != null) {
            mlistAdapter.notifyDataSetChanged();
        }
    }

    public TabBarVO getTabBar() {
        if (tabBarVO == null) {
            // Reads the tab object from the arguments once and caches it; this throws if the
            // fragment has no arguments.
            tabBarVO = (TabBarVO) getArguments().getSerializable("tabbar_key");
        }
        return tabBarVO;
    }


    /**
     * Besides the common fields, maps the test bean's show-child flag to a catalog type: true
     * gives 0 and false gives 1.
     */
    private List<ProductCatalogVO> getTestCategoryToProductCatalog(List<TestCategoryBean> testCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (TestCategoryBean testCategoryBean : testCategoryBeans) {
            ProductCatalogVO productCatalogVO = new ProductCatalogVO();
            productCatalogVO.setId(testCategoryBean.getID());
            productCatalogVO.setParentid(testCategoryBean.getParentID());
            productCatalogVO.setCatalogName(testCategoryBean.getName());
            productCatalogVO.setProductid(3);
            productCatalogVO.setExpanded(false);
            productCatalogVO.setHasChild(testCategoryBean.isExistNextLevel());
            productCatalogVO.setCatalogtype(testCategoryBean.isShowChildTag() ? 0 : 1);
            list.add(productCatalogVO);
        }
        return list;
    }

    /**
     * Copies level, the show-child tag as catalog type, the new flag and the publish date
     * alongside the common fields.
     */
    private List<ProductCatalogVO> getDrugCategoryToProductCatalog(List<DrugCategoryBean> drugCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (DrugCategoryBean drugCategoryBean : drugCategoryBeans) {
            ProductCatalogVO productCatalogVO = new ProductCatalogVO();
            productCatalogVO.setId(drugCategoryBean.getID());
            productCatalogVO.setParentid(drugCategoryBean.getParentID());
            productCatalogVO.setCatalogName(drugCategoryBean.getName());
            productCatalogVO.setCataloglevel(drugCategoryBean.getCataloglevel());
            productCatalogVO.setCatalogtype(drugCategoryBean.getShowChildTag());
            productCatalogVO.setExpanded(false);
            productCatalogVO.setHasChild(drugCategoryBean.isExistNextLevel());
            productCatalogVO.setNew(drugCategoryBean.isNew());
            productCatalogVO.setProductid(5);
            productCatalogVO.setPubDate(drugCategoryBean.getPubDate());
            list.add(productCatalogVO);
        }
        return list;
    }

    /**
     * Copies the show-child tag into the catalog type alongside the common fields; level is left
     * unset.
     */
    private List<ProductCatalogVO> getCalculatorCategoryToProductCatalog(List<CalculatorCategoryBean> calculatorCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (CalculatorCategoryBean calculatorCategoryBean : calculatorCategoryBeans) {
            ProductCatalogVO catalogVO = new ProductCatalogVO();
            catalogVO.setId(calculatorCategoryBean.getID());
            catalogVO.setParentid(calculatorCategoryBean.getParentID());
            catalogVO.setCatalogName(calculatorCategoryBean.getName());
            catalogVO.setProductid(7);
            catalogVO.setExpanded(false);
            catalogVO.setHasChild(calculatorCategoryBean.isExistNextLevel());
            catalogVO.setCatalogtype(calculatorCategoryBean.getShowChildTag());
            list.add(catalogVO);
        }
        return list;
    }

    /**
     * Sends a page-view event for any of four fixed tab titles, adding the clicked row id for the
     * first three. Other titles, an empty title or a null tab send nothing.
     */
    private void trackPageView(TabBarVO tabBarVO, String productId) {
        if (tabBarVO == null) return;
        String tabTitle = tabBarVO.getTabTitle();
        if (TextUtils.isEmpty(tabTitle)) return;
        switch (tabTitle) {
            case "化学检查":
                Analyzer.trackPageView("page", "化学检查列表页", "item_nid", productId);
                break;
            case "物理检查":
                Analyzer.trackPageView("page", "物理检查列表页", "item_nid", productId);
                break;
            case "体格检查":
                Analyzer.trackPageView("page", "体格检查列表页", "item_nid", productId);
                break;
            case "计量工具":
                Analyzer.trackPageView("page", "计量工具列表页");
                break;
        }
    }

    /**
     * Loads one level of the catalog for the given product id: the rows whose parent id is
     * parentId, which is -1 when the task is built without one.
     */
    private class GetProductCatalogItemDataAsyncTask extends BaseAsyncTask<String, Integer, List<ProductCatalogVO>> {
        private int productId = 0;
        private int parentId = -1;

        public GetProductCatalogItemDataAsyncTask(int productId) {
            super(getActivity(), false, false);
            this.productId = productId;
        }

        public GetProductCatalogItemDataAsyncTask(int productId, int parentId) {
            super(getActivity(), false, false);
            this.productId = productId;
            this.parentId = parentId;
        }

        @Override
        public List<ProductCatalogVO> doInBackground(String... params) {
            List<ProductCatalogVO> productCatalogs = new ArrayList<ProductCatalogVO>();
            // An unknown product id returns the empty list, which onPostExecuteUtil then ignores.
            if (productId == 5) {
                List<DrugCategoryBean> drugCategoryBeans = DrugDbController.getInstance().getDrugCategorysByPID(parentId);
                productCatalogs = getDrugCategoryToProductCatalog(drugCategoryBeans);
            } else if (productId == 3) {
                List<TestCategoryBean> testCategoryBeans = TestDbController.getInstance().getTestCategorysByPID(parentId);
                productCatalogs = getTestCategoryToProductCatalog(testCategoryBeans);
            } else if (productId == 7) {
                List<CalculatorCategoryBean> beans = CalculatorDBController.getInstance().getCalculatorCategorysByPid(parentId);
                productCatalogs = getCalculatorCategoryToProductCatalog(beans);
            }
            return productCatalogs;
        }

        @Override
        public void onPostExecuteUtil(List<ProductCatalogVO> result) {
            // An empty or null result keeps the current rows. In every case the spinner stops and
            // pull-to-refresh is disabled.
            if (result != null && !result.isEmpty()) {
                setList(result);
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }

        @Override
        protected void onPreExecuteUtil() {
            // Shows the spinner while the query runs; the cancel and completion callbacks below
            // hide it again.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected void onCanceledUtil() {
            swipeRefreshLayout.setRefreshing(false);
        }

    }
}
