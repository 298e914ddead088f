/*
 * Walks the app's routes under Robolectric against the stub server: xsl-epocket links given to the
 * main tabs or to the scheme screen, inner links from a web page, and push payloads given to the
 * push bridge. Each step takes the intent that a screen started and checks its target and extras,
 * or builds that screen and checks what it shows. setUp starts the server and then calls
 * MeTabTest.newProcess and MeTabTest.mainTabs. tearDown stops the server.
 */
package com.obleren.epocket.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.Dordara.R;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.homepage.SchemeDispatchEPocketInnerActivity;
import com.obleren.epocket.features.user.MeTabTest;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.welveza.push.PushMessagesBridgeActivity;
import com.welveza.push.XSLPushBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MeTabTest.newProcess();
        MeTabTest.mainTabs();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Builds a VIEW intent for a link, with no component set, as a browser or the system would
     * send it.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The web container hands a page's inner link to the screen that the manifest maps it to. */
    private static SchemeDispatchEPocketInnerActivity fromPage(Activity page, String link) {
        WebView web = Taps.find(page.getWindow().getDecorView(), WebView.class);
        // The web view client must claim the link; false would mean the page loads it itself and
        // nothing is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent intent = Screens.nextStarted(page);
        // The started intent is implicit, so the manifest decides that the dispatcher receives it.
        assertEquals(SchemeDispatchEPocketInnerActivity.class.getName(),
                page.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(SchemeDispatchEPocketInnerActivity.class, intent).setup().get();
    }

    @Test
    public void linksAndPushMessagesOpenTheScreensTheyName() throws Exception {
        // A guide link given straight to the main tabs starts the guide screen, with itemId 301 as
        // the int extra clinicalGuideID.
        MainTabActivity guide = Robolectric.buildActivity(MainTabActivity.class, link("xsl-epocket://open-guide?itemId=301")).setup().get();
        Intent next = Screens.nextStarted(guide);
        assertTrue(next.getComponent().getClassName().endsWith("ClinicalGuideInfoActivity"));
        assertEquals(301, next.getIntExtra("clinicalGuideID", 0));
        // The guide screen loads guide 301 from the stub server and must show its summary text.
        assertTrue(Taps.waitShows(Robolectric.buildActivity(ClinicalGuideInfoActivity.class, next).setup().get(), "高血压的诊断、评估与基层治疗路径。"));
        MainTabActivity web = Robolectric.buildActivity(MainTabActivity.class, link("xsl-epocket://open-webview?url=http%3A%2F%2F127.0.0.1%3A18080%2Ffeedback")).setup().get();
        Intent page = Screens.nextStarted(web);
        assertEquals("http://127.0.0.1:18080/feedback", page.getStringExtra("url"));

        // links inside that page
        CommonWebViewActivity feedback = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        // goBook with bookId 101 reaches book details, which must show that book's title.
        SchemeDispatchEPocketInnerActivity inner = fromPage(feedback, "welveza-epocket-inner://goBook?bookId=101");
        assertTrue(Taps.waitShows(Taps.next(inner, BookDetailsActivity.class), "内科临床思维"));
        // a link without its id opens nothing and closes the dispatcher
        assertTrue(fromPage(feedback, "welveza-epocket-inner://goBook").isFinishing());
        assertTrue(fromPage(feedback, "welveza-epocket-inner://goJournal").isFinishing());
        // goProfile goes through the dispatcher to the main tabs, and the Me tab is then selected.
        inner = fromPage(feedback, "welveza-epocket-inner://goProfile");
        MainTabActivity me = Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(inner)).setup().get();
        assertTrue(me.findViewById(R.id.tab_user_info).isSelected());

        // This message link has from=xmc: the scheme screen first starts the main tabs, then the
        // page with the decoded logoff url.
        XSLEpocketSchemeActivity scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class,
                link("xsl-epocket://webview/open?url=http%3A%2F%2F127.0.0.1%3A18080%2Flogoff&from=xmc&messageTagId=1&messageId=2")).setup().get();
        Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(scheme)).setup();
        assertEquals("http://127.0.0.1:18080/logoff", Screens.nextStarted(scheme).getStringExtra("url"));
        // without from=xmc, the start-up helper hands the link on
        scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class, link("xsl-epocket://webview/open?url=http://127.0.0.1:18080/website/aboutUs/aboutUs.html")).setup().get();
        Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(scheme)).setup();
        assertEquals("http://127.0.0.1:18080/website/aboutUs/aboutUs.html", Screens.nextStarted(scheme).getStringExtra("url"));
        // A ui/toast link shows its text parameter as a toast once the main tabs are built.
        scheme = Robolectric.buildActivity(XSLEpocketSchemeActivity.class, link("xsl-epocket://ui/toast?text=hello")).setup().get();
        Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted(scheme)).setup();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The push payload's param is the string 302, and the guide screen receives it as the int
        // 302; the bridge finishes itself.
        PushMessagesBridgeActivity push = Robolectric.buildActivity(PushMessagesBridgeActivity.class, new Intent()
                .putExtra(XSLPushBridgeActivity.EXTRA_CONTENT, "{\"intentType\":\"TO_GUIDELINE\",\"param\":\"302\"}")).setup().get();
        next = Screens.nextStarted(push);
        assertEquals(302, next.getIntExtra("clinicalGuideID", 0));
        assertTrue(push.isFinishing());
        push = Robolectric.buildActivity(PushMessagesBridgeActivity.class, new Intent()
                .putExtra(XSLPushBridgeActivity.EXTRA_CONTENT, "{\"intentType\":\"URL_INNER\",\"url\":\"http://127.0.0.1:18080/feedback\"}")).setup().get();
        // URL_INNER opens the app's own web view screen for the given url.
        assertEquals(CommonWebViewActivity.class.getName(), Screens.nextStarted(push).getComponent().getClassName());
        push = Robolectric.buildActivity(PushMessagesBridgeActivity.class, new Intent()
                .putExtra(XSLPushBridgeActivity.EXTRA_CONTENT, "{\"intentType\":\"epocketMarket\"}")).setup().get();
        // epocketMarket carries no url, yet the bridge starts a page whose content, as served by
        // the stub server, contains the expected title.
        assertTrue(Screens.served(Screens.nextStarted(push).getStringExtra("url")).contains("积分商城"));
    }

    /**
     * With itemId guide301 no guide is opened: the main tabs stay open on the home tab instead of
     * finishing.
     */
    @Test
    public void aLinkWhoseItemIdIsNoNumberOpensTheHomeTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, link("xsl-epocket://open-guide?itemId=guide301")).setup().get();
        assertTrue(main.findViewById(R.id.tab_home_page).isSelected());
        assertFalse(main.isFinishing());
    }
}
