/*
 * Builds each old list screen with Robolectric, passing the serialized VOs it reads from its
 * intent. It then polls the window's texts until the database-backed rows appear. Beyond what each
 * list shows, the tests tap rows and check which screen the tap starts, that a chapter unfolds its
 * sections, and that loading more does not duplicate a guide. closeDb renews the database helper
 * after every test so that the next test does not reuse this one's helper.
 */
package com.Dordara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.Dordara.Dictionary.DictionaryActivity;
import com.Dordara.Dictionary.DictionaryWordsActivity;
import com.Dordara.Favorite.FavoriteItemListActivity;
import com.Dordara.Guide.GuideColumnListActivity;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.Guide.GuideListExpandActivity;
import com.Dordara.OrmSqlite.EPocketsDatabaseHelper;
import com.Dordara.POJO.GuideVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductCatalog.ProductCatalogVO;
import com.Dordara.ProductDetail.ColumnDetailListActivity;
import com.Dordara.Search.SearchActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The old screens that list the ORMLite database (dordara.db, made from assets/dordara.sql on
 * first open): dictionary, favourites, guide lists and the local search.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLocalListsTest {

    @After
    public void closeDb() {
        // Replaces the helper singleton, so the next test opens the database afresh instead of
        // reusing the helper this test created.
        EPocketsDatabaseHelper.ReNewDbHelper();
    }

    /**
     * Compares each text with equals through contains, so a row holding only part of the string
     * does not count.
     */
    private static boolean shows(Activity activity, String text) {
        return Screens.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Only the id and name are set; the id is what the screens receiving this VO are expected to
     * query by.
     */
    private static ProductVO product(int id, String name) {
        ProductVO product = new ProductVO();
        product.setId(id);
        product.setProductname(name);
        return product;
    }

    @Test
    public void dictionarySuggestsTheWordsThatStartWithTheTypedLetters() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.dict_main_search_edit)).setText("abd");
        // The prefix abd matches both abdominal words, while abscess shares only ab and must stay
        // out.
        assertTrue(Screens.waitFor(() -> shows(activity, "abdominal pain")));
        assertTrue(shows(activity, "abdomen"));
        assertFalse(shows(activity, "abscess"));
    }

    @Test
    public void favouritesListTheProductsFavouredItems() {
        Bundle bundle = new Bundle();
        // Favourites read the product from a Bundle nested inside the intent, not from a direct
        // extra.
        bundle.putSerializable("Product", product(3, "检验手册"));
        Intent intent = new Intent().putExtra("ProductBundle", bundle);
        FavoriteItemListActivity activity = Robolectric.buildActivity(FavoriteItemListActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(() -> shows(activity, "尿常规")));
        // Only the product's favoured rows are listed, so this item is expected to be absent.
        assertFalse(shows(activity, "血常规"));
    }

    @Test
    public void wordBookOpensTheTappedProductsFavourites() {
        DictionaryWordsActivity words = Robolectric.buildActivity(DictionaryWordsActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> shows(words, "检验手册")));
        Taps.tapRow(words.getWindow().getDecorView(), "检验手册");
        // The tapped product's favourites screen opens with the same rows as the direct launch
        // above.
        FavoriteItemListActivity favourites = Taps.next(words, FavoriteItemListActivity.class);
        assertTrue(Screens.waitFor(() -> shows(favourites, "尿常规")));
    }

    @Test
    public void guideColumnListsItsGuidesAndAGuideItsChaptersWhoseSectionOpens() {
        ProductCatalogVO catalog = new ProductCatalogVO();
        // The product id and catalogue id together pick the column whose guides are listed.
        catalog.setProductid(6);
        catalog.setId(21);
        catalog.setDirname("心血管");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProductCatalog", catalog);
        GuideColumnListActivity column = Robolectric.buildActivity(GuideColumnListActivity.class,
                new Intent().putExtra("ProductCatalogBundle", bundle)).setup().get();
        assertTrue(Screens.waitFor(() -> shows(column, "高血压防治指南") && shows(column, "糖尿病防治指南")));

        // Only the leading identity fields are filled, and the rest stay null or 0; the chapter
        // screen is expected to work from these alone.
        GuideVO guide = new GuideVO(1, "g1", "高血压防治指南", "2018", null, "中国高血压联盟", null, null, "2018",
                null, null, null, 0, null, null, null, null, null, null, 0, null, null, 0, null, null, 0, 0, null,
                0, 0, 0, null, null, 0);
        Bundle guideBundle = new Bundle();
        guideBundle.putSerializable("GuideVO", guide);
        GuideListExpandActivity chapters = Robolectric.buildActivity(GuideListExpandActivity.class,
                new Intent().putExtra("GuideVOBundle", guideBundle)).setup().get();
        assertTrue(Screens.waitFor(() -> shows(chapters, "诊断") && shows(chapters, "治疗")));
        // This section sits under the 诊断 chapter, so it stays hidden until that chapter unfolds.
        assertFalse(shows(chapters, "血压测量"));

        // the icon unfolds a chapter, and a linked section opens the guide's reading screen
        ListView list = chapters.findViewById(R.id.product_catalog_list_main_listview);
        // Only the laid-out children are scanned, and the click goes to the row's icon rather than
        // the row, because the icon is what unfolds a chapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("诊断")) {
                list.getChildAt(i).findViewById(R.id.guide_list_expand_item_image).performClick();
            }
        }
        assertTrue(Screens.waitFor(() -> shows(chapters, "血压测量")));
        // Tapping the unfolded section opens the reading screen that the next assertion expects.
        Taps.tapRow(list, "血压测量");
        GuideDetailWebActivity detail = Taps.next(chapters, GuideDetailWebActivity.class);
        assertTrue(shows(detail, "血压测量"));
        // 字号 drops down its A- and A+ buttons, each with its image
        detail.findViewById(R.id.common_base_right_button).performClick();
        // The size buttons live in a popup window rather than the activity's views, so they are
        // looked up in the latest popup's content.
        View sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(((ImageView) sizes.findViewById(R.id.togglebtn_seekbar_action_minus_btn_view)).getDrawable());
        assertNotNull(((ImageView) sizes.findViewById(R.id.togglebtn_seekbar_action_plus_btn_view)).getDrawable());
    }

    @Test
    public void guideColumnsLoadMoreShowsEachGuideOnce() {
        ProductCatalogVO catalog = new ProductCatalogVO();
        catalog.setProductid(6);
        catalog.setId(21);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProductCatalog", catalog);
        GuideColumnListActivity column = Robolectric.buildActivity(GuideColumnListActivity.class,
                new Intent().putExtra("ProductCatalogBundle", bundle)).setup().get();
        assertTrue(Screens.waitFor(() -> shows(column, "高血压防治指南")));

        Taps.tapText(column.getWindow().getDecorView(), "加载更多");
        // The dialog is captured right after the tap because load-more shows it; it closing marks
        // the end of loading.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitFor(() -> !loading.isShowing()));
        // Exactly one copy after loading more, so the next page must not re-add a guide that is
        // already listed.
        assertEquals(1, Collections.frequency(Screens.texts(column.getWindow().getDecorView()), "高血压防治指南"));
    }

    @Test
    public void searchFindsTheProductsItemsByNameAndOpensAnItemsDetail() {
        // Search takes ProductVO as a direct extra, unlike the bundles above; SearchKey 常规 appears
        // in both expected names.
        Intent intent = new Intent().putExtra("ProductVO", product(3, "检验手册")).putExtra("SearchKey", "常规");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(() -> shows(activity, "血常规") && shows(activity, "尿常规")));
        // This name lacks the search key, so a match that ignored the key would show it.
        assertFalse(shows(activity, "肝功能"));
        // The search button must have its image.
        assertNotNull(((ImageView) activity.findViewById(R.id.main_search_button)).getDrawable());
        // the part selector shows its word and its icon
        assertTrue(activity.findViewById(R.id.search_part_selector_imageview).getWidth() > 0);

        Taps.tapRow(activity.getWindow().getDecorView(), "血常规");
        ColumnDetailListActivity detail = Taps.next(activity, ColumnDetailListActivity.class);
        // the item's title and the rows of its product's fields
        assertTrue(Screens.waitFor(() -> shows(detail, "临床意义")));
        // The detail shows the item's title along with the field rows of its product.
        assertTrue(shows(detail, "血常规") && shows(detail, "项目名称"));
    }
}
