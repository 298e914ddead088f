/*
 * Shows one catalog's column list. onCreate reads a serialized ProductCatalogVO from the launch
 * intent, uses its name as the screen title and places a ColumnListFragment into the layout's
 * container, passing it the intent's "CheckType" extra. The search menu item opens
 * SearchTabActivity using the catalog's product id. The back key ends the screen with RESULT_OK
 * and hands the launching intent back as the result data.
 */
package com.Dordara.ProductColumn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Dordara.ProductTabBarCatalog.ProductCatalogVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.StatisticsUtil;

public class ProductColumnListActivity extends EPocketBaseActivity {

    /**
     * Captured in onCreate so FinishActivity can return this same intent as the result data.
     */
    private Intent homeIntent = null;
    /**
     * Stays null when the bundle or its "ProductCatalog" entry is missing, and then the search
     * item only records tracking.
     */
    private ProductCatalogVO productCatalog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 友盟统计，检验手册二级页面
        StatisticsUtil.UMStatistics(mContext, "检验手册二级页面");
        // The content layout must be set before any fragment is added, because it holds the
        // container R.id.product_column_main_layout.
        this.initView();

        homeIntent = this.getIntent();
        Bundle bundle = homeIntent.getBundleExtra("ProductCatalogBundle");
        // Returning here leaves the layout on screen with no title and no fragment.
        if (null == bundle) {
            return;
        }
        this.productCatalog = (ProductCatalogVO) bundle.getSerializable("ProductCatalog");
        if (null != productCatalog) {
            setMyTitle(productCatalog.getCatalogName());
            String checkType = getIntent().getStringExtra("CheckType");
            // After recreation the fragment manager may already hold a restored fragment in the
            // container, so that one is reused instead of stacking a second.
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.product_column_main_layout);
            ColumnListFragment lFragment = existing instanceof ColumnListFragment
                    ? (ColumnListFragment) existing : new ColumnListFragment();
            // The check type is applied on every create, including to a reused fragment.
            lFragment.setCheckType(checkType);
            setFragmentView(R.id.product_column_main_layout, lFragment);
        }
    }

    /**
     * 显示fragment
     *
     * @param mlayout
     */
    public void setFragmentView(int mlayout, Fragment mfragment) {
        // A fragment that is already added, such as a reused one, is skipped, because adding the
        // same fragment twice throws IllegalStateException.
        boolean isAdd = mfragment.isAdded();
        if (!isAdd) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(mlayout, mfragment);
            transaction.show(mfragment);
            // This commit does not throw if it runs after state was saved, but the change can be
            // lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            EpStatisticsUtility.onEvent(mContext, "产品列表页面", "搜索按钮");
            if(null!=productCatalog){
                // The search source comes from getSource, so any product id other than 3 or 7
                // passes null.
                SearchTabActivity.showSearch(this, MenuCategory.valueOf(productCatalog.getProductid()), getSource(productCatalog.getProductid()));
            	
            }
            // The event is tracked and returns true, so the superclass never sees the search item.
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        boolean success = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);

        return success;
    }

    private void initView() {
        this.setContentView(R.layout.product_column_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The result is set before finish() so the caller receives RESULT_OK together with the
     * original intent, and then the transition is applied.
     */
    private void FinishActivity() {
        setResult(Activity.RESULT_OK, this.homeIntent);
        finish();
        TransitionUtility.LeftPushInTrans(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if there is no other key pressed and the back key is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            FinishActivity();

        }
        // super.onKeyDown is never called, and false is returned for every key, including a
        // handled back press.
        return false;
    }

    /**
     * Maps a product id to a search-source label, for example 3 gives the inspection-list label
     * and 7 the measuring-tool list label, and any other id gives null.
     */
    private String getSource(int productId) {
        if (3 == productId) {
            return "检验列表页";
        } else if (7 == productId) {
            return  "计量工具列表页";
        }
        return null;
    }
}
