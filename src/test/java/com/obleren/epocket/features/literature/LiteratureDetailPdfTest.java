/*
 * Follows a signed-in user from the literature home tile to a hot journal, one of its articles and
 * that article's detail. It then taps download and waits until the detail starts the MuPDF viewer.
 * The download service is hosted and both storage permissions are granted before the main tabs
 * start. setUp starts the stub server before MeTabTest.newProcess runs.
 */
package com.obleren.epocket.features.literature;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.BookStoreTest;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.literature.view.SubscribedItemView;
import com.obleren.epocket.features.user.MeTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A literature detail's PDF: downloaded, then opened in the PDF viewer (a class of its own: one download per class). */
@RunWith(RobolectricTestRunner.class)
public class LiteratureDetailPdfTest {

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
    public void aSignedInUserDownloadsTheLiteraturesPdfAndItOpens() {
        // Both this and the permission grant below are set up before any screen opens, so they are
        // in place when the detail's download begins.
        BookStoreTest.hostDownloadService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_literature).performClick();
        LiteratureActivity hub = Taps.next(main, LiteratureActivity.class);
        assertTrue(Taps.waitShows(hub, "示例心血管杂志"));
        ((SubscribedItemView) ((android.view.ViewGroup) hub.findViewById(R.id.hot_read_books_container)).getChildAt(0)).performClick();
        LiteratureListActivity articles = Taps.next(hub, LiteratureListActivity.class);
        assertTrue(Taps.waitShows(articles, "强化降压对老年高血压患者心血管结局的影响"));
        Taps.tapRow(articles.getWindow().getDecorView(), "强化降压对老年高血压患者心血管结局的影响");
        LiteratureDetailActivity detail = Taps.next(articles, LiteratureDetailActivity.class);
        // The label comes from a format string filled with the size 0.3M, so the wait passes only
        // once the detail shows the PDF's size.
        assertTrue(Taps.waitShows(detail, detail.getString(R.string.bottom_action_download, "0.3M")));

        detail.findViewById(R.id.bottom_action_right).performClick();
        // Polled through nextClass, which peeks without consuming, so each poll sees the intents
        // started so far until the viewer's appears.
        assertTrue(Screens.waitWithClock(() -> MuPDFActivity.class.getName().equals(nextClass(detail))));
    }

    /**
     * Returns null when nothing has been started or the intent names no component, which keeps the
     * equals check in the poll from throwing.
     */
    private static String nextClass(LiteratureDetailActivity detail) {
        android.content.Intent next = shadowOf(detail).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
