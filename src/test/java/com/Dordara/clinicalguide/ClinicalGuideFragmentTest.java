/*
 * Robolectric tests that add ClinicalGuideFragment to a bare FragmentActivity and drive it against
 * StubServer, which setUp starts and tearDown stops around each test. showTab is the shared entry:
 * it calls Screens.startToMainTabs, then attaches the fragment synchronously so its view can be
 * searched at once. Each test then waits for a guide row to appear and taps rows through Taps. It
 * then checks either the detail activity that opens or the filtered list.
 */
package com.Dordara.clinicalguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/**
 * The old guide tab, hosted as a tab: it opens on 心内科, whose guide opens with the
 * server's content; its department filter lists that department's guides from Epocket.db.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicalGuideFragmentTest {

    @Before
    public void setUp() {
        // Registers non-zero block counts for the files directory with Robolectric's StatFs
        // shadow, so a free-space query there does not see an empty disk.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static ClinicalGuideFragment showTab(FragmentActivity host) {
        // Called before the fragment exists, so whatever it sets up is in place when the fragment
        // is created.
        Screens.startToMainTabs();
        ClinicalGuideFragment tab = new ClinicalGuideFragment();
        // commitNow runs the transaction before returning, so the caller's getView() already has
        // the inflated layout; a plain commit would leave the view null at this point.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void theFirstCategorysGuideOpensWithItsContent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View list = showTab(host).getView().findViewById(R.id.listView);
        // Rows arrive asynchronously, so the test polls for the row before tapping it.
        assertTrue(Screens.waitFor(() -> Taps.shows(list, "中国高血压防治指南")));
        Taps.tapRow(list, "中国高血压防治指南");
        ClinicalGuideInfoActivity detail = Taps.next(host, ClinicalGuideInfoActivity.class);
        assertTrue(Taps.waitShows(detail, "成人高血压的诊断、评估与治疗"));
    }

    @Test
    public void theDepartmentFilterListsThatDepartmentsGuides() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClinicalGuideFragment tab = showTab(host);
        View root = tab.getView();

        root.findViewById(R.id.clinicalGuide_all_main_filter_layout).performClick();
        // The click opens a PopupWindow rather than a view inside the fragment, so its content is
        // taken from the application shadow's latest popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.waitFor(() -> Taps.shows(filter, "内科")));
        Taps.tapRow(filter.findViewById(R.id.clinical_guide_filter_layout_listview1), "内科");
        // The second-level list only fills after a first-level row is tapped, hence the wait.
        assertTrue(Screens.waitFor(() -> Taps.shows(filter.findViewById(R.id.clinical_guide_filter_layout_listview2), "心内科")));
        Taps.tapRow(filter.findViewById(R.id.clinical_guide_filter_layout_listview2), "心内科");

        View list = root.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(() -> Taps.shows(list, "中国高血压防治指南")));
        // Not polled: once the filtered rows are shown, this guide from another department must
        // already be absent.
        assertFalse(Taps.shows(list, "中国2型糖尿病防治指南"));
        Screens.print("old guide tab", root);
    }
}
