/*
 * Opens the old list fragments against a stub server under Robolectric and checks the texts they
 * draw. Each test starts StubServer and stores a guest session key fetched from it, and tearDown
 * stops it. show() gives a fragment one serializable argument and commits it at once into its
 * host, and tab() builds the TabBarVO that the search and ranking fragments take as that argument.
 * Every check on drawn rows polls with Screens.waitFor rather than reading the screen once.
 */
package com.Dordara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Dordara.Banner.BannerFragment;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.Bean.GuideCategoryBean;
import com.Dordara.Search.SearchTabFragment;
import com.Dordara.bestSellerList.BestSellerListTabFragment;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.TabBarVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.obleren.epocket.Screens;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Serializable;
import java.util.Arrays;

import server.StubServer;

/**
 * The old fragments that list the server's data, each in the host that its code expects: the
 * search tabs, the guide ranking tabs and the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class OldServerListsTest {

    @Before
    public void setUp() {
        // The server must already be running here, because the next statement fetches the session
        // key from it.
        StubServer.start();
        // the guest session key that the old launch fetches
        UserInfoShareprefrence.getInstance(RuntimeEnvironment.getApplication()).saveUnLoginSessionkey(
                EpSessionKeyUtility.getInstance(RuntimeEnvironment.getApplication()).getSessionKeyFromService());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * replace() swaps out whatever the host already shows, so a loop can reuse one host for one
     * fragment after another. commitNow() adds the fragment before returning, so getView() can be
     * read right after the call. The arguments are set before the fragment is added.
     */
    private static <T extends Fragment> T show(FragmentActivity host, T fragment, String key, Serializable value) {
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Only the id is set, so every other TabBarVO field keeps its default.
     */
    private static TabBarVO tab(int id) {
        TabBarVO bar = new TabBarVO();
        bar.setTabId(id);
        return bar;
    }

    @Test
    public void theSearchTabsDrawTheirHits() {
        SearchTabActivity host = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
        ((EditText) host.findViewById(R.id.main_search_edit)).setText("高血压");
        // Each pair holds a tab id, parsed back with Integer.parseInt below, and one title that
        // the shared query should bring up in that tab.
        String[][] hits = {{"6", "高血压基层诊疗指南"}, {"9", "高血压实践手册"}, {"10", "难治性高血压一例"}};
        for (String[] hit : hits) {
            // A new fragment replaces the previous one in the same host, so the query typed into
            // the host's edit field above stays in place for all three tabs.
            SearchTabFragment fragment = show(host, new SearchTabFragment(), "tabbar_key", tab(Integer.parseInt(hit[0])));
            // The search is started by calling the fragment directly.
            fragment.startSearch();
            ListView list = fragment.getView().findViewById(R.id.fragment_searchpart_listview);
            // The expected title is also the failure message, so a failed run shows which tab
            // missed.
            assertTrue(hit[1], Screens.waitFor(() -> Screens.texts(list).contains(hit[1])));
        }
    }

    @Test
    public void theCalculatorTabFindsByThePinyinOfAChineseKey() {
        // This gives the shadow file system free space in the files directory before the bundled
        // database is checked and copied.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        // Calling subscribe() with no handlers only starts the check. The next line learns the
        // outcome by polling the status until it is DB_COPY_SUCCESS.
        EpocketDB.getInstance().checkDBStatus().subscribe();
        assertTrue(Screens.waitFor(() -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS));
        SearchTabActivity host = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
        // 费言 is in no column, but reads feiyan, which CURB-65's tag holds
        ((EditText) host.findViewById(R.id.main_search_edit)).setText("费言");
        SearchTabFragment fragment = show(host, new SearchTabFragment(), "tabbar_key", tab(7));
        fragment.startSearch();
        ListView list = fragment.getView().findViewById(R.id.fragment_searchpart_listview);
        assertTrue(Screens.waitFor(() -> Screens.texts(list).contains("CURB-65评分")));
    }

    @Test
    public void theRankingTabsDrawTheCategorysGuides() {
        // 心内科, the category that the old guide tab opens on
        GuideCategoryBean category = new GuideCategoryBean();
        category.setID(3);
        // The category travels only as an extra on the host's intent, while each fragment's own
        // argument is just its ranking tab.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("GuideCategoryBean", category)).setup().get();
        for (int ranking : new int[]{301, 302, 303}) {
            BestSellerListTabFragment fragment = show(host, new BestSellerListTabFragment(), "tabBar", tab(ranking));
            // Ranking 301 gets no onPageLoading() call, so it has to load by itself once added,
            // while 302 and 303 are loaded by hand.
            if (ranking != 301) {
                fragment.onPageLoading(); // the host's pager loads the other tabs when shown
            }
            ListView list = fragment.getView().findViewById(R.id.listView);
            // Every ranking is expected to list the same guide, and the ranking id is the failure
            // message.
            assertTrue(String.valueOf(ranking), Screens.waitFor(() -> Screens.texts(list).contains("中国高血压防治指南")));
        }
    }

    @Test
    public void theBannerShowsTheServersBannersInPlaceOfItsOwn() {
        // it asks the server on Wi-Fi only
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerFragment fragment = new BannerFragment();
        // The banner takes no arguments, so it is added directly rather than through show().
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        View pager = fragment.getView().findViewById(R.id.banner_fragment_layout_viewpager);
        String guide = "临床指南下载周：高血压基层诊疗指南", course = "视频课程：高血压的规范化管理";
        // Waiting for the last title first means the next line compares a complete list. That
        // comparison also checks the order and that no other text is left in the pager.
        assertTrue(Screens.waitFor(() -> Screens.texts(pager).contains(course)));
        assertEquals(Arrays.asList(guide, course), Screens.texts(pager));
        // each page opens its target: a guide's detail, a page in the app's browser
        Taps.tapText(pager, guide);
        // The started intent is read straight after each tap, so the second tap's intent is
        // checked on its own.
        Intent next = Screens.nextStarted(host);
        assertEquals(ClinicalGuideInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("clinicalGuideID", 0));
        Taps.tapText(pager, course);
        next = Screens.nextStarted(host);
        assertEquals(URLBrowerActivity.class.getName(), next.getComponent().getClassName());
        // Only the path end is checked, since the URL starts with the server's own address.
        assertTrue(next.getStringExtra(URLBrowerActivity.INTENT_URL).endsWith("/s/course/recommend"));
    }
}
