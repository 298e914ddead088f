/*
 * Signed in, one test walks the guide tabs through both top lists. It opens a guide's detail,
 * downloads the guide and opens it in the reader. It then checks the downloaded tab and the
 * download history. After that it signs in as a second account and refreshes the history screen,
 * which should show its empty view and no longer list the guide.
 */
package com.obleren.epocket.features.guide;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.Dordara.R;
import com.drarorel.usercenter.activities.UserCenterActivity;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.BookStoreTest;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.guide.view.GuideDownLoadHistory;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.guide.view.TopGuideListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Signed in: the top lists, then a guide downloaded shows in the downloaded tab and the download
 * history, which a refresh under an account with no downloads empties (a class of its own: the
 * download library keeps a class's first Application).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDownloadsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theTopListsThenADownloadInTheDownloadedTabAndTheHistory() {
        // The download service is hosted before any screen starts, so the download on the detail
        // screen has a service to run in.
        BookStoreTest.hostDownloadService();
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_guidelines).performClick();
        GuideTabActivity tabs = Taps.next(main, GuideTabActivity.class);
        View root = tabs.getWindow().getDecorView();
        assertTrue(Taps.waitShows(tabs, "高血压基层诊疗指南"));
        // The most-read label on the tabs screen opens a TopGuideListActivity. The latest-publish
        // label, tapped on the same root, opens another.
        Taps.tapText(root, tabs.getString(R.string.guide_most_read));
        TopGuideListActivity top = Taps.next(tabs, TopGuideListActivity.class);
        assertTrue(Taps.waitShows(top, "心房颤动抗凝治疗共识"));
        Screens.print("most read guides", top.getWindow().getDecorView());
        Taps.tapText(root, tabs.getString(R.string.guide_latest_publish));
        assertTrue(Taps.waitShows(Taps.next(tabs, TopGuideListActivity.class), "高血压基层诊疗指南"));

        Taps.tapRow(root, "高血压基层诊疗指南");
        ClinicalGuideInfoActivity detail = Taps.next(tabs, ClinicalGuideInfoActivity.class);
        // The download bar must be shown before it is clicked. The click leads to the reader
        // screen, EpubDetailActivity.
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.progressbar_download).isShown()));
        detail.findViewById(R.id.progressbar_download).performClick();
        Taps.next(detail, EpubDetailActivity.class);
        Taps.tapText(root, "已下载");
        // The downloaded tab is ready once it lists the guide and shows the link to the download
        // history.
        assertTrue(Screens.waitFor(() -> Screens.texts(root).contains("高血压基层诊疗指南")
                && Taps.shows(root, tabs.getString(R.string.content_guide_download_history))));
        Screens.print("downloaded guides", root);
        Taps.tapText(root, tabs.getString(R.string.content_guide_download_history));
        GuideDownLoadHistory history = Taps.next(tabs, GuideDownLoadHistory.class);
        assertTrue(Taps.waitShows(history, "高血压基层诊疗指南"));
        Screens.print("guide download history", history.getWindow().getDecorView());

        // signed in as another account, with no downloads, a pull to refresh empties the history
        UserCenterActivity login = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra(UserCenterActivity.EXTRA_SCREEN, UserCenterActivity.SCREEN_LOGIN)).setup().get();
        login.account.setText("student");
        login.password.setText("secret2");
        login.signIn.performClick();
        assertTrue(Screens.waitFor(login::isFinishing));
        // onRefresh is called directly, as a pull to refresh would do. The history then shows its
        // empty view and the guide's title is gone.
        history.onRefresh();
        assertTrue(Screens.waitFor(() -> history.findViewById(R.id.guide_history_no_content).isShown()
                && !Taps.shows(history.getWindow().getDecorView(), "高血压基层诊疗指南")));
    }
}
