package com.obleren.epocket.features.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.Dordara.Search.AllSearchTabFragment;
import com.obleren.epocket.Screens;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.Taps;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.storage.db.DrugDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import server.StubServer;

/** The search screen, opened from the home search box: suggestions, result tabs, history, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabActivityTest {

    @Before
    public void setUp() {
        // a device with room for the offline databases
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        StubServer.start();
        // signed out: the search configuration (the filters) loads at the start with a guest key
        PropertyUtil.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private MainTabActivity main;

    private SearchTabActivity openSearch() {
        main = Screens.startToMainTabs();
        main.findViewById(R.id.iv_search).performClick();
        return start(main, SearchTabActivity.class);
    }

    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent next = Screens.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static SearchAllFragment page(SearchTabActivity search) {
        return (SearchAllFragment) ((SearchTabActivity.SearchCategoryAdapter) search.mViewPager.getAdapter())
                .getRegisteredFragment(search.mViewPager.getCurrentItem());
    }

    private static void tab(SearchTabActivity search, String title) {
        for (int i = 0; i < search.mViewPager.getAdapter().getCount(); i++) {
            if (title.equals(search.mViewPager.getAdapter().getPageTitle(i))) {
                search.mViewPager.setCurrentItem(i);
            }
        }
        assertTrue(Screens.waitFor(() -> page(search) != null && page(search).resultList != null));
    }

    /** Types the keyword, taps search and waits for the page to show results or its empty cover. */
    private static List<String> search(SearchTabActivity search, String keyword) {
        search.searchEditBox.setText(keyword);
        Taps.tapText(search.getWindow().getDecorView(), search.getString(R.string.content_menu_search));
        SearchAllFragment page = page(search);
        assertTrue(Screens.waitFor(() -> page.resultList.getAdapter().getItemCount() > 0 || page.coverView.isShown()));
        return results(page);
    }

    private static List<String> results(SearchAllFragment page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.resultList.getChildCount(); i++) {
            titles.add(((TextView) page.resultList.getChildAt(i).findViewById(page.resultList.getChildAt(i).findViewById(R.id.title) != null
                    ? R.id.title : R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /** Every result row that the list still holds lies under the view, which is opaque and drawn over the list. */
    private static boolean hidesResults(SearchAllFragment page, View over) {
        ViewGroup root = (ViewGroup) over.getParent();
        View list = page.resultList;
        while (list.getParent() != root) {
            list = (View) list.getParent();
        }
        Rect top = new Rect();
        if (!over.isShown() || !over.getGlobalVisibleRect(top) || root.indexOfChild(over) < root.indexOfChild(list)
                || !(over.getBackground() instanceof ColorDrawable) || ((ColorDrawable) over.getBackground()).getAlpha() < 255) {
            return false;
        }
        Rect row = new Rect();
        for (int i = 0; i < page.resultList.getChildCount(); i++) {
            if (page.resultList.getChildAt(i).getGlobalVisibleRect(row) && !top.contains(row)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void typingSuggestsAndTheAllTabShowsEveryKindOfResultAndATapOpensItsDetail() {
        SearchTabActivity search = openSearch();
        search.searchEditBox.setText("高血");
        ListAdapter suggestions = search.searchEditBox.getAdapter();
        assertTrue(Screens.waitFor(() -> suggestions.getCount() > 0 && search.searchEditBox.isPopupShowing()));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            SuggestsInfo.Suggest suggest = (SuggestsInfo.Suggest) suggestions.getItem(i);
            words.add(suggest.getKeyword() + suggest.getLabels());
        }
        // each labelled with the names of its types
        assertTrue(words.toString(), words.contains("高血压[指南, 文献]") && words.contains("高血压基层诊疗指南[指南]"));

        List<String> titles = search(search, "高血压");
        Screens.print("search all", search.getWindow().getDecorView());
        assertTrue(titles.toString(), titles.contains("络活喜") && titles.contains("高血压基层诊疗指南"));

        page(search).resultList.getChildAt(titles.indexOf("高血压基层诊疗指南")).findViewById(R.id.container).performClick();
        ClinicalGuideInfoActivity detail = start(search, ClinicalGuideInfoActivity.class);
        assertTrue(Taps.waitShows(detail, "高血压的诊断、评估与基层治疗路径。"));
        // with the recommendations that the search fetched, each of which can be removed
        assertTrue(detail.findViewById(R.id.ll_bannerA).isShown());
        assertTrue(Taps.shows(detail.findViewById(R.id.ll_bannerA), detail.getString(R.string.ep_delete)));
        // and leave the guide itself in sight, their 删除 with room to be pressed
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.tv_guide_name).getGlobalVisibleRect(new Rect())
                && detail.findViewById(R.id.tv_banner_delete).getHeight() > 0));
    }

    @Test
    public void theGuideTabSortsAndFiltersOnTheServer() {
        SearchTabActivity search = openSearch();
        tab(search, "指南");
        SearchAllFragment guides = page(search);
        assertEquals(2, search(search, "指南").size());

        TextView first = guides.mSearchFilterView.findViewById(R.id.tv_first_sort);
        TextView second = guides.mSearchFilterView.findViewById(R.id.tv_second_sort);
        second.performClick();
        // the picked sort reads in another colour than the one it left
        assertTrue(second.isSelected());
        assertNotEquals(first.getCurrentTextColor(), second.getCurrentTextColor());
        Screens.waitFor(() -> false); // the sorted answer lands before the filtered one is asked for
        guides.mSearchFilterView.findViewById(R.id.panel_filter).performClick();
        ViewGroup window = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.print("guide filter", window);
        ViewGroup years = window.findViewById(R.id.tag_layout);
        years.getChildAt(1).performClick();
        window.findViewById(com.obleren.R.id.tv_confirm).performClick();
        assertTrue(Screens.waitFor(() -> guides.resultList.getChildCount() == 1));
        assertEquals("[社区获得性肺炎诊治指南]", results(guides).toString());
        // 筛选 reads in the picked colour while a filter is in force
        ViewGroup filter = guides.mSearchFilterView.findViewById(R.id.panel_filter);
        assertEquals(second.getCurrentTextColor(), ((TextView) filter.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void theLiteratureAndBookTabsSortAsTheSortBarSays() {
        SearchTabActivity search = openSearch();
        tab(search, "文献");
        SearchAllFragment literature = page(search);
        search(search, "Example");
        literature.mSearchFilterView.findViewById(R.id.tv_second_sort).performClick();
        // newest first
        assertTrue(Screens.waitFor(() -> results(literature).size() > 1 && results(literature).get(0).equals("硝苯地平缓释片的不良反应监测报告")));
        assertEquals("强化降压对老年高血压患者心血管结局的影响", results(literature).get(1));

        tab(search, "图书");
        SearchAllFragment books = page(search);
        search(search, "出版社");
        books.mSearchFilterView.findViewById(R.id.panel_third).performClick();
        Screens.waitFor(() -> false);
        books.mSearchFilterView.findViewById(R.id.panel_third).performClick();
        // price up after price down
        assertTrue(Screens.waitFor(() -> results(books).size() > 1 && results(books).subList(0, 2).toString().equals("[临床用药速查, 高血压实践手册]")));
    }

    @Test
    public void theCircleAndCourseTabsShowRowsThatOpenInTheCircle() {
        SearchTabActivity search = openSearch();
        tab(search, "课程");
        assertEquals("[高血压的规范化诊疗]", search(search, "高血压").toString());
        assertTrue(Screens.texts(page(search).resultList).contains("示例人民医院 | 主任医师"));
        tab(search, "云学院");
        assertEquals("[高血压患者的家庭血压监测经验分享]", search(search, "高血压").toString());
        page(search).resultList.getChildAt(0).findViewById(R.id.container).performClick();
        List<MethodCall> sent = ((XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class))
                .getChannel().getSentToDart();
        assertEquals("flutter_navigator", sent.get(sent.size() - 1).method);
        assertEquals("http://127.0.0.1:18080/quan/discuss/701", sent.get(sent.size() - 1).argument("url"));
    }

    @Test
    public void historyIsKeptAcrossVisitsAndCleared() {
        SearchTabActivity search = openSearch();
        search(search, "肺炎");
        // a suggestion's type label searches the word with that label
        search.searchEditBox.setText("阿莫");
        ListAdapter suggestions = search.searchEditBox.getAdapter();
        // the answer to this word, not the one to 肺炎 that the list may still hold
        assertTrue(Screens.waitFor(() -> IntStream.range(0, suggestions.getCount())
                .anyMatch(i -> "阿莫仙".equals(((SuggestsInfo.Suggest) suggestions.getItem(i)).getKeyword()))));
        for (int i = 0; i < suggestions.getCount(); i++) {
            if ("阿莫仙".equals(((SuggestsInfo.Suggest) suggestions.getItem(i)).getKeyword())) {
                View row = suggestions.getView(i, null, (ViewGroup) search.getWindow().getDecorView());
                ((ViewGroup) row.findViewById(R.id.label_list)).getChildAt(0).performClick();
            }
        }
        search.finish();
        main.findViewById(R.id.iv_search).performClick();
        SearchTabActivity again = start(main, SearchTabActivity.class);
        SearchDefaultView start = page(again).defaultView;
        assertTrue(Screens.waitFor(() -> start.searchHisView.isShown()));
        List<String> tags = Screens.texts(start);
        assertTrue(tags.contains("肺炎"));
        // the labelled search reads as its words, not as its stored key
        assertTrue(tags.toString(), tags.stream().anyMatch(t -> t.startsWith("阿莫仙")) && tags.stream().noneMatch(t -> t.contains("@!")));

        start.searchClear.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.obleren.R.id.xsl_alert_right).performClick();
        assertTrue(Screens.waitFor(() -> !start.searchHisView.isShown()));
    }

    @Test
    public void theRecommendedListOpensFromTheDrugSearch() {
        main = Screens.startToMainTabs();
        Screens.waitFor(() -> false);
        main.findViewById(R.id.item_drugs).performClick();
        DrugCategoryListActivity drugs = start(main, DrugCategoryListActivity.class);
        shadowOf(drugs).clickMenuItem(R.id.action_search);
        SearchTabActivity search = start(drugs, SearchTabActivity.class);
        SearchDefaultView start = page(search).defaultView;
        // a page of recommendations on the search page, and a link to the rest
        assertTrue(Screens.waitFor(() -> start.rlvSearchRecommend.getAdapter().getItemCount() == 3 && start.moreRecom.isShown()));

        start.moreRecom.performClick();
        SearchRecommendListActivity list = start(search, SearchRecommendListActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(list.epRecyclerView).contains("短疗程抗生素治疗肺炎的新证据")));
        Screens.print("recommended", list.getWindow().getDecorView());
        // a recommendation opens the detail of the item that it names
        list.epRecyclerView.getChildAt(1).performClick();
        LiteratureDetailActivity detail = start(list, LiteratureDetailActivity.class);
        assertTrue(Taps.waitShows(detail, "阿莫西林短疗程治疗社区获得性肺炎的随机对照试验"));
        // its first page is taller than the list, so a finger that drags it to its end loads the next page, whose row then comes up
        assertTrue(Screens.waitFor(() -> {
            Taps.drag(list.epRecyclerView, list.epRecyclerView.getHeight());
            return Screens.texts(list.epRecyclerView).contains("糖尿病药物选择要点");
        }));
    }

    @Test
    public void theDrugCalculatorAndTestTabsSearchTheLocalDatabasesWithoutTheServer() {
        SearchTabActivity search = openSearch();
        assertTrue(Screens.waitFor(() -> DrugDB.getInstance().isAvailable()));
        StubServer.stop();
        tab(search, "药品");
        assertTrue(search(search, "络活喜").contains("络活喜"));
        // its detail comes from the local database, specification and all
        page(search).resultList.getChildAt(0).findViewById(R.id.container).performClick();
        DrugDetailPageActivity drug = start(search, DrugDetailPageActivity.class);
        assertTrue(Taps.waitShows(drug, "H20000003"));
        drug.finish();
        tab(search, "计量");
        search(search, "BMI");
        // the tab reran the word before, and its empty answer may come after this search began
        assertTrue(Screens.waitFor(() -> results(page(search)).toString().equals("[体重指数（BMI）]")));
        tab(search, "检验");
        search(search, "HGB");
        assertTrue(Screens.waitFor(() -> results(page(search)).toString().equals("[血红蛋白]")));
    }

    @Test
    public void aSearchWithNoResultShowsTheEmptyCover() {
        SearchTabActivity search = openSearch();
        // before a search no page offers a jump; a guide search with no result offers drugs and papers
        assertTrue(Screens.waitFor(() -> page(search) != null && page(search).coverView != null));
        assertFalse(Taps.shows(search.getWindow().getDecorView(), search.getString(R.string.search_drug_hint)));
        assertTrue(search(search, "无此内容").isEmpty());
        assertTrue(Screens.texts(page(search).coverView).contains("暂无相关搜索结果"));
        tab(search, "指南");
        assertTrue(search(search, "无此内容").isEmpty());
        assertEquals("[暂无相关搜索结果, 搜索药品, 搜索文献]", Screens.texts(page(search).coverView).toString());
        // online, no page asks to set up the network
        assertFalse(Taps.shows(search.getWindow().getDecorView(), "设置网络"));

        // after results, the clear button's history and then an empty answer's cover hide the old rows
        SearchAllFragment guides = page(search);
        assertEquals(2, search(search, "指南").size());
        search.ivDelSearch.performClick();
        assertTrue(Screens.waitFor(() -> guides.defaultView.searchHisView.isShown()));
        assertTrue(hidesResults(guides, guides.defaultView));
        // a touch on a blank part of it opens no row under it
        touchOverLastRow(search, guides);
        search.searchEditBox.setText("无此内容");
        Taps.tapText(search.getWindow().getDecorView(), search.getString(R.string.content_menu_search));
        assertTrue(Screens.waitFor(() -> guides.coverView.isShown()));
        assertTrue(hidesResults(guides, guides.coverView));
        touchOverLastRow(search, guides);
        // the clear shows the history over the cover, and a history word touched there searches again
        search.ivDelSearch.performClick();
        assertTrue(Screens.waitFor(() -> guides.defaultView.searchHisView.isShown()));
        ViewGroup words = guides.defaultView.fblSearchHistory;
        View word = IntStream.range(0, words.getChildCount()).mapToObj(words::getChildAt)
                .filter(w -> "指南".equals(((TextView) w).getText().toString())).findFirst().get();
        Taps.touch(word);
        assertTrue(Screens.waitFor(() -> guides.resultList.getChildCount() == 2 && !guides.coverView.isShown()));
    }

    /** A touch at the middle of the last result row that the page still lays out under what stands over it: nothing opens. */
    private static void touchOverLastRow(SearchTabActivity search, SearchAllFragment page) {
        View row = page.resultList.getChildAt(page.resultList.getChildCount() - 1);
        Taps.touch(row);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void anEmptyBoxSearchesItsReadableHint() {
        SearchTabActivity search = openSearch();
        String hint = search.searchEditBox.getHint().toString().trim();
        assertFalse(hint, hint.isEmpty() || hint.matches("[a-z_]+"));
        Taps.tapText(search.getWindow().getDecorView(), search.getString(R.string.content_menu_search));
        assertEquals(hint, search.searchEditBox.getText().toString());
        // the box now holds a word, and its clear button shows
        assertTrue(search.ivDelSearch.isShown() && search.ivDelSearch.getDrawable() != null);
        // the box, its clear button and 搜索 share one search bar, as wide as the suggestions that drop from it
        View bar = search.layoutSearch;
        assertTrue(bar.getHeight() > 0 && search.searchEditBox.getDropDownWidth() == bar.getWidth());
        assertTrue(search.searchEditBox.getParent() == bar && search.ivDelSearch.getParent() == bar && search.ivDelSearch.getWidth() < bar.getWidth());
    }

    @Test
    public void theOldAllResultsTabListsTheServersResults() {
        SearchTabActivity search = openSearch();
        AllSearchTabFragment tab = new AllSearchTabFragment();
        search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        search.searchEditBox.setText("高血压");
        tab.startSearch();
        View list = tab.getView().findViewById(R.id.fragment_searchall_listview);
        assertTrue(Screens.waitFor(() -> Taps.shows(list, "高血压基层诊疗指南")));
        Screens.print("old all results", list);
        // offline, it asks to set up the network
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tab.startSearch();
        assertTrue(Taps.shows(tab.getView(), "设置网络"));
    }

    @Test
    public void theFilterWindowCanOpenBelowAGivenSpace() {
        SearchTabActivity search = openSearch();
        SearchFilterWindow window = new SearchFilterWindow(search, MenuCategory.MENU_CATEGORY_GUIDE, null, items -> { });
        window.showAtLocation(search.getWindow().getDecorView(), 120);
        assertTrue(window.isShowing());
        assertEquals(120, window.getContentView().findViewById(R.id.panel_top_area).getLayoutParams().height);
    }
}
