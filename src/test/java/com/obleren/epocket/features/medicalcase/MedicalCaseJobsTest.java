/*
 * Opens the medical case list from the home tile, loads one case's detail and checks its layout,
 * then switches department through the list's filter popup. A second test covers the no-network
 * page and its reload. The first test waits for EPocketConfigRepository to hold a non-empty
 * medical catalogue before opening the list. setUp starts the stub server and tearDown stops it.
 */
package com.obleren.epocket.features.medicalcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.ListUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The medical case jobs, from the home tile: the department's list and a case's detail. */
@RunWith(RobolectricTestRunner.class)
public class MedicalCaseJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theDepartmentsCasesOpenACaseDetail() {
        // the departments come with the app's start-up settings, before the user opens the cases
        MainTabActivity main = Screens.startToMainTabs();
        // Waiting here keeps the tap on the cases tile from racing the start-up settings.
        assertTrue(Screens.waitFor(() -> !ListUtils.isEmpty(EPocketConfigRepository.getInstance().getMedicalCatalogList())));
        main.findViewById(R.id.item_cases).performClick();
        MedicalCaseListActivity list = Taps.next(main, MedicalCaseListActivity.class);
        assertTrue(Taps.waitShows(list, "难治性高血压一例"));
        Screens.print("cases", list.getWindow().getDecorView());
        Taps.tapRow(list.getWindow().getDecorView(), "难治性高血压一例");

        MedclipDetailActivity detail = Taps.next(list, MedclipDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "应排查继发性高血压与用药依从性。"));
        Screens.print("case detail", detail.getWindow().getDecorView());
        // The loader button and the keyword area both stay out of sight once the detail has
        // loaded.
        assertFalse(detail.findViewById(R.id.btn_loader).isShown());
        assertFalse(detail.findViewById(R.id.layout_more_key_word).isShown());
        // the case scrolls above its 收藏/分享 bar, which stands at the bottom
        View bar = detail.findViewById(R.id.layout_bottom_detail);
        // The bar's bottom equals its parent's height, so it sits flush with the lower edge: in a
        // 1920 px parent the bar must end at 1920.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());

        // the department filter lists another department's cases
        list.findViewById(R.id.panel_category_area).performClick();
        // The filter opens as a popup window, reached through the application shadow's latest
        // popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The result is not asserted; the tapRow below acts on the department list whether or not
        // the wait succeeded.
        Screens.waitFor(() -> Taps.shows(filter, "呼吸内科"));
        Screens.print("case filter", filter);
        Taps.tapRow(filter.findViewById(R.id.bookfilter_layout_listview1), "呼吸内科");
        assertTrue(Taps.waitShows(list, "重症社区获得性肺炎一例"));
        // Only the list view is searched, so the old case must be gone from the results
        // themselves.
        assertFalse(Taps.shows(list.findViewById(R.id.listView), "难治性高血压一例"));
    }

    @Test
    public void aFailedAnswerShowsTheNoNetworkPageWithReload() {
        MainTabActivity main = Screens.startToMainTabs();
        // Stopped after the tabs load, so only requests made from here on, the case list's among
        // them, meet no server.
        StubServer.stop();
        main.findViewById(R.id.item_cases).performClick();
        MedicalCaseListActivity list = Taps.next(main, MedicalCaseListActivity.class);
        assertTrue(Taps.waitShows(list, list.getString(R.string.core_reload)));
        Screens.print("cases offline", list.getWindow().getDecorView());
        // Restarted before the reload tap so the second attempt can return the cases.
        StubServer.start();
        Taps.tapText(list.getWindow().getDecorView(), list.getString(R.string.core_reload));
        assertTrue(Taps.waitShows(list, "难治性高血压一例"));
    }
}
