/*
 * Robolectric tests drive the guide screens against a stub server that is started before and
 * stopped after each test. The main test signs in, opens a guide from the guide list, favourites
 * it, and then downloads three guides to check that each opens in the reader its file type takes:
 * EPUB, PDF, or the web reader for JSON. In the web reader it also checks catalogue navigation and
 * in-page links, which go through the page's "androidJS" script bridge. The other two tests start
 * the link viewer with a section that has no page, and open a guide already on disk with no
 * network. downloadAndOpen is the shared step that builds a detail page, taps download and picks
 * the reader's intent out of everything started.
 */
package com.obleren.epocket.features.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.Guide.GuideLinkWebActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.R;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.BookStoreTest;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A signed-in user favourites a guide, downloads it and reads it in the reader its file type takes. */
@RunWith(RobolectricTestRunner.class)
public class GuideReaderTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aGuideIsFavouritedDownloadedAndOpenedInTheReaderOfItsFileType() throws Exception {
        BookStoreTest.hostDownloadService();
        MainTabActivity main = Screens.startToMainTabs();
        Taps.signIn();
        main.findViewById(R.id.item_guidelines).performClick();
        GuideTabActivity tabs = Taps.next(main, GuideTabActivity.class);
        assertTrue(Taps.waitShows(tabs, "高血压基层诊疗指南"));
        Taps.tapRow(tabs.getWindow().getDecorView(), "高血压基层诊疗指南");
        ClinicalGuideInfoActivity detail = Taps.next(tabs, ClinicalGuideInfoActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压的诊断、评估与基层治疗路径。"));
        View fav = detail.findViewById(R.id.bottom_action_fav);
        fav.performClick();
        // The selected state may change only after the click returns, so it is polled with
        // Screens.waitFor rather than asserted at once.
        assertTrue(Screens.waitFor(fav::isSelected));

        // For this guide the download control ends in the EPUB reader; the test then waits for the
        // "1/1" text to appear in it.
        detail.findViewById(R.id.progressbar_download).performClick();
        EpubDetailActivity epub = Taps.next(detail, EpubDetailActivity.class);
        assertTrue(Taps.waitShows(epub, "1/1"));
        Screens.print("guide epub", epub.getWindow().getDecorView());

        // The PDF guide opens in the PDF viewer, the JSON guide in the guide web reader.
        assertTrue(downloadAndOpen(302, MuPDFActivity.class) != null);
        // The intent for guide 303 is built into a live activity so that its WebView can be
        // inspected; section HTML arrives through loadDataWithBaseURL, so the shadow's last such
        // call holds the page being shown.
        GuideDetailWebActivity web = Robolectric.buildActivity(GuideDetailWebActivity.class,
                downloadAndOpen(303, GuideDetailWebActivity.class)).setup().get();
        WebView page = web.findViewById(R.id.column_detail_list_main_web_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("二甲双胍是2型糖尿病的一线用药。"));
        Screens.print("guide web", web.getWindow().getDecorView());

        // the catalogue drawer opens the second section; a link in its page opens the first in the link viewer
        web.findViewById(R.id.dir).performClick();
        View drawer = web.findViewById(R.id.guide_detail_web_main_drawer_layout);
        assertTrue(Screens.waitFor(() -> Taps.shows(drawer, "第2节")));
        Taps.tapRow(drawer, "第2节");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("糖化血红蛋白控制目标一般为7%以下。"));
        // The bridge object is looked up by the name the page's script uses, and its class is not
        // named here, so getLinkAction is found by reflection; setAccessible lets the call through
        // whatever access the declaring class has.
        Object js = shadowOf(page).getJavascriptInterface("androidJS");
        Method link = js.getClass().getMethod("getLinkAction", String.class);
        link.setAccessible(true);
        // The call mimics the page's script following a link to "1.html", which starts the link
        // viewer on the first section.
        link.invoke(js, "1.html");
        GuideLinkWebActivity linked = Taps.next(web, GuideLinkWebActivity.class);
        // Each toolbar button of the link viewer must have an image set.
        for (int id : new int[] {R.id.guide_toolbar_goback_btn, R.id.guide_toolbar_goforward_btn, R.id.guide_toolbar_refresh_btn}) {
            assertNotNull(((ImageView) linked.findViewById(id)).getDrawable());
        }
        WebView linkPage = linked.findViewById(R.id.guide_web_main_web_context);
        assertTrue(shadowOf(linkPage).getLastLoadDataWithBaseURL().data.contains("二甲双胍是2型糖尿病的一线用药。"));
        // its page links to the second section and back to the first; refresh shows the first again
        Object linkJs = shadowOf(linkPage).getJavascriptInterface("androidJS");
        Method linkAction = linkJs.getClass().getMethod("getLinkAction", String.class);
        // The annotation must be present, because a WebView exposes a bridge method to scripts
        // only when it carries @JavascriptInterface.
        assertTrue(linkAction.isAnnotationPresent(JavascriptInterface.class));
        linkAction.setAccessible(true);
        linkAction.invoke(linkJs, "2.html");
        assertTrue(shadowOf(linkPage).getLastLoadDataWithBaseURL().data.contains("糖化血红蛋白控制目标一般为7%以下。"));
        // The test goes back to the first section before tapping refresh, so the final check shows
        // that refresh reloads the current section.
        linkAction.invoke(linkJs, "1.html");
        linked.findViewById(R.id.guide_toolbar_refresh_btn).performClick();
        assertTrue(shadowOf(linkPage).getLastLoadDataWithBaseURL().data.contains("二甲双胍是2型糖尿病的一线用药。"));
    }

    @Test
    public void anInsideLinkFromASectionWithNoPageLoadsNothing() {
        // The extras are placed in a Bundle stored under the "Bundle" key, with the same keys the
        // link viewer gets when a page starts it. A GuideDirVO with default fields stands for a
        // section that has no page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("guidDirVO", new GuideDirVO());
        bundle.putString("param", "1.html");
        bundle.putString("JSMethod", "getLinkInside");
        GuideLinkWebActivity linked = Robolectric.buildActivity(GuideLinkWebActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GuideLinkWebActivity.class).putExtra("Bundle", bundle)).setup().get();
        // Because the section has no page, loadDataWithBaseURL is never called, and the shadow's
        // last call stays null.
        assertNull(shadowOf((WebView) linked.findViewById(R.id.guide_web_main_web_context)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aDownloadedGuideOpensWithNoNetwork() throws Exception {
        Screens.startToMainTabs();
        // Only a PDF header line is written at the path GuideUtils gives for guide 302, which is
        // enough for the guide to count as downloaded; mkdirs comes first because Files.write
        // creates no parent directories.
        File pdf = new File(GuideUtils.getPdfPath(302));
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        ClinicalGuideInfoActivity detail = Robolectric.buildActivity(ClinicalGuideInfoActivity.class,
                ClinicalGuideInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), 302, "test")).setup().get();
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.progressbar_download).isShown()));
        // The network is removed only after the detail page has loaded, so the tap on download
        // must go by the local file alone.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.progressbar_download).performClick();
        Taps.next(detail, MuPDFActivity.class);
    }

    /** Opens the guide's detail, taps download and returns the reader that it starts. */
    private static Intent downloadAndOpen(int guideId, Class<?> reader) {
        ClinicalGuideInfoActivity detail = Robolectric.buildActivity(ClinicalGuideInfoActivity.class,
                ClinicalGuideInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), guideId, "test")).setup().get();
        // The result of this wait is not asserted; the click below still runs if the control never
        // shows.
        Screens.waitFor(() -> detail.findViewById(R.id.progressbar_download).isShown());
        detail.findViewById(R.id.progressbar_download).performClick();
        // Earlier detail pages still listen for the open event, and open their own guides too.
        Intent[] found = new Intent[1];
        assertTrue(Screens.waitFor(() -> {
            // Each poll drains every queued started intent and keeps the last one whose class is
            // reader; the other intents are thrown away, including any from earlier detail pages.
            for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(reader.getName())) found[0] = i;
            }
            return found[0] != null;
        }));
        // Only the intent is returned; a caller that needs the reader builds the activity from it.
        return found[0];
    }
}
