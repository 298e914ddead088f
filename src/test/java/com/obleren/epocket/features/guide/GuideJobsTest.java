/*
 * Three tests of the guide screens, each against the stub server that is started and stopped
 * around it. The first opens a guide's detail from the tabs' list and checks that all its
 * recommendation rows are laid out. The second filters the list by department through a popup
 * window. The third stops the server before the guide screen opens and expects the error toast.
 */
package com.obleren.epocket.features.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The guide jobs, from the home tile: the tabs' list, the detail, favourite, download and open. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theListOpensAGuidesDetail() {
        // Taps.fromHomeTile opens the guide tabs from the home screen's guidelines tile.
        GuideTabActivity tabs = Taps.fromHomeTile(R.id.item_guidelines, GuideTabActivity.class);
        assertTrue(Taps.waitShows(tabs, "高血压基层诊疗指南"));
        Screens.print("guide tabs", tabs.getWindow().getDecorView());
        Taps.tapRow(tabs.getWindow().getDecorView(), "高血压基层诊疗指南");
        ClinicalGuideInfoActivity detail = Taps.next(tabs, ClinicalGuideInfoActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压的诊断、评估与基层治疗路径。"));
        Screens.print("guide detail", detail.getWindow().getDecorView());
        // a guide with ten key words or fewer has no 查看更多主题词 row
        assertFalse(detail.findViewById(R.id.layout_more_key_word).isShown());
        // every row of 相关推荐 below it is laid out
        ViewGroup recommendations = detail.findViewById(R.id.recommend_container);
        // The test polls until the recommendation RecyclerView exists and has no layout pending.
        // Only then does the child count reflect the laid-out rows.
        assertTrue(Screens.waitFor(() -> Taps.find(recommendations, RecyclerView.class) != null && !recommendations.isLayoutRequested()));
        RecyclerView recommended = Taps.find(recommendations, RecyclerView.class);
        // Two items in the adapter and two child views mean every recommended row is laid out.
        assertEquals(2, recommended.getAdapter().getItemCount());
        assertEquals(2, recommended.getChildCount());
    }

    @Test
    public void theDepartmentFilterListsThatDepartmentsGuides() {
        GuideTabActivity tabs = Taps.fromHomeTile(R.id.item_guidelines, GuideTabActivity.class);
        assertTrue(Taps.waitShows(tabs, "高血压基层诊疗指南"));
        // The click opens the department filter popup. While it is open, the two labels read in
        // different colours.
        tabs.findViewById(R.id.panel_guide_category).performClick();
        // the department panel reads in another colour while its window is open
        assertNotEquals(((TextView) tabs.findViewById(R.id.tv_guide_feature)).getCurrentTextColor(),
                ((TextView) tabs.findViewById(R.id.tv_guide_category_name)).getCurrentTextColor());
        // The filter is the content of the latest popup window the application shows.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.waitFor(() -> Taps.shows(filter, "呼吸内科")));
        Screens.print("guide department filter", filter);
        // The department is picked from the filter's first list.
        Taps.tapRow(filter.findViewById(R.id.bookfilter_layout_listview1), "呼吸内科");
        View list = tabs.findViewById(R.id.listView_guide_list);
        assertTrue(Screens.waitFor(() -> Taps.shows(list, "社区获得性肺炎诊治指南")));
        // The absence of the hypertension guide shows that the list was replaced, not added to.
        assertFalse(Taps.shows(list, "高血压基层诊疗指南"));
        Screens.print("respiratory guides", list);
    }

    @Test
    public void aFailedAnswerShowsTheErrorToast() {
        MainTabActivity main = Screens.startToMainTabs();
        // The server stops after the main screen is up but before the guide screen loads. The
        // guide list request therefore fails.
        StubServer.stop();
        main.findViewById(R.id.item_guidelines).performClick();
        GuideTabActivity tabs = Taps.next(main, GuideTabActivity.class);
        String error = tabs.getString(R.string.err_tips_get_guide_list);
        // The test polls for the latest toast until it carries the guide-list error text.
        assertTrue(Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
    }
}
