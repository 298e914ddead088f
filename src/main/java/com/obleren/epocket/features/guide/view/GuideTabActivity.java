/*
 * Hosts a tabbed pager of clinical guides: the adapter builds tab titles from a string array, a
 * guide list for the first tab and a downloaded-guides fragment for each later one. The tab strip
 * follows the pager, and selecting a page logs an analytics event. The search menu item opens the
 * search screen with the recommendation passed in by the launching intent. Swiping between pages
 * is turned off while the toolbar is hidden and turned back on when it returns.
 */
package com.obleren.epocket.features.guide.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.R;
import com.Dordara.clinicalguide.ClinicalGuideDownloadFragment;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.NoScrollViewPager;

public class GuideTabActivity extends EPocketBaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.book_tabs)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.guide_tab_view_pager)
    NoScrollViewPager mViewPager;

    private ADBean adBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_tab);
        mViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        mTabStrip.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // May be null when the launcher sent no RECOMMEND extra; it is only forwarded to the
        // search screen.
        adBean = (ADBean) getIntent().getSerializableExtra("RECOMMEND");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guide_tab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void hideToolbar() {
        super.hideToolbar();
        // Locks page swiping while the toolbar is hidden; showToolbar restores it.
        mViewPager.setScrollEnable(false);
    }

    @Override
    public void showToolbar() {
        super.showToolbar();
        mViewPager.setScrollEnable(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here and every other item falls to the base class; both
        // paths report the click to analytics.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * 进行搜索
     */
    private void doSearch() {
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_GUIDE, "指南列表页", "", adBean);
    }

    private static class GuidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Loaded once, from the application's resources, when the class initialises. Its length
         * sets the tab count, so getPageTitle and getItem only see positions inside it.
         */
        private static final String[] TITLE_ARRAY = EPocketApplicationDelegate.getInstance().getResources()
                .getStringArray(R.array.guide_tab_list);

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Only the first tab is the online guide list; any other position, e.g. 1, gets a
            // downloads fragment.
            if (position == 0) {
                return new GuideListFragment();
            }
            return new ClinicalGuideDownloadFragment();
        }

        @Override
        public int getCount() {
            return TITLE_ARRAY.length;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 logs the guide list event, and any other page logs the downloaded event.
        if (position == 0) {
            StatisticsUtil.UMStatistics(this, "临床指南ui");
        } else {
            StatisticsUtil.UMStatistics(this, "已下载");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int fetchTitleLayout() {
        return R.layout.layout_book_tab;
    }
}
