package com.obleren.epocket.features.drug;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.drug.view.DrugListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.user.userInfo.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** A signed-in user puts a drug in a folder, finds it in the collection, and takes it out (a class of its own: signed in). */
@RunWith(RobolectricTestRunner.class)
public class DrugFavouriteTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aDrugIsFavouritedListedInTheCollectionAndRemoved() {
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_drugs).performClick();
        DrugCategoryListActivity categories = Taps.next(main, DrugCategoryListActivity.class);
        assertTrue(Taps.waitShows(categories, "抗感染药"));
        Taps.tapRow(categories.getWindow().getDecorView(), "抗感染药");
        assertTrue(Taps.waitShows(categories, "青霉素类"));
        Taps.tapRow(categories.getWindow().getDecorView(), "青霉素类");
        DrugListActivity drugs = Taps.next(categories, DrugListActivity.class);
        assertTrue(Taps.waitShows(drugs, "阿莫仙"));
        Taps.tapRow(drugs.getWindow().getDecorView(), "阿莫仙");
        DrugDetailPageActivity detail = Taps.next(drugs, DrugDetailPageActivity.class);
        assertTrue(Taps.waitShows(detail, "【适应症】"));
        View fav = detail.findViewById(R.id.bottom_action_fav);

        toggleTheDefaultFolder(detail);
        assertTrue(Screens.waitFor(fav::isSelected));

        main.findViewById(R.id.tab_user_info).performClick();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.tv_my_collection).performClick();
        UserInfoActivity collection = Taps.next(main, UserInfoActivity.class);
        assertTrue(Taps.waitShows(collection, "阿莫仙"));
        Screens.print("my collection", collection.getWindow().getDecorView());

        toggleTheDefaultFolder(detail);
        assertTrue(Screens.waitFor(() -> !fav.isSelected()));
    }

    /** Opens the folder picker from the favourite button, ticks or unticks the default folder and confirms. */
    private static void toggleTheDefaultFolder(DrugDetailPageActivity detail) {
        detail.findViewById(R.id.bottom_action_fav).performClick();
        View picker = detail.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Taps.shows(picker, "默认收藏夹")));
        Taps.tapRow(detail.findViewById(R.id.listView), "默认收藏夹");
        Taps.tapText(picker, "确定");
    }
}
