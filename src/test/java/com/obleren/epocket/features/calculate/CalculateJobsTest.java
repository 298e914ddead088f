/*
 * Robolectric tests for the calculators reached from the metrology home tile, the inspection
 * manual reached from its own tile, and favouriting a calculator. Before each test the stub server
 * is started, the files directory is given reported disk space, and a fresh main tab activity is
 * stored in main. The tests return to main to open the tiles again, checking that a later visit
 * remembers the recent calculator and the department that was picked. Favourite state is read
 * straight from FavDBController for the signed-in user id and the detail's webinfoid_key.
 */
package com.obleren.epocket.features.calculate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.favourate.view.FavoriteItemListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

/** The calculators and the inspection manual, from the home tiles, read from Epocket.db. */
@RunWith(RobolectricTestRunner.class)
public class CalculateJobsTest {

    /**
     * Set anew in each setUp; the tests click its tiles and tabs several times, and each click
     * starts a new screen.
     */
    private MainTabActivity main;

    @Before
    public void setUp() {
        StubServer.start();
        // Registers a filesystem of 1 << 20 = 1,048,576 blocks, 1 << 18 = 262,144 of them free and
        // available, so code that asks StatFs about the files directory sees room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 18, 1 << 18);
        // Started after the server and the disk stats, so that its first requests and space checks
        // find both in place.
        main = Screens.startToMainTabs();
    }

    @After
    public void tearDown() {
        // Stopped after each test, which is why each test starts it again in setUp.
        StubServer.stop();
    }

    @Test
    public void theCatalogueListsTheDepartmentsCalculatorsFromTheDatabase() {
        main.findViewById(R.id.item_metrology).performClick();
        CalculateListActivity list = Taps.next(main, CalculateListActivity.class);
        // The BMI row appearing means the catalogue has loaded, after which the department heading
        // is checked without a wait.
        assertTrue(Taps.waitShows(list, "体重指数（BMI）"));
        assertTrue(Taps.shows(list.getWindow().getDecorView(), "心血管内科"));
        Screens.print("calculators", list.getWindow().getDecorView());
        Taps.tapText(list.getWindow().getDecorView(), "体重指数（BMI）");

        ColumnDetailActivity detail = Taps.next(list, ColumnDetailActivity.class);
        // The calculator page is loaded as data with a base URL, so its shadow keeps the last data
        // loaded, and the formula is looked for in that.
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.column_detail_list_main_web_webview));
        assertTrue(Screens.waitFor(() -> page.getLastLoadDataWithBaseURL() != null
                && page.getLastLoadDataWithBaseURL().data.contains("BMI = 体重(kg) ÷ 身高(m)²")));
        Screens.print("calculator", detail.getWindow().getDecorView());

        // the next visit shows it among the recent calculators, which open it again
        main.findViewById(R.id.item_metrology).performClick();
        CalculateListActivity again = Taps.next(main, CalculateListActivity.class);
        // The recent-use panel is searched alone, so the match can't come from the full list below
        // it.
        View recent = again.findViewById(R.id.panel_recent_use);
        assertTrue(Screens.waitFor(() -> Taps.shows(recent, "体重指数（BMI）")));
        Taps.tapText(recent, "体重指数（BMI）");
        // opened from the recent list, it shows its title and 收藏 adds and removes it
        ColumnDetailActivity fromRecent = Taps.next(again, ColumnDetailActivity.class);
        assertTrue(Screens.waitFor(() -> "体重指数（BMI）".equals(fromRecent.getMyTitle())));
        // The id travels as a string extra and is parsed to an int for the database check.
        int id = Integer.parseInt(fromRecent.getIntent().getStringExtra("webinfoid_key"));
        // The menu item toggles: the first click adds the favourite and the second removes it, and
        // each is checked with the same arguments.
        shadowOf(fromRecent).clickMenuItem(R.id.action_fav);
        assertTrue(FavDBController.getInstance().isExistFav(UserRepository.getInstance().getUserId(), id, 7, null));
        shadowOf(fromRecent).clickMenuItem(R.id.action_fav);
        assertFalse(FavDBController.getInstance().isExistFav(UserRepository.getInstance().getUserId(), id, 7, null));

        // the department picker: another department lists its own calculators
        again.findViewById(R.id.panel_calculator_category).performClick();
        // The department picker is a popup window, found through the shadow application's latest
        // popup.
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.waitFor(() -> Taps.shows(picker, "内科")));
        // A parent department must be tapped before its child list shows 呼吸内科.
        Taps.tapRow(picker.findViewById(R.id.lv_parent_department), "内科");
        assertTrue(Screens.waitFor(() -> Taps.shows(picker.findViewById(R.id.lv_child_department), "呼吸内科")));
        Taps.tapRow(picker.findViewById(R.id.lv_child_department), "呼吸内科");
        assertTrue(Taps.waitShows(again, "CURB-65评分"));
        // The list is searched alone, so the CHA2DS2-VASc row must be gone from it after the
        // respiratory department was picked.
        assertFalse(Taps.shows(again.findViewById(R.id.listView), "CHA2DS2-VASc评分"));
        Screens.print("respiratory calculators", again.getWindow().getDecorView());

        // the next visit opens on the picked department
        main.findViewById(R.id.item_metrology).performClick();
        CalculateListActivity third = Taps.next(main, CalculateListActivity.class);
        // A fresh visit lists the respiratory calculators at once, so the picked department was
        // kept between visits.
        assertTrue(Taps.waitShows(third, "CURB-65评分"));
        assertFalse(Taps.shows(third.findViewById(R.id.listView), "CHA2DS2-VASc评分"));
    }

    @Test
    public void aFavouredCalculatorOpensFromTheMeTabsFavouritesAndItsStarRemovesIt() {
        main.findViewById(R.id.item_metrology).performClick();
        CalculateListActivity list = Taps.next(main, CalculateListActivity.class);
        assertTrue(Taps.waitShows(list, "CHA2DS2-VASc评分"));
        Taps.tapText(list.getWindow().getDecorView(), "CHA2DS2-VASc评分");
        ColumnDetailActivity picked = Taps.next(list, ColumnDetailActivity.class);
        assertTrue(Screens.waitFor(() -> "CHA2DS2-VASc评分".equals(picked.getMyTitle())));
        // One click favours the calculator, and the Me tab's favourites are the way back to it.
        shadowOf(picked).clickMenuItem(R.id.action_fav);

        main.findViewById(R.id.tab_user_info).performClick();
        // The Me tab's view may not exist yet, hence the null check inside the wait; the 计量 row is
        // the group holding calculator favourites.
        Screens.waitFor(() -> main.findViewById(R.id.my_favorite) != null && Taps.shows(main.findViewById(R.id.my_favorite), "计量"));
        Taps.tapRow(main.findViewById(R.id.my_favorite), "计量");
        FavoriteItemListActivity favourites = Taps.next(main, FavoriteItemListActivity.class);
        assertTrue(Taps.waitShows(favourites, "CHA2DS2-VASc评分"));
        Taps.tapRow(favourites.getWindow().getDecorView(), "CHA2DS2-VASc评分");
        ColumnDetailActivity detail = Taps.next(favourites, ColumnDetailActivity.class);
        assertTrue(Screens.waitFor(() -> "CHA2DS2-VASc评分".equals(detail.getMyTitle())));
        int id = Integer.parseInt(detail.getIntent().getStringExtra("webinfoid_key"));
        // The star on a detail opened from favourites removes the favourite again, as the database
        // check confirms.
        shadowOf(detail).clickMenuItem(R.id.action_fav);
        assertFalse(FavDBController.getInstance().isExistFav(UserRepository.getInstance().getUserId(), id, 7, null));
    }

    @Test
    public void theInspectionManualListsItsCategoriesAndOpensATestItem() {
        // The inspection manual tile opens a tabbed catalogue, then a category list, then the item
        // detail.
        main.findViewById(R.id.item_inspection).performClick();
        ProductTabBarCatalogActivity catalog = Taps.next(main, ProductTabBarCatalogActivity.class);
        assertTrue(Taps.waitShows(catalog, "化学检查"));
        Screens.print("inspection manual", catalog.getWindow().getDecorView());
        assertTrue(Taps.waitShows(catalog, "血常规"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "血常规");
        ProductColumnListActivity items = Taps.next(catalog, ProductColumnListActivity.class);
        assertTrue(Taps.waitShows(items, "血红蛋白"));
        Taps.tapRow(items.getWindow().getDecorView(), "血红蛋白");
        ColumnDetailActivity detail = Taps.next(items, ColumnDetailActivity.class);
        // The reference range text of the haemoglobin item appearing means the detail has loaded,
        // after which its heading is checked.
        assertTrue(Taps.waitShows(detail, "男 130～175 g/L；女 115～150 g/L"));
        assertTrue(Taps.shows(detail.getWindow().getDecorView(), "参考范围"));
        Screens.print("test item", detail.getWindow().getDecorView());
    }
}
