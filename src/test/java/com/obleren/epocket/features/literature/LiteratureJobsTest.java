/*
 * Exercises the literature hub reached from the home tile. The tests cover the image gallery and
 * one image's detail, and the epidemic tab down to a literature detail. They also cover the error
 * report, which carries the literature's title to the feedback page and on to its web page, and
 * the no-network page with retry. setUp starts the stub server and tearDown stops it; the offline
 * test stops and restarts it in the middle. openTheAmoxicillinTrial is shared by two tests and
 * returns the detail screen it ends on.
 */
package com.obleren.epocket.features.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.Dordara.more.FeedBackActivity;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.literature.epidemic.EpidemicListActivity;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryDetailActivity;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The literature jobs, from the home tile: the image gallery and an image's detail, the epidemic tab, a failed answer. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theGalleryOpensAnImagesDetail() {
        LiteratureActivity hub = Taps.fromHomeTile(R.id.item_literature, LiteratureActivity.class);
        assertTrue(Taps.waitShows(hub, "高血压靶器官损害示意"));
        Screens.print("literature hub", hub.getWindow().getDecorView());
        // the second picture stands under the first, in sight
        ViewGroup gallery = hub.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiteratureGalleryFragment).findFirst().get().getView().findViewById(R.id.recyclerview);
        // Child 1 must exist, show the second caption and end within the list's height; in an 800
        // px list, a second row ending at 820 px would fail.
        assertTrue(gallery.getChildCount() > 1 && Taps.shows(gallery.getChildAt(1), "肺炎胸片典型表现") && gallery.getChildAt(1).getBottom() <= gallery.getHeight());
        Taps.tapText(hub.getWindow().getDecorView(), "高血压靶器官损害示意");

        LiteratureGalleryDetailActivity image = Taps.next(hub, LiteratureGalleryDetailActivity.class);
        assertTrue(Taps.waitShows(image, "长期高血压可致心、脑、肾、眼底损害。"));
        Screens.print("gallery image", image.getWindow().getDecorView());
    }

    @Test
    public void theEpidemicTabListsDiseasesAndTheirLiterature() {
        // The whole path lives in the helper, whose assertions make up this test.
        openTheAmoxicillinTrial();
    }

    /** 文献 → 流病数据 → 呼吸道感染季节性流行, whose list shows its literature, then the amoxicillin trial's detail */
    private static LiteratureDetailActivity openTheAmoxicillinTrial() {
        LiteratureActivity hub = Taps.fromHomeTile(R.id.item_literature, LiteratureActivity.class);
        Taps.tapText(hub.getWindow().getDecorView(), "流病数据");
        assertTrue(Taps.waitShows(hub, "呼吸道感染季节性流行"));
        Taps.tapRow(hub.getWindow().getDecorView(), "呼吸道感染季节性流行");

        EpidemicListActivity list = Taps.next(hub, EpidemicListActivity.class);
        // The wait uses a different title from the one tapped: it proves the disease's literature
        // has loaded, and then the amoxicillin trial is picked from that list.
        assertTrue(Taps.waitShows(list, "二甲双胍与2型糖尿病患者全因死亡率的队列研究"));
        Screens.print("epidemic literature", list.getWindow().getDecorView());
        Taps.tapRow(list.getWindow().getDecorView(), "阿莫西林短疗程治疗社区获得性肺炎的随机对照试验");
        LiteratureDetailActivity detail = Taps.next(list, LiteratureDetailActivity.class);
        // The detail is returned only after its conclusion shows, so callers act on a loaded page.
        assertTrue(Taps.waitShows(detail, "3天与8天阿莫西林疗程在临床治愈率上无显著差异。"));
        return detail;
    }

    @Test
    public void reportingAnErrorOnALiteratureNamesIt() {
        LiteratureDetailActivity detail = openTheAmoxicillinTrial();

        // 更多, then 纠错: the feedback page is asked for a correction of this literature
        shadowOf(detail).clickMenuItem(R.id.action_more);
        // The overflow menu opens a popup window, and its R.id.error entry is found in the content
        // view of the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.error).performClick();
        Intent feedback = Screens.nextStarted(detail);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        String content = feedback.getStringExtra("content");
        // The content is passed as the failure message, so a failure shows what was sent;
        // startsWith allows any text after the title.
        assertTrue(content, content != null && content.startsWith("[文献]阿莫西林短疗程治疗社区获得性肺炎的随机对照试验"));
        // The feedback screen is built from the exact intent it was given, and its own next start
        // is the web page.
        Intent page = Screens.nextStarted(Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get());
        // getQueryParameter decodes the value, so the comparison is with the decoded text of the
        // correct parameter.
        assertEquals(content, Uri.parse(page.getStringExtra(CommonWebViewActivity.EXTRA_URL)).getQueryParameter("correct"));
    }

    @Test
    public void aFailedAnswerShowsTheNoNetworkPageWithRetry() {
        MainTabActivity main = Screens.startToMainTabs();
        // Stopped after the tabs have loaded, so only requests made from here on, the hub's among
        // them, meet no server.
        StubServer.stop();
        main.findViewById(R.id.item_literature).performClick();
        LiteratureActivity hub = Taps.next(main, LiteratureActivity.class);
        assertTrue(Taps.waitShows(hub, hub.getString(R.string.no_internet_notice)));
        Screens.print("literature offline", hub.getWindow().getDecorView());
        // Restarted before the retry tap so that the second attempt can load the journal.
        StubServer.start();
        Taps.tapText(hub.getWindow().getDecorView(), hub.getString(R.string.content_button_retry));
        assertTrue(Taps.waitShows(hub, "示例心血管杂志"));
    }
}
