/*
 * Tests for the topic page, which is reached by tapping a case's topic chip. The stub server is
 * started and MeTabTest.newProcess runs before each test. The first test signs in, favourites a
 * case, and opens its topic. It then checks the page's three tabs (guides, cases and literature)
 * and toggles follow on and off. The second test stops the server before the topic opens, checks
 * that the guides tab offers a reload, and shows that reload works once the server is back.
 */
package com.obleren.epocket.features.keywords;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.guide.view.GuideListByKeyWordFragment;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListActivity;
import com.obleren.epocket.features.user.MeTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The topic page, reached from a case's topic chip (the case favourited first): its three tabs and follow/unfollow. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordJobsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MeTabTest.newProcess();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aTopicShowsItsGuidesCasesAndLiteratureAndIsFollowedAndUnfollowed() {
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_cases).performClick();
        MedicalCaseListActivity list = Taps.next(main, MedicalCaseListActivity.class);
        assertTrue(Taps.waitShows(list, "难治性高血压一例"));
        Taps.tapRow(list.getWindow().getDecorView(), "难治性高血压一例");
        MedclipDetailActivity detail = Taps.next(list, MedclipDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压"));
        View fav = detail.findViewById(R.id.bottom_action_fav);
        fav.performClick();
        // The favourite state is polled because it may change only after the click returns.
        assertTrue(Screens.waitFor(fav::isSelected));
        Taps.tapText(detail.getWindow().getDecorView(), "高血压");

        KeyWordSearchActivity topic = Taps.next(detail, KeyWordSearchActivity.class);
        assertTrue(Taps.waitShows(topic, "高血压基层诊疗指南"));
        assertTrue(topic.back.getDrawable() != null);
        Taps.tapText(topic.getWindow().getDecorView(), "病例");
        // A tab's list fills after the switch, so its row is polled with waitWithClock.
        assertTrue(Screens.waitWithClock(() -> Taps.shows(topic.getWindow().getDecorView(), "难治性高血压一例")));
        Taps.tapText(topic.getWindow().getDecorView(), "文献");
        assertTrue(Screens.waitWithClock(() -> Taps.shows(topic.getWindow().getDecorView(), "强化降压对老年高血压患者心血管结局的影响")));
        Screens.print("topic", topic.getWindow().getDecorView());
        // Both labels are read from string resources, so the taps and checks follow whatever text
        // the app shows.
        String follow = topic.getString(R.string.text_keyword_not_attention);
        String followed = topic.getString(R.string.text_keyword_attention);
        assertTrue(Taps.waitShows(topic, follow));
        // Tapping follow and then followed must bring back the first label, which shows that the
        // button toggles both ways.
        Taps.tapText(topic.getWindow().getDecorView(), follow);
        assertTrue(Taps.waitShows(topic, followed));
        Taps.tapText(topic.getWindow().getDecorView(), followed);
        assertTrue(Taps.waitShows(topic, follow));
    }

    @Test
    public void aFailedAnswerShowsTheNoNetworkPageWithReload() {
        MedicalCaseListActivity list = Taps.fromHomeTile(R.id.item_cases, MedicalCaseListActivity.class);
        assertTrue(Taps.waitShows(list, "难治性高血压一例"));
        Taps.tapRow(list.getWindow().getDecorView(), "难治性高血压一例");
        MedclipDetailActivity detail = Taps.next(list, MedclipDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压"));
        // The server stops only after the case detail has loaded, so only the topic page's
        // requests fail.
        StubServer.stop();
        Taps.tapText(detail.getWindow().getDecorView(), "高血压");
        KeyWordSearchActivity topic = Taps.next(detail, KeyWordSearchActivity.class);
        // signed out, the follow button still says what it does
        assertTrue(Taps.shows(topic.getWindow().getDecorView(), topic.getString(R.string.text_keyword_not_attention)));
        View guides = null;
        // The guides tab is found by its fragment type; if no such fragment exists, guides stays
        // null.
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuideListByKeyWordFragment) guides = f.getView();
        }
        // The value is copied into a local that is never reassigned, so the polling lambdas below
        // can use it.
        View tab = guides;
        assertTrue(Screens.waitFor(() -> Taps.shows(tab, topic.getString(R.string.core_reload))));
        Screens.print("topic offline", topic.getWindow().getDecorView());
        // The server is started again before reload is tapped, so the retry can load the guide
        // list.
        StubServer.start();
        Taps.tapText(tab, topic.getString(R.string.core_reload));
        assertTrue(Screens.waitFor(() -> Taps.shows(tab, "高血压基层诊疗指南")));
    }
}
