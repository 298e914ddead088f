/*
 * Robolectric tests for the drug screens, each run against a stub server that is started and
 * stopped per test. They go through the newer path from the home tile (categories, paged list,
 * detail with its sections, flags and warning literature), the drug home reached by a push
 * message, a deep link into the older drug detail, and the older product catalogue whose 收藏 files
 * drugs into folders that FavoriteActivity lists. Further tests sync updated drugs into the
 * offline database and search it, open a detail with no network, and reload categories after the
 * server is stopped and started again. Screens are mostly reached with Taps.next, and some are
 * built directly with Robolectric.buildActivity. The colour helper compares the placeholder
 * colours of flag views between two screens.
 */
package com.obleren.epocket.features.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.Favorite.FavCatalogActivity;
import com.Dordara.Favorite.FavoriteActivity;
import com.Dordara.Favorite.NewFavCataActivity;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.detail.DrugScrollView;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.view.DrugActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.drug.view.DrugInfoTipsActivity;
import com.obleren.epocket.features.drug.view.DrugListActivity;
import com.obleren.epocket.features.drug.view.DrugWarningListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.widget.lv.RefreshListView;
import com.obleren.xDesign.loading.XLoading;
import com.welveza.push.PushMessagesBridgeActivity;
import com.welveza.push.XSLPushBridgeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/** The drug jobs: from the home tile categories, the paged list, the detail with its warning; the push's drug home; the deep link's older detail; the old catalogue drug's 收藏 in a folder. */
@RunWith(RobolectricTestRunner.class)
public class DrugJobsTest {

    @Before
    public void setUp() {
        // Started per test, so the no-network test below can stop and restart it without affecting
        // other tests.
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void categoriesThenListThenDetailWithItsWarning() {
        // Taps.fromHomeTile clicks the drugs tile and returns the category screen it starts.
        DrugCategoryListActivity categories = Taps.fromHomeTile(R.id.item_drugs, DrugCategoryListActivity.class);
        View root = categories.getWindow().getDecorView();
        assertTrue(Taps.waitShows(categories, "抗感染药"));
        Screens.print("drug categories", root);
        // The first tap opens the subcategories in the same activity; only the second tap starts
        // the drug list.
        Taps.tapRow(root, "抗感染药");
        assertTrue(Taps.waitShows(categories, "青霉素类"));
        Taps.tapRow(root, "青霉素类");

        DrugListActivity drugs = Taps.next(categories, DrugListActivity.class);
        assertTrue(Taps.waitShows(drugs, "阿莫仙 - 阿莫西林胶囊"));
        Screens.print("drug list", drugs.getWindow().getDecorView());
        // The row is picked by the brand name alone, which is part of the full 阿莫仙 - 阿莫西林胶囊 text.
        Taps.tapRow(drugs.getWindow().getDecorView(), "阿莫仙");

        DrugDetailPageActivity detail = Taps.next(drugs, DrugDetailPageActivity.class);
        // The warning banner's text marks the detail as loaded before its fields are checked.
        assertTrue(Taps.waitShows(detail, "该药品有相关警示文献"));
        View page = detail.getWindow().getDecorView();
        Screens.print("drug detail", page);
        assertTrue(Taps.shows(page, "【适应症】"));
        assertTrue(Taps.shows(page, "国药准字H00000001"));
        // it has no import code, and its specification shows no empty row for one
        assertFalse(page.findViewById(R.id.tv_import_code).isShown());
        // 目录 jumps to a section below the first screen, every row of the detail being laid out
        detail.findViewById(R.id.tv_detail_directory).performClick();
        RecyclerView sections = detail.findViewById(R.id.rv_drug_detail_category);
        // its sections stand one under another, each as high as its name, so several are in sight
        View second = sections.getChildAt(2);
        assertTrue(second != null && second.getBottom() <= sections.getHeight());
        // Scrolling to position 6 brings the 禁忌 section into view so it can be found and tapped.
        sections.scrollToPosition(6);
        assertTrue(Screens.waitFor(() -> Taps.shows(sections, "禁忌")));
        RecyclerView rows = detail.findViewById(R.id.detail_list);
        // Each adapter item must have a laid-out child, because the contraindication row is then
        // taken by its adapter position with getChildAt.
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        Taps.tapText(sections, "禁忌");
        // Position 7 of the detail rows holds 【禁忌】, as the next assertion confirms.
        View contraindications = rows.getChildAt(7);
        assertTrue(Taps.shows(contraindications, "【禁忌】"));
        DrugScrollView scroll = detail.findViewById(R.id.m_scroll_view);
        // The row begins below the first screen, so a scroll offset equal to its top shows that
        // the tap really scrolled to it.
        assertTrue(contraindications.getTop() > scroll.getHeight());
        assertEquals(contraindications.getTop(), scroll.getScrollY());
        // its OTC, pregnancy and lactation flags (OTC, B, L1) look unlike 络活喜's (prescription, C, L3)
        DrugDetailPageActivity.showDetail(drugs, "1", 1002, "络活喜", false);
        DrugDetailPageActivity amlodipine = Taps.next(drugs, DrugDetailPageActivity.class);
        // The lactation flag showing marks the second detail as filled in; its view may be null
        // until then.
        assertTrue(Screens.waitFor(() -> amlodipine.findViewById(R.id.iv_lactation) != null && amlodipine.findViewById(R.id.iv_lactation).isShown()));
        for (int flag : new int[] {R.id.iv_otc_type, R.id.iv_fda, R.id.iv_lactation}) {
            // colour asserts that each flag is shown and returns its placeholder colour, which
            // must differ between the two drugs for all three flags.
            assertNotEquals(colour(detail, flag), colour(amlodipine, flag));
        }
        // its pregnancy flag explains the level, which stands on the level's colour
        detail.findViewById(R.id.iv_fda).performClick();
        DrugInfoTipsActivity tips = Taps.next(detail, DrugInfoTipsActivity.class);
        // Only the top panel is searched for the level text, the part whose colour follows the
        // level.
        assertTrue(Taps.shows(tips.findViewById(R.id.panel_top_area), "B 级"));
        // Back on the first detail, the warning row opens the list of warning literature.
        Taps.tapRow(detail.getWindow().getDecorView(), "该药品有相关警示文献");
        DrugWarningListActivity warnings = Taps.next(detail, DrugWarningListActivity.class);
        assertTrue(Taps.waitShows(warnings, "阿莫西林短疗程治疗社区获得性肺炎的随机对照试验"));
        Screens.print("drug warnings", warnings.getWindow().getDecorView());
        Taps.tapText(warnings.getWindow().getDecorView(), "阿莫西林短疗程治疗社区获得性肺炎的随机对照试验");
        LiteratureDetailActivity literature = Taps.next(warnings, LiteratureDetailActivity.class);
        assertTrue(Taps.waitShows(literature, "3天与8天阿莫西林疗程在临床治愈率上无显著差异。"));
    }

    @Test
    public void aPushOpensTheDrugHomeWhoseTileOpensItsTypesCategories() {
        // The main tabs are started first, and the push bridge then receives JSON content naming
        // the drug home as its target.
        Screens.startToMainTabs();
        PushMessagesBridgeActivity push = Robolectric.buildActivity(PushMessagesBridgeActivity.class, new Intent()
                .putExtra(XSLPushBridgeActivity.EXTRA_CONTENT, "{\"intentType\":\"DRUG_INDEXPAGE\"}")).setup().get();
        DrugActivity home = Taps.next(push, DrugActivity.class);
        View root = home.getWindow().getDecorView();
        assertTrue(Taps.waitShows(home, "中成药"));
        Screens.print("drug home", root);
        home.findViewById(R.id.icon_drug_chinese).performClick();
        DrugCategoryListActivity categories = Taps.next(home, DrugCategoryListActivity.class);
        assertTrue(Taps.waitShows(categories, "补虚药"));
        Screens.print("chinese medicine categories", categories.getWindow().getDecorView());

        // the 方剂 tile opens the 方剂 tab, whose category lists its prescriptions
        home.findViewById(R.id.icon_drug_chinese_prescription).performClick();
        DrugCategoryListActivity prescriptions = Taps.next(home, DrugCategoryListActivity.class);
        ViewPager pager = Taps.find(prescriptions.getWindow().getDecorView(), ViewPager.class);
        // The current item's page title is read from the pager adapter, so the check doesn't
        // depend on the tab views.
        assertEquals("方剂", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(Taps.waitShows(prescriptions, "解表剂"));
        Taps.tapRow(prescriptions.getWindow().getDecorView(), "解表剂");
        assertTrue(Taps.waitShows(prescriptions, "辛温解表"));
        Taps.tapRow(prescriptions.getWindow().getDecorView(), "辛温解表");
        DrugListActivity drugs = Taps.next(prescriptions, DrugListActivity.class);
        assertTrue(Taps.waitShows(drugs, "麻黄汤"));
        Screens.print("prescriptions", drugs.getWindow().getDecorView());
    }

    @Test
    public void thePrescriptionDetailShowsItsFields() {
        // Gives the files directory reported free space: 1,048,576 blocks in all, 262,144 free and
        // available.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        MainTabActivity main = Screens.startToMainTabs();
        ProductColumnVO prescription = new ProductColumnVO(5, 1, "麻黄汤", null);
        prescription.setType(3);
        // as a favourite or history row opens it
        IntentUtil.goDetail(main, prescription);
        ColumnDetailActivity detail = Taps.next(main, ColumnDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "麻黄9g，桂枝6g，杏仁6g，炙甘草3g。"));
        assertTrue(Taps.shows(detail.getWindow().getDecorView(), "【组成】"));
        // its title shows
        assertEquals("麻黄汤", detail.getMyTitle());
        Screens.print("prescription", detail.getWindow().getDecorView());
    }

    @Test
    public void anOldCatalogueDrugIsFiledInAFolderThatTheOldFavouritesDrugTabLists() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        Screens.startToMainTabs();
        // signed in to the program, whose user the older favourites don't know
        Taps.signIn();
        // the old product home's 药品 tile
        ProductBean product = new ProductBean();
        product.setId(5);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Product", product);
        ProductTabBarCatalogActivity catalog = Robolectric.buildActivity(ProductTabBarCatalogActivity.class,
                new Intent().putExtra("ProductBundle", bundle)).setup().get();
        assertTrue(Taps.waitShows(catalog, "抗感染药"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(catalog, "头孢菌素类"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "头孢菌素类");
        ProductColumnListActivity drugs = Taps.next(catalog, ProductColumnListActivity.class);
        assertTrue(Taps.waitShows(drugs, "头孢克洛片"));
        Taps.tapRow(drugs.getWindow().getDecorView(), "头孢克洛片");
        // The detail is built directly from the intent that the list started and kept as a
        // controller, so it can be paused and resumed later to refresh its menu.
        ActivityController<ColumnDetailActivity> detail = Robolectric.buildActivity(ColumnDetailActivity.class, Screens.nextStarted(drugs)).setup();

        // 收藏 asks for the folder: the drug's category is offered and chosen
        shadowOf(detail.get()).clickMenuItem(R.id.action_fav);
        FavCatalogActivity folders = Taps.next(detail.get(), FavCatalogActivity.class);
        assertTrue(Taps.waitShows(folders, "抗感染药 - 头孢菌素类"));
        // a finger on its name unticks it, and a second ticks it again
        CheckBox offered = folders.findViewById(R.id.list_favcata_itemlayout_cb);
        Taps.touch(folders.findViewById(R.id.list_favcata_itemlayout_defaultfirstcata));
        assertFalse(offered.isChecked());
        Taps.touch(folders.findViewById(R.id.list_favcata_itemlayout_defaultfirstcata));
        assertTrue(offered.isChecked());
        Taps.tapText(folders.getWindow().getDecorView(), folders.getString(R.string.dialog_ok));
        // The detail is paused and resumed, and afterwards its menu is expected to offer 取消收藏.
        detail.pause().resume();
        assertTrue(Taps.waitShows(detail.get(), "取消收藏"));

        // another drug goes into a new folder, and only there
        Taps.tapRow(catalog.getWindow().getDecorView(), "青霉素类");
        ProductColumnListActivity penicillins = Taps.next(catalog, ProductColumnListActivity.class);
        assertTrue(Taps.waitShows(penicillins, "阿莫仙"));
        Taps.tapRow(penicillins.getWindow().getDecorView(), "阿莫仙");
        ColumnDetailActivity amoxian = Robolectric.buildActivity(ColumnDetailActivity.class, Screens.nextStarted(penicillins)).setup().get();
        // its 医保 flag (甲) and OTC flag (甲类) look unlike the cefaclor's (乙, prescription)
        assertTrue(Taps.waitShows(amoxian, "敏感菌所致的呼吸道、泌尿道感染。") && Taps.waitShows(detail.get(), "敏感菌引起的轻中度感染。"));
        for (int flag : new int[] {R.id.column_detail_list_main_headerview_flag_view_insuranceType, R.id.column_detail_list_main_headerview_flag_view_otc}) {
            assertNotEquals(colour(detail.get(), flag), colour(amoxian, flag));
        }
        // the header shows the drug's name, and no empty row for the alias that it hasn't
        TextView name = amoxian.findViewById(R.id.column_detail_list_main_headerview_txt_commonname);
        assertTrue(name.isShown() && name.getText().length() > 0);
        assertFalse(amoxian.findViewById(R.id.column_detail_list_main_headerview_txt_aliasname).isShown());
        shadowOf(amoxian).clickMenuItem(R.id.action_fav);
        FavCatalogActivity picker = Taps.next(amoxian, FavCatalogActivity.class);
        picker.findViewById(R.id.activity_favcatalog_layout_addnewcata).performClick();
        NewFavCataActivity add = Taps.next(picker, NewFavCataActivity.class);
        // a name with a symbol is warned about, and the warning goes once the name is mended
        EditText input = add.findViewById(R.id.activity_newfavcata_layout_inputbox);
        // The # makes the name invalid, and the warning shows at once; the mended name clears it.
        input.setText("常备药#");
        assertTrue(add.findViewById(R.id.activity_newfavcata_layout_warningtext).isShown());
        input.setText("常备药");
        assertFalse(add.findViewById(R.id.activity_newfavcata_layout_warningtext).isShown());
        assertNotNull(((ImageView) add.findViewById(R.id.activity_newfavcata_layout_back)).getDrawable());
        Taps.tapText(add.getWindow().getDecorView(), add.getString(R.string.confirm));
        // The new folder's result intent is handed to the picker by hand through its shadow,
        // because Robolectric passes no result between the two activities on its own.
        shadowOf(picker).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Taps.tapText(picker.getWindow().getDecorView(), picker.getString(R.string.dialog_ok));

        // the old 收藏 screen's 药典 tab lists it under the folder, and it opens from there
        ActivityController<FavoriteActivity> favourites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        View root = favourites.get().getWindow().getDecorView();
        Taps.tapText(root, "药典");
        assertTrue(Taps.waitShows(favourites.get(), "头孢克洛片"));
        assertTrue(Taps.waitShows(favourites.get(), "阿莫仙"));
        List<String> rows = Screens.texts(root);
        // The row right after the 常备药 heading must be 阿莫仙: if the heading is at index 4, the drug
        // must be at 5.
        assertEquals(rows.toString(), rows.indexOf("常备药") + 1, rows.indexOf("阿莫仙"));
        // The cefaclor's category folder is listed, while the penicillin category folder isn't,
        // since 阿莫仙 went only into the new folder.
        assertTrue(rows.toString(), rows.contains("抗感染药 - 头孢菌素类") && !rows.contains("抗感染药 - 青霉素类"));
        Taps.tapText(root, "头孢克洛片");
        ColumnDetailActivity again = Taps.next(favourites.get(), ColumnDetailActivity.class);
        assertTrue(Taps.waitShows(again, "敏感菌引起的轻中度感染。"));

        // 取消收藏 takes it out
        shadowOf(again).clickMenuItem(R.id.action_fav);
        // Pausing and resuming the favourites screen makes it list its rows again without the
        // removed drug, which the wait checks.
        favourites.pause().resume();
        assertTrue(Screens.waitFor(() -> !Taps.shows(root, "头孢克洛片")));
    }

    @Test
    public void aDeepLinkOpensTheOlderDrugDetail() {
        // The main tabs are started before the deep-link launch of a second MainTabActivity.
        Screens.startToMainTabs();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xsl-epocket://open-drug?itemId=1002&type=1"))).setup().get();
        DrugDetailActivity detail = Taps.next(main, DrugDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "络活喜"));
        assertTrue(Taps.waitShows(detail, "【适应症】"));
        Screens.print("older drug detail", detail.getWindow().getDecorView());
        // its specification shows its import code, and no empty row for the approval code that it hasn't
        assertTrue(Taps.shows(detail.getWindow().getDecorView(), "H20000003"));
        // This drug has an import code but no approval code, the opposite of the first test's
        // drug, so the hidden row is the approval one.
        assertFalse(detail.findViewById(R.id.tv_approval_code).isShown());
    }

    @Test
    public void theUpdateBannerSyncWritesTheServersNewDrugsIntoTheOfflineDatabase() {
        // Gives the files directory reported room so the offline database can be written, which
        // the no-network test below leaves out.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        MainTabActivity main = Screens.startToMainTabs();
        View banner = main.findViewById(R.id.panel_drug_update);
        // The update banner only turns visible after the server's update count arrives, hence the
        // wait.
        assertTrue(Screens.waitFor(() -> banner.getVisibility() == View.VISIBLE));
        assertTrue(Taps.shows(banner, "药典有 2 条更新"));
        main.findViewById(R.id.btn_drug_update).performClick();
        // The sync is finished once the latest updated drug read from the offline database is
        // 1005; toBlocking().first() takes the first value of the observable.
        assertTrue(Screens.waitFor(() -> DrugUtil.getLastUpdateDrug().toBlocking().first().getId() == 1005));
        // a synced drug is found by its name's characters, its pinyin and its function, and keeps its specification and main ingredient
        assertEquals(1004, DrugUtil.searchByChinese("硝苯", 1, null).toBlocking().first().get(0).getId());
        assertEquals(1004, DrugUtil.searchByChinese("", 1, "xiao'ben").toBlocking().first().get(0).getId());
        assertEquals(1004, DrugUtil.searchByEnglish("xbdp", 1).toBlocking().first().get(0).getId());
        assertEquals(1004, DrugUtil.searchByFunction("心绞痛", 1).toBlocking().first().get(0).getId());
        // The synced detail keeps one specification, its main ingredient and its cautions.
        DrugDetailResultBean synced = DrugUtil.queryDetailsByDrug(1004, "1").toBlocking().first();
        assertEquals(1, synced.getDrugSpecificationVoList().size());
        assertEquals("硝苯地平", synced.getDrugVo().getMainIngredient());
        assertEquals("低血压患者慎用。", synced.getDrugVo().getCautions());

        main.findViewById(R.id.item_drugs).performClick();
        DrugCategoryListActivity categories = Taps.next(main, DrugCategoryListActivity.class);
        assertTrue(Taps.waitShows(categories, "抗感染药"));
        Taps.tapRow(categories.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(categories, "头孢菌素类"));
        Taps.tapRow(categories.getWindow().getDecorView(), "头孢菌素类");
        DrugListActivity drugs = Taps.next(categories, DrugListActivity.class);
        // a full first page, then the second one
        RefreshListView list = drugs.findViewById(R.id.listView);
        // RefreshListView wraps its adapter in a HeaderViewListAdapter, so rows are counted on the
        // wrapped adapter and the header and footer aren't counted; the first page holds 20.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 20));
        Screens.print("offline drug list", drugs.getWindow().getDecorView());
        // The footer click loads the next page, which holds one more drug: 20 becomes 21.
        list.findViewById(R.id.app_comment_lv_footer).performClick();
        assertTrue(Screens.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 21));
        assertTrue(Taps.waitShows(drugs, "注射用头孢硫脒"));
    }

    @Test
    public void aDetailOpenedOfflineWithoutTheOfflineDatabaseDropsItsSpinner() {
        MainTabActivity main = Screens.startToMainTabs();
        // no network, and no room for the offline database
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DrugDetailPageActivity.showDetail(main, "1", 1002, "络活喜", false);
        Taps.next(main, DrugDetailPageActivity.class);
        // The loading dialog must first be shown, and then none of the shown loading dialogs may
        // still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof XLoading));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof XLoading && d.isShowing())));
    }

    @Test
    public void aFailedAnswerShowsTheNoNetworkPageWithReload() {
        MainTabActivity main = Screens.startToMainTabs();
        // The server is stopped before the tile is clicked, so the category request fails and the
        // reload page shows.
        StubServer.stop();
        main.findViewById(R.id.item_drugs).performClick();
        DrugCategoryListActivity categories = Taps.next(main, DrugCategoryListActivity.class);
        assertTrue(Taps.waitShows(categories, categories.getString(R.string.core_reload)));
        Screens.print("drug categories offline", categories.getWindow().getDecorView());
        // The server is restarted before reload is tapped, and the categories then load.
        StubServer.start();
        Taps.tapText(categories.getWindow().getDecorView(), categories.getString(R.string.core_reload));
        assertTrue(Taps.waitShows(categories, "抗感染药"));
    }

    /** The colour of the placeholder that a flag of the screen shows. */
    private static int colour(Activity screen, int flag) {
        // Asserts that the flag is shown, then casts its drawable to GradientDrawable and returns
        // the default colour of its colour state list.
        ImageView view = screen.findViewById(flag);
        assertTrue(view.isShown());
        return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
    }
}
