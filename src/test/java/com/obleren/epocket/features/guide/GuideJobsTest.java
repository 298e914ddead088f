package com.obleren.epocket.features.guide;

import static org.junit.Assert.assertTrue;

import android.view.View;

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
        GuideTabActivity tabs = Taps.fromHomeTile(R.id.item_guidelines, GuideTabActivity.class);
        assertTrue(Taps.waitShows(tabs, "高血压基层诊疗指南"));
        Screens.print("guide tabs", tabs.getWindow().getDecorView());
        Taps.tapRow(tabs.getWindow().getDecorView(), "高血压基层诊疗指南");
        ClinicalGuideInfoActivity detail = Taps.next(tabs, ClinicalGuideInfoActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压的诊断、评估与基层治疗路径。"));
        Screens.print("guide detail", detail.getWindow().getDecorView());
    }

    @Test
    public void aFailedAnswerShowsTheErrorToast() {
        MainTabActivity main = Screens.startToMainTabs();
        StubServer.stop();
        main.findViewById(R.id.item_guidelines).performClick();
        GuideTabActivity tabs = Taps.next(main, GuideTabActivity.class);
        String error = tabs.getString(R.string.err_tips_get_guide_list);
        assertTrue(Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
    }
}
