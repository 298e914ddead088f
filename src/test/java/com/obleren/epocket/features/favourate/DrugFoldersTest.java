/*
 * A single walk through the app against the stub server. It browses from the home drugs tile to a
 * drug and signs in when the favourite button asks. It then makes a folder that holds the drug and
 * files a prescription, opened directly, in the default folder. Under Me it checks both folders,
 * takes the drug back out, and renames and deletes the new folder. A screen started from another
 * is built with Taps.next or from the intent that Screens.nextStarted gives. The folder-name
 * screen's result is then handed back to its caller with receiveResult. The private helpers fill
 * in a folder name, find the folder dialog's root and find a collection row.
 */
package com.obleren.epocket.features.favourate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.drug.view.DrugListActivity;
import com.obleren.epocket.features.favourate.view.AddFavCatalogActivity;
import com.obleren.epocket.features.favourate.view.FavDrugListActivity;
import com.obleren.epocket.features.favourate.view.FavItemListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.user.MeTabTest;
import com.obleren.epocket.features.user.userInfo.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Drug folders: made and ticked from a drug's favourite button, then opened (the drug taken out again; a prescription in the default folder opens with its data), renamed and deleted under Me. */
@RunWith(RobolectricTestRunner.class)
public class DrugFoldersTest {

    @Before
    public void setUp() throws Exception {
        // The stub server starts before the process state is reset, and it stops after each test.
        StubServer.start();
        MeTabTest.newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aNewFolderHoldsTheDrugWhichIsTakenOutThenIsRenamedAndDeleted() {
        // The main screen stays the caller for the whole walk: later it opens the prescription and
        // the Me tab.
        MainTabActivity main = MeTabTest.mainTabs().get();
        main.findViewById(R.id.item_drugs).performClick();
        DrugCategoryListActivity categories = Taps.next(main, DrugCategoryListActivity.class);
        assertTrue(Taps.waitShows(categories, "抗感染药"));
        // Tapping a root category expands it on the same screen. Only the tap on the subcategory
        // starts the drug list.
        Taps.tapRow(categories.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(categories, "青霉素类"));
        Taps.tapRow(categories.getWindow().getDecorView(), "青霉素类");
        DrugListActivity drugs = Taps.next(categories, DrugListActivity.class);
        assertTrue(Taps.waitShows(drugs, "阿莫仙"));
        Taps.tapRow(drugs.getWindow().getDecorView(), "阿莫仙");
        DrugDetailPageActivity detail = Taps.next(drugs, DrugDetailPageActivity.class);
        assertTrue(Taps.waitShows(detail, "【适应症】"));

        // the favourite button asks to sign in first
        detail.findViewById(R.id.bottom_action_fav).performClick();
        // The login button in the sign-in alert leads to the user centre, where Taps.signIn
        // completes sign-in. Only the second press of favourite then reaches the folder dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginalert_layout_login).performClick();
        Taps.signIn(Taps.next(detail, UserCenterActivity.class));

        // the folder dialog: make a folder, which comes back ticked, and confirm
        detail.findViewById(R.id.bottom_action_fav).performClick();
        // folderDialog waits for the dialog's add-folder row and returns the dialog's root view.
        View folders = folderDialog(detail);
        assertTrue(Screens.waitFor(() -> Taps.shows(folders, "默认收藏夹")));
        Screens.print("folders", folders);
        folders.findViewById(R.id.activity_favcatalog_layout_addnewcata).performClick();
        AddFavCatalogActivity add = Taps.next(detail, AddFavCatalogActivity.class);
        name(add, "常用抗生素");
        // The folder screen was built apart from its caller, so its result is passed back to the
        // detail screen with the intent that started it. The dialog then lists the new folder.
        shadowOf(detail).receiveResult(add.getIntent(),
                Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(Screens.waitFor(() -> Taps.shows(folders, "常用抗生素")));
        // Confirming files the drug and closes the dialog. waitFor polls until the dialog is no
        // longer shown.
        folders.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> !folders.isShown()));

        // Finishing the detail screen leaves main as the screen that opens the prescription next.
        detail.finish();

        // a prescription, as a search result opens it, goes into the default folder
        DrugDetailPageActivity.showDetail(main, "3", 2002, "桂枝汤", true);
        DrugDetailPageActivity prescription = Taps.next(main, DrugDetailPageActivity.class);
        assertTrue(Taps.waitShows(prescription, "【组成】"));
        // The prescription's detail keeps the iv_is_basic marker hidden.
        assertFalse(prescription.findViewById(R.id.iv_is_basic).isShown());
        prescription.findViewById(R.id.bottom_action_fav).performClick();
        View defaults = folderDialog(prescription);
        assertTrue(Screens.waitFor(() -> Taps.shows(defaults, "默认收藏夹")));
        // a finger on the folder's row ticks it, and 确定 files the prescription there
        Taps.touchRow(defaults, "默认收藏夹");
        defaults.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> !defaults.isShown()));
        // Once the item is filed, the favourite button turns selected. This is polled because the
        // change is not immediate.
        assertTrue(Screens.waitFor(prescription.findViewById(R.id.bottom_action_fav)::isSelected));
        prescription.finish();

        // Me: my collection, the drug tag lists the folders; the new one holds the drug, the default one the prescription
        main.findViewById(R.id.tab_user_info).performClick();
        // The collection entry may not exist right after the tab click, so the test waits for it.
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.tv_my_collection) != null));
        // the screen that its grid's 药品 cell opens lists them too, offering no 登录 to a signed-in user
        FavItemListActivity favourites = Robolectric.buildActivity(FavItemListActivity.class,
                FavItemListActivity.getStartIntent(main, MenuCategory.MENU_CATEGORY_DRUG)).setup().get();
        assertTrue(Taps.waitShows(favourites, "默认收藏夹"));
        assertFalse(Taps.shows(favourites.getWindow().getDecorView(), favourites.getString(R.string.old_fav_login)));
        main.findViewById(R.id.tv_my_collection).performClick();
        UserInfoActivity me = Taps.next(main, UserInfoActivity.class);
        View root = me.getWindow().getDecorView();
        // MeTabTest.until polls until the 药品 tag shows, and the tap on it loads the drug folders.
        assertTrue(MeTabTest.until(() -> Taps.shows(root, "药品")));
        Taps.tapText(root, "药品");
        assertTrue(MeTabTest.until(() -> Screens.texts(root).contains("常用抗生素")));
        Screens.print("drug folders", root);
        // The default folder opens a FavDrugListActivity. Tapping the prescription's row there
        // opens its detail with the composition section.
        Taps.tapText(root, "默认收藏夹");
        FavDrugListActivity defaultFolder = Taps.next(me, FavDrugListActivity.class);
        assertTrue(Taps.waitShows(defaultFolder, "桂枝汤"));
        Taps.tapRow(defaultFolder.getWindow().getDecorView(), "桂枝汤");
        assertTrue(Taps.waitShows(Taps.next(defaultFolder, DrugDetailPageActivity.class), "【组成】"));
        // root still belongs to the Me screen, so the new folder is opened from the same list.
        Taps.tapText(root, "常用抗生素");
        FavDrugListActivity folder = Taps.next(me, FavDrugListActivity.class);
        assertTrue(Taps.waitShows(folder, "阿莫仙"));
        Screens.print("folder", folder.getWindow().getDecorView());

        // the drug, opened from the folder, is taken out of it by unticking the folder
        Taps.tapRow(folder.getWindow().getDecorView(), "阿莫仙");
        DrugDetailPageActivity again = Taps.next(folder, DrugDetailPageActivity.class);
        assertTrue(Taps.waitShows(again, "【适应症】"));
        View favAgain = again.findViewById(R.id.bottom_action_fav);
        // The drug opened from its folder shows the favourite button already selected.
        assertTrue(Screens.waitFor(favAgain::isSelected));
        favAgain.performClick();
        View ticked = folderDialog(again);
        assertTrue(Screens.waitFor(() -> Taps.shows(ticked, "常用抗生素")));
        // Touching the ticked folder unticks it, and confirming takes the drug out. With no folder
        // holding the drug, the button turns unselected.
        Taps.touchRow(ticked, "常用抗生素");
        ticked.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Screens.waitFor(() -> !favAgain.isSelected()));
        again.finish();
        // The folder list is resumed by hand, as returning to it would do. The drug is then
        // expected to drop out of it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(folder);
        assertTrue(Screens.waitFor(() -> !Taps.shows(folder.getWindow().getDecorView(), "阿莫仙")));

        // rename by a long press
        row(root, "常用抗生素").performLongClick();
        // A long press on the folder's row opens a menu. Its rename entry starts
        // AddFavCatalogActivity.
        Taps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), me.getString(R.string.ep_modify_name));
        // The rename screen is built from the intent the menu started. Its name field comes filled
        // with the current name.
        Intent renameIntent = Screens.nextStarted(me);
        AddFavCatalogActivity rename = Robolectric.buildActivity(AddFavCatalogActivity.class, renameIntent).setup().get();
        assertEquals("常用抗生素", ((EditText) rename.findViewById(R.id.et_catalog_name)).getText().toString());
        name(rename, "青霉素类");
        // The rename result goes back to the Me screen, whose list then shows the new name.
        shadowOf(me).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertTrue(MeTabTest.until(() -> Screens.texts(root).contains("青霉素类")));

        // delete, and the server forgets it
        row(root, "青霉素类").performLongClick();
        // Choosing delete brings up a confirm alert, and its left button carries out the deletion.
        Taps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), me.getString(R.string.ep_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.xsl_alert_left).performClick();
        assertTrue(MeTabTest.until(() -> !Screens.texts(root).contains("青霉素类")));
        // Tapping the tag again reloads the folders. The default folder returns and the deleted
        // one stays gone.
        Taps.tapText(root, "药品");
        assertTrue(MeTabTest.until(() -> Screens.texts(root).contains("默认收藏夹")));
        assertFalse(Screens.texts(root).contains("青霉素类"));
    }

    /** Types the folder's name and confirms; the screen closes once the server has it. */
    private static void name(AddFavCatalogActivity screen, String name) {
        EditText field = screen.findViewById(R.id.et_catalog_name);
        // a new folder's empty name has no clear button
        assertTrue(field.getText().length() > 0 || !screen.findViewById(R.id.delete_text).isShown());
        field.setText(name);
        Taps.tapText(screen.getWindow().getDecorView(), screen.getString(R.string.confirm));
        // The test waits for the screen to finish, which happens once the server has taken the
        // name.
        assertTrue(Screens.waitFor(screen::isFinishing));
    }

    /** The folder dialog, once its list has laid out its header row. */
    private static View folderDialog(Activity screen) {
        // The dialog's content may not be inflated yet, so the test polls until the add-folder row
        // exists.
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.activity_favcatalog_layout_addnewcata) != null));
        View dialog = screen.findViewById(R.id.activity_favcatalog_layout_addnewcata);
        // The test climbs from the add-folder row up through its parents to the first view that
        // holds the confirm button, and that view is the dialog's root.
        while (dialog.findViewById(R.id.btn_confirm) == null) {
            dialog = (View) dialog.getParent();
        }
        return dialog;
    }

    /** The folder's row in the collection list. */
    private static View row(View root, String title) {
        // Only the list's current children are searched. A row that is not laid out is not found,
        // and the AssertionError names the missing title.
        RecyclerView list = root.findViewById(R.id.userInfo_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
