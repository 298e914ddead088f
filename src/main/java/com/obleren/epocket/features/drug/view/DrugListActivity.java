/*
 * Opens the drug list for one category. onCreate reads the category bean and drug type from the
 * Intent, sets the title and records a page view. It then reuses or adds a DrugListFragment and
 * wires a new DrugListPresenter to it. show is the launcher that fills the extras read here.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.presenter.DrugListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;

public class DrugListActivity extends EPocketBaseActivity {
    private static final String KEY_CATEGORY_BEAN = "KEY_CATEGORY_BEAN";
    private static final String KEY_DRUG_TYPE = "KEY_DRUG_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up first so a fragment restored by the FragmentManager is reused rather than
        // added twice.
        DrugListFragment fragment = (DrugListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_panel);
        DrugCategoryBean categoryBean = (DrugCategoryBean) getIntent().getSerializableExtra(KEY_CATEGORY_BEAN);
        // Without a category there is no id or title to load, so the page closes.
        if (categoryBean == null) {
            finish();
            return;
        }
        setMyTitle(categoryBean.getName());

        String drugType = getIntent().getStringExtra(KEY_DRUG_TYPE);
        //用户行为统计：药典列表页 pv
        trackDrugListPage(drugType, String.valueOf(categoryBean.getId()));

        if (fragment == null) {
            fragment = DrugListFragment.newInstance();
            addFragment(R.id.main_panel, fragment);
        }
        // Type and presenter are set on every onCreate, including the restored-fragment case,
        // because the fragment holds them only in fields. The fragment calls mPresenter.start from
        // onViewCreated, so the presenter has to be in place before its view is created.
        fragment.setType(drugType);
        DrugListPresenter presenter = new DrugListPresenter(fragment, categoryBean.getId(), drugType);
        fragment.setPresenter(presenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The search action is consumed here by returning true; other items go to the base
            // class and are tracked after its result.
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_DRUG, "药典列表页");
            SensorsDataAutoTrackHelper.trackMenuItem(this,item);
            return true;
        }
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return ret;
    }

    public static void show(Activity activity, DrugCategoryBean categoryBean, String drugType) {
        Intent intent = new Intent(activity, DrugListActivity.class);
        intent.putExtra(KEY_CATEGORY_BEAN, categoryBean);
        intent.putExtra(KEY_DRUG_TYPE, drugType);
        activity.startActivity(intent);

    }

    private void trackDrugListPage(String drugType, String id) {
        // Rejects null before the switch, since switching on a null String throws; codes outside 1
        // to 4 record nothing.
        if (TextUtils.isEmpty(drugType)) {
            return;
        }
        switch (drugType) {
            case "1":
                Analyzer.trackPageView("page", "西药药典列表页", "item_nid", id);
                break;
            case "2":
                Analyzer.trackPageView("page", "中成药药典列表页", "item_nid", id);
                break;
            case "3":
                Analyzer.trackPageView("page", "方剂药典列表页", "item_nid", id);
                break;
            case "4":
                Analyzer.trackPageView("page", "中药药典列表页", "item_nid", id);
                break;
        }
    }
}
