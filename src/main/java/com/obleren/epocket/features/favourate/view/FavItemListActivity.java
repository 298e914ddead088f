/*
 * Shows the favorites of one MenuCategory by hosting a FavListFragment under a title naming that
 * category. getStartIntent builds the launching intent and rejects a null category; onCreate reads
 * the category back and closes the screen if it is missing.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.utils.Preconditions;

import java.io.Serializable;

public class FavItemListActivity extends EPocketBaseActivity {
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private MenuCategory menuCategory;

    public static Intent getStartIntent(Context context, MenuCategory menuCategory) {
        Preconditions.checkNotNull(menuCategory);
        Intent intent = new Intent(context, FavItemListActivity.class);
        intent.putExtra(EXTRA_CATEGORY, menuCategory);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_item_list);
        Serializable serializable = getIntent().getSerializableExtra(EXTRA_CATEGORY);
        menuCategory = (MenuCategory) serializable;
        if (menuCategory == null) {
            finish();
            return;
        }
        // The title resource takes the category name as its format argument.
        setMyTitle(getString(R.string.title_activity_fav_item_list, menuCategory.getCategoryName()));
        // A fragment is added only when rootView holds none, so one restored by the fragment
        // manager after recreation is reused instead of stacking a second copy.
        FavListFragment fragment = (FavListFragment) getSupportFragmentManager().findFragmentById(R.id.rootView);
        if (fragment == null) {
            addFragment(R.id.rootView, FavListFragment.newInstance(menuCategory));
        }
    }
}
