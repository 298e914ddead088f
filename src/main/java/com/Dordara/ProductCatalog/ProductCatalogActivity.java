/*
 * Shows a product's catalogue as an indented tree inside one ListView, expanding and collapsing
 * directories in place. onCreate reads the product from the launching intent, and onResume starts
 * GetProductCatalogItemDataAsyncTask to load the top-level rows while none are shown. groupList
 * holds the visible rows and is the same list object the adapter displays, so each change to it is
 * followed by notifyDataSetChanged. nodeList collects the nodes fetched since the last top-level
 * load. Tapping a directory inserts or removes its descendants in groupList, while tapping a leaf
 * opens a column list page for that entry.
 */
package com.Dordara.ProductCatalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.Guide.GuideColumnListActivity;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ProductCatalogDAO;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName ProductCatalogActivity
 * @Description 各产品的目录页面
 */
public class ProductCatalogActivity extends MenuBaseActivity
{
    private ListView listView;// 列表
    private ProductCatalogListAdapter pclAdapter;// 列表适配器
    private Context mcontext;// 上下文
    /**
     * The launching intent, read in onCreate and handed back unchanged as the result in
     * FinishActivity.
     */
    private Intent homeIntent = null;// 记录由哪个页面跳转过来的
    private String TAG = ProductCatalogActivity.class.getSimpleName();

    /**
     * Rows currently shown, in display order; the adapter holds this same list, so it is changed
     * in place and never reassigned.
     */
    private List<ProductCatalogVO> groupList = new ArrayList<ProductCatalogVO>();// 外层显示的组件列表
    /**
     * Nodes of any depth loaded since the last top-level load; expanding a directory picks its
     * children from here.
     */
    private List<ProductCatalogVO> nodeList = new ArrayList<ProductCatalogVO>();// 全部节点列表
    /**
     * Parent id that requests the top-level rows; onPostExecuteUtil compares against it to decide
     * whether to replace or extend the lists.
     */
    private final static int ParentId = -1;

    /**
     * Set in onCreate; resume, pause and the search button check it for null before use.
     */
    private ProductVO product = null;// 产品对象-ProductCatalog对应的产品

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;
        CloseActivityClass.activityList.add(this);

        // initView runs before product is read, which works because the listeners only read
        // product when a row or button is clicked.
        initView();

        // get intent
        homeIntent = getIntent();

        // The launching intent is expected to carry a bundle under "ProductBundle" holding a
        // serialized ProductVO under "Product".
        Bundle bundle = homeIntent.getBundleExtra("ProductBundle");
        product = (ProductVO) bundle.getSerializable("Product");
    }

    /**
     * @Title: initView
     * @Description: 适配UI、界面按钮监听等基本初始化工作……
     * @return void 返回类型
     */
    private void initView()
    {
        // 设置顶部
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.common_navigate_search_btn);

        View mainView = LayoutInflater.from(mcontext).inflate(
                R.layout.product_catalog_list_main, null);
        mainlayout.addView(mainView);

        listView = (ListView) findViewById(R.id.product_catalog_list_main_listview);
        // The adapter is given groupList itself, so the list shows that list's current contents
        // after each notifyDataSetChanged.
        pclAdapter = new ProductCatalogListAdapter(mcontext,
                R.layout.product_catalog_item, groupList);
        listView.setAdapter(pclAdapter);
        // 目录列表点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // position indexes groupList, since the adapter's getItem reads straight from it.
                ProductCatalogVO prodictCatalog = (ProductCatalogVO) parent
                        .getItemAtPosition(position);

                // 点击的是目录
                if (prodictCatalog.getStatus() != ProductCatalogVO.NOChildNode)
                {
                    if (prodictCatalog.isExpanded())
                    {// 已经展开，收起
                        prodictCatalog.setExpanded(false);
                        ArrayList<ProductCatalogVO> collapsedRows = new ArrayList<ProductCatalogVO>();
                        // Scans forward while rows are deeper than the clicked one and stops at
                        // the first row at the same or a shallower level. Example: clicked row at
                        // position 2 with level 0, rows 3 and 4 at levels 1 and 2, row 5 at level
                        // 0; rows 3 and 4 are collected.
                        for (int i = position + 1; i < groupList.size()
                                && prodictCatalog.getDirlevel() < groupList.get(
                                        i).getDirlevel(); i++)
                        {
                            collapsedRows.add(groupList.get(i));
                        }
                        // Rows are gathered first and removed afterwards so the indices stay valid
                        // during the scan.
                        groupList.removeAll(collapsedRows);
                        pclAdapter.notifyDataSetChanged();
                    }
                    else
                    {// 没有展开或者之前没有展开过,展开
                        prodictCatalog.setExpanded(true);
                        int level = prodictCatalog.getDirlevel();
                        int nextLevel = level + 1;

                        // 获取子节点列表
                        List<ProductCatalogVO> productCatalogList = ProductCatalogDAO
                                .getInstance(mcontext)
                                .SelectAllProductCatalogs(
                                        FunctionVO.FunctionProductID
                                                .matchKey(prodictCatalog
                                                        .getProductid()),
                                        prodictCatalog.getId());
                        // Children are queried from the DAO right here in the click handler, by
                        // the row's product and id. Reversing them before they enter nodeList
                        // pairs with the insert at position + 1 below. Example: DAO order A, B, C
                        // becomes C, B, A; inserting C, then B ahead of it, then A ahead of that
                        // leaves A, B, C under the directory.
                        Collections.reverse(productCatalogList);

                        for (ProductCatalogVO productCatalog : productCatalogList)
                        {
                            // contains relies on ProductCatalogVO equality, so a child fetched by
                            // an earlier expansion keeps its place in nodeList and is not added
                            // twice.
                            if (!nodeList.contains(productCatalog))
                            {
                                nodeList.add(productCatalog);
                            }
                        }

                        // All of nodeList is scanned, not only the fresh query result, so children
                        // fetched earlier are reinserted too. Each one is reset to collapsed at
                        // the clicked row's level plus one, so deeper levels open only when
                        // clicked again.
                        for (ProductCatalogVO prodictCategoryItem : nodeList)
                        {
                            // 属于该节点的子节点，每项都插在当前节点之后，逆序添加后恢复原顺序
                            if (prodictCategoryItem.getParentid() == prodictCatalog
                                    .getId())
                            {
                                prodictCategoryItem.setDirlevel(nextLevel);
                                prodictCategoryItem.setExpanded(false);
                                groupList.add(position + 1,
                                        prodictCategoryItem);
                            }
                        }
                        pclAdapter.notifyDataSetChanged();
                    }

                }
                // 点击的是文章（不存在子目录）
                else
                {
                    // 统计数据
                    EpStatisticsUtility.onEvent(mcontext, "\u76ee\u5f55\u9875\u9762", "\u5217\u8868\u9879"
                            + product.getProductname() + "--"
                            + prodictCatalog.getDirname());
                    
                    // A leaf passes the tapped entry to the next page under
                    // "ProductCatalogBundle"/"ProductCatalog"; entries with product id 6 go to
                    // GuideColumnListActivity and every other entry goes to
                    // ProductColumnListActivity.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ProductCatalog", prodictCatalog);// 目录实例化
                    intent.putExtra("ProductCatalogBundle", bundle);
                    
                    if (prodictCatalog.getProductid() == 6)
                    {
                    	intent.setClass(mcontext, GuideColumnListActivity.class);                    	
                    }
                    else
                    {
                    	intent.setClass(mcontext, ProductColumnListActivity.class);
                    }
                    
                    startActivityForResult(intent, 0);
                    // 添加切换动画
                    TransitionUtility.RightPushInTrans(ProductCatalogActivity.this);
                }
            }
        });

        // 左边按钮监听
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Goes through FinishActivity so the result and animation match the back key.
                FinishActivity();
            }
        });

        // 右边按钮监听（搜索）
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // 统计数据
                EpStatisticsUtility.onEvent(mcontext, "\u76ee\u5f55\u9875\u9762", "\u641c\u7d22\u6309\u94ae");
                // Search needs the product id, so the button does nothing when no product was
                // given.
                if (product != null)
                {
                    IntentToActUtil.getInstance().IntentToSearchActivity(
                            ProductCatalogActivity.this, product.getId());
                }
            }
        });

    }

    @Override
    protected void onResume()
    {
        // The page name passed on is the product name plus a fixed suffix, or null when there is
        // no product.
        super.onStaticResume(
                this,
                (product != null) ? product.getProductname() + "\u76ee\u5f55\u9875"
                        : null);

        // Loads only while no rows are shown, so returning from a child page keeps the current
        // expansion. If a load yields no rows, the next resume tries again.
        if (groupList.isEmpty() && product != null)
        {
            groupList.clear();
            top_textview.setText(product.getProductname());
            // ParentId asks for the top level; the task takes no parameters of its own, hence the
            // empty array.
            new GetProductCatalogItemDataAsyncTask(product.getId(), ParentId)
                    .execute(new String[0]);
        }
    }

    @Override
    protected void onPause()
    {
        super.onStaticPause(
                this,
                (product != null) ? product.getProductname() + "\u76ee\u5f55\u9875"
                        : null);
    }

    /**
     * @Title: FinishActivity
     * @Description: Activity退出后的动画和销毁
     * @return void 返回类型
     */
    private void FinishActivity()
    {
        // Hands the launching intent back unchanged with RESULT_OK before finishing.
        setResult(RESULT_OK, homeIntent);
        finish();

        // 添加切换动画
        TransitionUtility.BoxZoomOutInTrans(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first, non-repeated back press finishes the page, so holding the key does not
        // call FinishActivity again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            FinishActivity();
        }
        // Returns false for every key, including back, so no key is reported as consumed.
        return false;
    }

    /**
     * @ClassName GetProductCatalogItemDataAsyncTask
     * @Description 异步数据获得，用于更新目录列表
     */
    private class GetProductCatalogItemDataAsyncTask
            extends
            BaseAsyncTask<String, Integer, List<ProductCatalogVO>>
    {
        /**
         * Product and parent of the rows to fetch; a parentId equal to ParentId marks a top-level
         * load.
         */
        private int productId = 0;
        private int parentId = 0;

        public GetProductCatalogItemDataAsyncTask(int productId, int parentId)
        {
            super(mcontext, true, false);
            this.productId = productId;
            this.parentId = parentId;
        }

        @Override
        public List<ProductCatalogVO> doInBackground(String... params)
        {
            List<ProductCatalogVO> productCatalogList = new ArrayList<ProductCatalogVO>();

            // Queries the DAO by the product key built from productId and by parentId and returns
            // its list as is; a null result is handled in onPostExecuteUtil.
            productCatalogList = ProductCatalogDAO.getInstance(mcontext)
                    .SelectAllProductCatalogs(
                            FunctionVO.FunctionProductID.matchKey(this.productId),
                            this.parentId);

            return productCatalogList;
        }

        @Override
        protected void onPreExecuteUtil()
        {

        }

        @Override
        public void onPostExecuteUtil(List<ProductCatalogVO> list)
        {
            if (list != null)
            {
                // A top-level result replaces both lists so a reload never mixes old and new rows;
                // any other parent only extends nodeList and leaves the visible rows alone.
                if (parentId == ParentId)
                {
                    groupList.clear();
                    groupList.addAll(list);// 外壳填充完毕
                    // 所有结点填充
                    nodeList.clear();
                    nodeList.addAll(list);
                }
                else
                {
                    // 二级目录填充到所有结点中去
                    nodeList.addAll(list);
                }

            }
            else
            {
                // On a null result both lists stay as they were and a long toast is shown.
                Toast.makeText(mcontext,
                        "\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u8bd5", Toast.LENGTH_LONG).show();
            }

            // Runs on every outcome so the list view matches groupList.
            pclAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCanceledUtil()
        {

        }

    }
}
