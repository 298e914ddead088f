/*
 * Hosts the purchased-books screen. onCreate sets the shared detail layout and title, then reuses
 * a BoughtBookFragment found by its class-name tag or adds a new one to the container. The search
 * menu item opens the book search tab, and every menu selection is reported to the analytics
 * helper.
 */
package com.obleren.epocket.features.book.bought;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;

/**
 * 描述：    我的图书馆的已购图书
 */

public class BoughtBookActivity extends EPocketBaseActivity {
    private BoughtBookFragment boughtBookFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        setMyTitle(getResources().getString(R.string.my_bought_book));
        // Looking the fragment up by tag first keeps a second copy from being added when the
        // activity is recreated and the fragment manager has already restored the old one.
        boughtBookFragment =
                (BoughtBookFragment) getSupportFragmentManager().findFragmentByTag(BoughtBookFragment.class.getName());
        if (boughtBookFragment == null) {
            boughtBookFragment = BoughtBookFragment.newInstance();
            addFragment(R.id.panel_detail_container, boughtBookFragment, BoughtBookFragment.class.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is handled here and returns true, so the base class never sees it; any other item
        // goes to super, and tracking runs after handling in both paths.
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "已购图书页");
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }
}
