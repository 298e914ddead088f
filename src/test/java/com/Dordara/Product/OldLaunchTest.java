package com.Dordara.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlvaTor.TimerWaitingThread;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.Favorite.FavCataListActivity;
import com.Dordara.Favorite.FavoriteActivity;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.logo.LogoActivity;
import com.Dordara.more.OperationGuideActivity;
import com.Dordara.sysUpdate.NewSystemUpdateActivity;
import com.Dordara.ProductColumn.ColumnListFragment;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.UserCenter.UserCenterActivity;
import com.TeldeRex.LoginActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.user.MeTabTest;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

/**
 * The old launch (LogoActivity, its guide pages) and the old product home with its data update.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLaunchTest {

    @Before
    public void startServer() throws Exception {
        // a device with room for the databases
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        StubServer.start();
        // a new process reads whether this is the first run from this test's application, not from another test's
        AppUseStateShareService.instance = null;
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Epocket.db from assets/Epocket.zip, as the launch sets it up. */
    private static void setUpLocalDb() {
        EpocketDB.getInstance().checkDBStatus().subscribe();
        assertTrue(Screens.waitFor(() -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS));
    }

    @Test
    public void firstLaunchGoesThroughTheGuidePagesToTheProductHomeWhoseFavouritesTileOpensFavourites() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitWithClock(() -> (next[0] = shadowOf(logo).getNextStartedActivity()) != null));
        assertEquals(OperationGuideActivity.class.getName(), next[0].getComponent().getClassName());

        OperationGuideActivity guide = Robolectric.buildActivity(OperationGuideActivity.class, next[0]).setup().get();
        Taps.tapText(guide.getWindow().getDecorView(), "开始使用");
        Intent toHome = shadowOf(guide).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), toHome.getComponent().getClassName());

        ProductsActivity home = Robolectric.buildActivity(ProductsActivity.class, toHome).setup().get();
        GridView grid = home.findViewById(R.id.product_main_gallerygrid);
        assertTrue(Screens.waitFor(() -> Screens.texts(grid).contains("收藏夹")));
        assertTrue(Screens.texts(grid).contains("指南"));
        // the top button (我) that opens the user centre
        assertNotNull(((ImageButton) home.findViewById(R.id.product_main_navigate_btn)).getDrawable());
        Taps.tapRow(grid, "收藏夹");
        assertTrue(Screens.waitFor(() -> FavoriteActivity.class.getName().equals(
                (next[0] = shadowOf(home).getNextStartedActivity()) == null ? null : next[0].getComponent().getClassName())));
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class, next[0]).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(favorite.getWindow().getDecorView()).contains("临床指南")));
    }

    @Test
    public void backOnTheLogoScreenOpensNoScreenAfterIt() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // once its start-up work and wait are over, and the navigation it posts would have run
        assertTrue(Screens.waitWithClock(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TimerWaitingThread)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void theSystemUpdateButtonClosesNothingBeforeTheUpdateIsDone() {
        // no update package here, so the update never reports done
        NewSystemUpdateActivity update = Robolectric.buildActivity(NewSystemUpdateActivity.class).setup().get();
        Taps.touch(update.findViewById(R.id.sys_update_main_button));
        assertFalse(update.isFinishing());
    }

    /** The old drug catalogue, as the product home's 药品 tile starts it. */
    private static ProductTabBarCatalogActivity drugTile() {
        return tile(5, "药品");
    }

    /** A product's old catalogue, as the product home's tile starts it. */
    private static ProductTabBarCatalogActivity tile(int id, String name) {
        ProductBean product = new ProductBean();
        product.setId(id);
        product.setProductName(name);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Product", product);
        return Robolectric.buildActivity(ProductTabBarCatalogActivity.class, new Intent().putExtra("ProductBundle", bundle)).setup().get();
    }

    @Test
    public void theDrugTileListsTheLocalDrugCatalogue() {
        setUpLocalDb();
        ProductTabBarCatalogActivity catalog = drugTile();
        assertTrue(Taps.waitShows(catalog, "抗感染药"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(catalog, "头孢菌素类"));
        Screens.print("old drug catalogue", catalog.getWindow().getDecorView());
    }

    @Test
    public void aCategorysDrugListPausedWhileItLoadsListsEachDrugOnce() throws Exception {
        setUpLocalDb();
        ProductTabBarCatalogActivity catalog = drugTile();
        assertTrue(Taps.waitShows(catalog, "抗感染药"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(catalog, "头孢菌素类"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "头孢菌素类");
        // the screen goes away and comes back before its first load has answered
        ProductColumnListActivity drugs = Robolectric.buildActivity(ProductColumnListActivity.class, Screens.nextStarted(catalog))
                .create().start().postCreate(null).resume().pause().resume().visible().get();
        for (Thread load : Thread.getAllStackTraces().keySet()) {
            if (load instanceof ColumnListFragment.GetProductColumnItemDataAsyncTask) {
                load.join();
            }
        }
        assertTrue(Taps.waitShows(drugs, "头孢克洛片"));
        List<String> rows = Screens.texts(drugs.getWindow().getDecorView());
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "头孢克洛片"));
    }

    @Test
    public void favouritesListTheGuidesThatTheUserFavouredAndOpenOne() throws Exception {
        MeTabTest.newProcess();
        setUpLocalDb();
        FavDBController.getInstance().insertFavWithSimpleData(101, 0, 6, 0, "中国高血压防治指南", "g101");
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity favorite = controller.get();
        assertTrue(Screens.waitFor(() -> Screens.texts(favorite.getWindow().getDecorView()).contains("中国高血压防治指南")));

        // a favoured guide opens the program's guide detail with its id
        Taps.tapText(favorite.getWindow().getDecorView(), "中国高血压防治指南");
        Intent detail = Screens.nextStarted(favorite);
        assertEquals(ClinicalGuideInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("clinicalGuideID", 0));

        // 检验手册 asks to sign in; the old sign-in signs in the program's user, whom the old 我 shows
        Taps.tapText(favorite.getWindow().getDecorView(), "检验手册");
        Taps.tapText(favorite.getWindow().getDecorView(), "登录");
        LoginActivity signIn = Taps.next(favorite, LoginActivity.class);
        ((EditText) signIn.findViewById(R.id.login_main_account_edit)).setText("doctor");
        ((EditText) signIn.findViewById(R.id.login_main_password_edit)).setText("secret1");
        signIn.findViewById(R.id.login_main_login_btn).performClick();
        assertTrue(Screens.waitFor(signIn::isFinishing));
        UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertTrue(Taps.waitShows(me, "张医生"));
        assertTrue(Taps.shows(me.getWindow().getDecorView(), "示例人民医院"));

        // an inspection item that the user favours in its older detail is listed for the same user
        ProductTabBarCatalogActivity catalog = tile(3, "检验手册");
        assertTrue(Taps.waitShows(catalog, "血常规"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "血常规");
        ProductColumnListActivity items = Taps.next(catalog, ProductColumnListActivity.class);
        assertTrue(Taps.waitShows(items, "血红蛋白"));
        Taps.tapRow(items.getWindow().getDecorView(), "血红蛋白");
        ColumnDetailActivity item = Taps.next(items, ColumnDetailActivity.class);
        shadowOf(item).clickMenuItem(R.id.action_fav);
        controller.pause().resume();
        assertTrue(Taps.waitShows(favorite, "血红蛋白"));
    }

    @Test
    public void aDrugFolderOfMoreThanThreeOpensFromItsHeaderAndListsItsDrugsWhichOpen() {
        // four drugs, the fourth from the update, in one folder
        setUpLocalDb();
        new UpDateManager(RuntimeEnvironment.getApplication()).start();
        assertTrue(Screens.waitFor(() -> DrugDbController.getInstance().getDrugLocalByItemID(1004, 1) != null));
        String folder = FavCataDBController.getInstance().createDefaultFavCata("常用药", 5, 0);
        for (int drug = 1001; drug <= 1004; drug++) {
            FavBean fav = new FavBean();
            fav.setItemId(drug);
            fav.setProductID(5);
            fav.setType(1);
            fav.setUid(folder);
            fav.setCreateTime(DBTools.getFormatTime());
            FavDBController.getInstance().insertOrFav(fav);
        }
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Taps.tapText(favorite.getWindow().getDecorView(), "药典");
        assertTrue(Taps.waitShows(favorite, "(4)"));
        Taps.tapText(favorite.getWindow().getDecorView(), "常用药");
        FavCataListActivity list = Taps.next(favorite, FavCataListActivity.class);
        assertTrue(Taps.waitShows(list, "硝苯地平缓释片"));
        ListView rows = list.findViewById(R.id.activity_favcatalist_layout_listview);
        assertTrue(rows.getHeight() > 0 && rows.getChildCount() >= 4);
        Taps.tapRow(rows, "阿莫仙");
        assertTrue(Taps.waitShows(Taps.next(list, ColumnDetailActivity.class), "敏感菌所致的呼吸道、泌尿道感染。"));
    }

    @Test
    public void updateManagerStoresTheNewCalculatorsAndCategories() {
        setUpLocalDb();
        new UpDateManager(RuntimeEnvironment.getApplication()).start();
        // the new category is stored after the new calculators
        assertTrue(Screens.waitFor(() -> {
            for (CalculatorCategoryBean c : CalculatorDBController.getInstance().getCalculatorCategorysByPid(0)) {
                if (c.getID() == 71 && "肾脏".equals(c.getName())) {
                    return true;
                }
            }
            return false;
        }));
        assertEquals("肌酐清除率", CalculatorDBController.getInstance().getCalculatorByID(7101).getTitle());
        // and the inspection manual's new items
        assertTrue(Screens.waitFor(() -> TestDbController.getInstance().getTestLocalByItemId(3201) != null));
        assertEquals("血清肌酐", TestDbController.getInstance().getTestLocalByItemId(3201).getTitle());
        // the guide filter offers the new categories at the top level, the 检验 tile's 化学检查 tab its new item categories
        assertTrue(Screens.waitFor(() -> GuideDbController.getInstance().getGuideCategorysByPID(-1).stream().anyMatch(c -> c.getID() == 101)));
        assertTrue(Screens.waitFor(() -> TestDbController.getInstance().getTestCategorysByPID(1).stream().anyMatch(c -> c.getID() == 31)));
        // the 药品 tile keeps both roots once the drug categories are in (201 comes after 102 and 10201);
        // 降压药 lists 络活喜 once and the new 硝苯地平缓释片, which opens with its text
        assertTrue(Screens.waitFor(() -> DrugDbController.getInstance().isExistDrugCatagoryByID(201)));
        ProductTabBarCatalogActivity catalog = drugTile();
        assertTrue(Taps.waitShows(catalog, "抗感染药") && Taps.shows(catalog.getWindow().getDecorView(), "心血管系统用药"));
        // the update's new roots each lead to its drugs: 解热镇痛 does, the herbs' 补虚药 (no drug sent) is not added
        assertTrue(Taps.shows(catalog.getWindow().getDecorView(), "解热镇痛"));
        assertFalse(Taps.shows(catalog.getWindow().getDecorView(), "补虚药"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "心血管系统用药");
        assertTrue(Taps.waitShows(catalog, "降压药"));
        Taps.tapRow(catalog.getWindow().getDecorView(), "降压药");
        ProductColumnListActivity drugs = Taps.next(catalog, ProductColumnListActivity.class);
        assertTrue(Taps.waitShows(drugs, "硝苯地平缓释片"));
        List<String> rows = Screens.texts(drugs.getWindow().getDecorView());
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "络活喜"));
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "硝苯地平缓释片"));
        Taps.tapRow(drugs.getWindow().getDecorView(), "硝苯地平缓释片");
        ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class, Screens.nextStarted(drugs)).setup().get();
        assertTrue(Taps.waitShows(detail, "高血压、心绞痛。"));
        // its 医保 flag shows the insurance class's image
        View insurance = detail.findViewById(R.id.column_detail_list_main_headerview_flag_view_insuranceType);
        assertTrue(Screens.waitFor(() -> insurance.isShown() && insurance.getHeight() > 0));
    }

    @Test
    public void theUserCenterChecksOnlineAndFindsNoNewerVersion() {
        // the product home's top button (我): the screen asks for the newest release as it opens
        UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // 检查更新 asks again after it, with a progress box until its answer
        me.findViewById(R.id.usercenter_main_layout_update).performClick();
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(View.GONE, me.findViewById(R.id.usercenter_main_update_flag_view).getVisibility());
    }

    @Test
    public void signedInTheUserCenterShowsTheUsersNameAndHospital() throws Exception {
        MeTabTest.newProcess();
        // signed out, 登录/注册 opens the program's sign-in; back from it, the user is shown
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity me = controller.get();
        assertTrue(Taps.waitShows(me, "登录/注册"));
        Taps.tapText(me.getWindow().getDecorView(), "登录/注册");
        Taps.signIn(Taps.next(me, com.drarorel.usercenter.activities.UserCenterActivity.class));
        controller.pause().resume();
        assertTrue(Taps.waitShows(me, "张医生"));
        assertTrue(Taps.shows(me.getWindow().getDecorView(), "示例人民医院"));
        // once the user's avatar has loaded and been laid out
        ImageView avatar = me.findViewById(R.id.usercenter_login_main_logo_view);
        assertTrue(Screens.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && !avatar.isLayoutRequested()));
        assertTrue(me.findViewById(R.id.usercenter_login_main_txt_username).getHeight() > 0);
        assertTrue(me.findViewById(R.id.usercenter_login_main_txt_hospital).getHeight() > 0);

        // a second old launch saves the old server's user info as it starts (a task queued after it ends after it);
        // the old 我 and 我的 keep the whole profile
        Robolectric.buildActivity(LogoActivity.class).setup();
        FutureTask<Void> afterStart = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterStart);
        afterStart.get(10, TimeUnit.SECONDS);
        controller.pause().resume();
        String profile = "主治医师 / 心血管内科\n示例人民医院";
        assertEquals(profile, ((TextView) me.findViewById(R.id.usercenter_login_main_txt_hospital)).getText().toString());
        MainTabActivity main = Screens.startToMainTabs();
        main.findViewById(R.id.tab_user_info).performClick();
        assertTrue(Taps.waitShows(main, "张医生"));
        assertEquals(profile, ((TextView) main.findViewById(R.id.usercenter_login_main_txt_hospital)).getText().toString());
    }
}
