/*
 * Shows drug categories as swipeable tabs, each tab a DrugCategoryListFragment. The starting tab
 * comes from the type code in the launch intent or, when none is given, from the position saved in
 * EPocketStorage the last time the user changed tabs. Type codes and tab positions are converted
 * both ways by getCurrentType and getPositionForDrugType, and the same code drives analytics
 * tracking for the shown tab. An optional ADBean passed at launch is only handed on to the search
 * screen.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;

public class DrugCategoryListActivity extends EPocketBaseActivity {
    public static final String DRUG_TYPE = "drugType";
    /**
     * Prefixed with the class name so the stored int does not clash with other keys in the shared
     * storage.
     */
    private static final String KEY_LAST_POSITION = DrugCategoryListActivity.class.getName() + ".KEY_LAST_POSITION";

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Null when the activity was started through the two-argument go.
     */
    private ADBean adBean;

    public static void go(Activity activity, String mDrugType) {
        Intent goIntent = new Intent();
        goIntent.setClass(activity, DrugCategoryListActivity.class);
        goIntent.putExtra(DRUG_TYPE, mDrugType);
        activity.startActivity(goIntent);
    }

    public static void go(Activity activity, String mDrugType, ADBean adRecord) {
        Intent goIntent = new Intent();
        goIntent.setClass(activity, DrugCategoryListActivity.class);
        goIntent.putExtra(DRUG_TYPE, mDrugType);
        goIntent.putExtra("RECOMMEND", adRecord);
        activity.startActivity(goIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_category_list);
        setMyTitle(R.string.title_activity_drug_category_list);
        // The extra key must match the one written by the three-argument go.
        adBean = (ADBean) getIntent().getSerializableExtra("RECOMMEND");
        // The adapter's field initializers read resources from this activity, so it can only be
        // built once the activity is being created.
        DrugCategoryAdapter adapter =  new DrugCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);

        int initPosition = initPosition();
        // Guards against a stored or mapped position outside the tab count, which comes from the
        // title array; for example a saved 5 with four titles is skipped, leaving the pager on tab
        // 0 with no page tracked.
        if (initPosition < adapter.getCount()) {
            mViewPager.setCurrentItem(initPosition);
            // Tracked by hand because the page-change listener is registered only below and so
            // never sees this initial selection.
            trackDrugPage(getCurrentType(initPosition));
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saved on every selection, so a later launch without a type code reopens on the
                // last tab viewed.
                EPocketStorage.getInstance().storeIntValue(KEY_LAST_POSITION, position);
                trackDrugPage(getCurrentType(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int initPosition() {
        String type = getIntent().getStringExtra(DRUG_TYPE);
        // Empty covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(type)) {
            return EPocketStorage.getInstance().getIntValue(KEY_LAST_POSITION, 0);
        } else {
            return getPositionForDrugType(type);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is handled here without calling super; both branches still report the
        // menu click to the Sensors analytics helper.
        if (id == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_DRUG, "药典分类页", "", adBean);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * Inverse of getPositionForDrugType: positions 0 to 3 give "1", "2", "4", "3"; any other
     * position gives null, which trackDrugPage ignores.
     */
    private String getCurrentType(int position) {
        String type;
        switch (position) {
            case 0:
                type = "1";
                break;
            case 1:
                type = "2";
                break;
            case 2:
                type = "4";
                break;
            case 3:
                type = "3";
                break;
            default:
                type = null;
        }
        return type;
    }

    /**
     * Unknown codes fall back to position 0; for example "4" gives 2, and getCurrentType(2) gives
     * "4" back. A switch on a null string would throw, but initPosition only calls this with a
     * non-empty type.
     */
    private int getPositionForDrugType(String type) {
        int position;
        switch (type) {
            case "1":
                position = 0;
                break;
            case "2":
                position = 1;
                break;
            case "4":
                position = 2;
                break;
            case "3":
                position = 3;
                break;
            default:
                position = 0;
                break;
        }

        return position;
    }

    /**
     * Returns early for null or empty codes; an unmatched non-empty code falls through the switch
     * and records nothing.
     */
    private void trackDrugPage(String currentType) {
        if (TextUtils.isEmpty(currentType)) {
            return;
        }
        switch (currentType) {
            case "1" :
                Analyzer.trackDrug("type",
                        getResources().getString(R.string.drug_western), "page", "western_medicine_list");
                Analyzer.trackPageView("page", "西药药典分类页");
                break;
            case "2" :
                Analyzer.trackDrug("type",
                        getResources().getString(R.string.drug_chinese_western), "page", "medicine_list");
                Analyzer.trackPageView("page", "中成药药典分类页");
                break;
            case "3" :
                Analyzer.trackDrug("type",
                        getResources().getString(R.string.drug_chinese_prescription), "page", "dosimetry_list");
                Analyzer.trackPageView("page", "方剂药典分类页");
                break;
            case "4" :
                Analyzer.trackDrug("type",
                        getResources().getString(R.string.drug_chinese), "page", "herbal_medicine_list");
                Analyzer.trackPageView("page", "中药药典分类页");
                break;
        }
    }

    public class DrugCategoryAdapter extends FragmentStatePagerAdapter {


        /**
         * The titles set the tab count; TYPE_ARRAY is read at the same position, so it must have
         * at least as many entries.
         */
        private final String[] TITLE_ARRAY = getResources().getStringArray(R.array.drug_category_list);
        private final String[] TYPE_ARRAY = getResources().getStringArray(R.array.drug_category_type_list);

        public DrugCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The first argument is the type code derived from the position, the second the
            // matching entry of the type array.
            return DrugCategoryListFragment.newInstance(getCurrentType(position), TYPE_ARRAY[position]);
        }

        @Override
        public int getCount() {
            return TITLE_ARRAY.length;
        }
    }
}
