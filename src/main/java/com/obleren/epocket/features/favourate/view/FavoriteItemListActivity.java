/*
 * Hosts the favourites fragment for one category on a titled screen. getStartIntent rejects a null
 * category. If the extra is still missing, onCreate closes the screen before it sets the title.
 * The fragment is added only when the container holds none, so after recreation the restored
 * fragment is kept and no second copy is added.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.utils.Preconditions;

public class FavoriteItemListActivity extends EPocketBaseActivity {
    private MenuCategory menuCategory;

    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    public static Intent getStartIntent(Context context, MenuCategory category) {
        Preconditions.checkNotNull(category);
        Intent intent = new Intent(context, FavoriteItemListActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_item_list);
        menuCategory = (MenuCategory) getIntent().getSerializableExtra(EXTRA_CATEGORY);
        if (menuCategory == null) {
            finish();
            return;
        }
        // The title resource is formatted with the category's display name.
        setMyTitle(getString(R.string.title_activity_fav_item_list, menuCategory.getCategoryName()));
        FavoriteListFragment fragment = (FavoriteListFragment) getSupportFragmentManager().findFragmentById(R.id.rootView);
        if (fragment == null) {
            fragment = FavoriteListFragment.newInstance(menuCategory);
            addFragment(R.id.rootView, fragment);
        }
    }

}
