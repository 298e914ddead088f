/*
 * Opens one item of a calculator, inspection or drug column and runs its favourite menu entry.
 * onCreate reads the product and item ids from the intent, letting a bundled ProductColumnVO
 * override the product, title and type. It then picks the detail fragment by product id. The fav
 * fields hold what the favourite action works on; updateFavLogo rewrites them, re-reads the stored
 * state and rebuilds the menu, and onResume calls it again.
 */
package com.Dordara.ProductDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.Favorite.FavCatalogActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.UserRepository;

/**
 * 计算器、检验项目与药品栏目的详情页。按产品打开对应的详情 Fragment：计算器为网页，检验与药品为字段列表。
 */
public class ColumnDetailActivity extends EPocketBaseActivity {

    private Fragment detailFragment;
    private ContentDisplayAction contentDisplayAction;
    private String itemTitle;
    private int favProductId;
    private int favItemId;
    private int favCatalogId;
    private int favType;
    private boolean isFav;

    /**
     * The item id travels as a string and onCreate parses it to an int, so it must hold digits. No
     * column bundle is added, so the title stays unset and favType stays 0.
     */
    public static Intent getStartIntent(Context context, String itemId, int productId, String source) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra("webinfoid_key", itemId);
        intent.putExtra("catid_key", productId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);
        // Falls back to -1 without the extra; a bundled column replaces it.
        int productId = getIntent().getIntExtra("catid_key", -1);
        Bundle bundle = getIntent().getBundleExtra("ProductColumnBundle");
        ProductColumnVO column = bundle != null ? (ProductColumnVO) bundle.getSerializable("ProductColumn") : null;
        if (column != null) {
            productId = column.getProductId();
            favType = column.getType();
            setTitle(column.getTitle());
            setItemTitle(column.getTitle());
        }
        // The item id is taken from the intent even when a column is bundled, so "webinfoid_key"
        // is always needed.
        int itemId = Integer.parseInt(getIntent().getStringExtra("webinfoid_key"));
        // 收藏 acts on the item opened, however the page is opened; the fragments may set it again.
        updateFavLogo(productId, itemId, 0);
        // Any product that is not the measure tool or the inspection manual, -1 included, gets the
        // drug list.
        if (productId == MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId()) {
            detailFragment = new ColumnDetailWebFragment();
            // The calculator's page is fetched once; the fragment shows it when the file is written.
            if (column == null) {
                // Without a bundle, the download gets a column built from the two ids, with the
                // other two arguments null.
                column = new ProductColumnVO(productId, itemId, null, null);
            }
            ColumnDetailWebFragment.doDownloadFile(column);
        } else if (productId == MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId()) {
            detailFragment = new TestColumnDetailListFragment();
        } else {
            detailFragment = new DrugColumnDetailListFragment();
        }
        contentDisplayAction = new ContentDisplayAction(this);
        contentDisplayAction.setmContentDisplayActionListener(new ContentDisplayAction.OnContentDisplayActionEventListener() {
            @Override
            public void onTextSizeToggleBtnChanged(int textSize) {
                // Only the web fragment takes the text size; list fragments ignore the toggle.
                if (detailFragment instanceof ColumnDetailWebFragment) {
                    ((ColumnDetailWebFragment) detailFragment).ChangeTextSize(textSize);
                }
            }
        });
        addFragment(R.id.panel_column_detail, detailFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 收藏 shows what the folder picker stored.
        updateFavLogo(favProductId, favItemId, favCatalogId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setMyTitle(title == null ? null : title.toString());
    }

    public void setItemTitle(String title) {
        itemTitle = title;
    }

    public ContentDisplayAction getContentDisplayAction() {
        return contentDisplayAction;
    }

    /**
     * Reads whether the item is in the user's local favourites and shows it on the menu.
     */
    public void updateFavLogo(int productId, int itemId, int catalogId) {
        favProductId = productId;
        favItemId = itemId;
        favCatalogId = catalogId;
        // The state depends on the user, item and product; catalogId is only kept for the insert
        // path.
        isFav = FavDBController.getInstance().isExistFav(favUserId(), itemId, productId, null);
        invalidateOptionsMenu();
    }

    /** A drug's folders are the older user's, as FavCatalogActivity files them. */
    private int favUserId() {
        // Drugs use the id from UserInfoShareprefrence and other products the one from
        // UserRepository. Lookup, delete and insert all call this, so they agree.
        return favProductId == MenuCategory.MENU_CATEGORY_DRUG.getProductId()
                ? UserInfoShareprefrence.getInstance(this).getUserId() : UserRepository.getInstance().getUserId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_column_detail, menu);
        // Reads isFav, which updateFavLogo sets before it invalidates the menu.
        menu.findItem(R.id.action_fav).setTitle(isFav ? R.string.content_menu_unfav : R.string.content_menu_fav);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_font) {
            contentDisplayAction.show(findViewById(R.id.panel_column_detail));
            return true;
        } else if (item.getItemId() == R.id.action_fav && favItemId > 0) {
            int userId = favUserId();
            if (isFav) {
                FavDBController.getInstance().softDeleteFav(userId, favProductId, favItemId);
            } else if (favProductId == MenuCategory.MENU_CATEGORY_DRUG.getProductId()) {
                // a drug is filed by its type under the folder that the user picks
                startActivity(new Intent(this, FavCatalogActivity.class).putExtra("itemid_key", favItemId)
                        .putExtra("productid_key", favProductId).putExtra("type_key", favType));
            } else {
                // The title may be null when no column was bundled, since only that path sets
                // itemTitle.
                FavDBController.getInstance().insertFavWithSimpleData(favItemId, userId, favProductId, favCatalogId,
                        itemTitle, FavCataDBController.FavCata_defaultUID);
            }
            // For a drug the picker has only been started, so this re-read comes before any choice
            // there; onResume reads again on return.
            updateFavLogo(favProductId, favItemId, favCatalogId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
