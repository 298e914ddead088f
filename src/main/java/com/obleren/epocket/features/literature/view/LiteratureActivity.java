/*
 * Hosts the literature section: a ViewPager of fragments under a tab strip, with page titles and
 * page count taken from AppConstants.LITERATURE. The go methods start it, record a statistics
 * event, and pass either a target tab name or an ADBean as extras. onCreate reads both, wires the
 * pager, then picks the opening page from the user's department and logs that page view. Later
 * page changes are logged by a page listener, and the search menu item opens SearchTabActivity
 * carrying the ADBean.
 */
package com.obleren.epocket.features.literature.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.ConstantData;
import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.literature.epidemic.LiteratureEpidemicFragment;
import com.obleren.epocket.features.literature.literaturegallery.LiteratureGalleryFragment;
import com.obleren.epocket.features.literature.periodical.LiteraturePeriodicalFragment;
import com.obleren.epocket.features.literature.periodicalstore.SpecialistJournalFragment;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

/**
 * @Description :文献
 */
public class LiteratureActivity extends EPocketBaseActivity {

    /**
     * Extra key for the serialized ADBean that is later passed to search.
     */
    private static final String KEY_RECOMMEND = "RECOMMEND";
    public static final String TARGET_TAB_NAME = "targetTabName";

    /**
     * Filled by LiteratureActivity_ViewBinding from the layout set in onCreate.
     */
    @BindView(R.id.book_tabs) PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.book_tab_view_pager) ViewPager mViewPager;

    private String targetTabName;
    private ADBean adBean;

    @Override
    protected int fetchTitleLayout() {
        return 0;
    }

    /**
     * Counts the entry in statistics with the given label and 4, then opens the activity with the
     * tab name as an extra.
     */
    public static void go(Context ctx, String targetTabName) {
        //友盟统计事件
        StatisticsUtil.UMStatisticsCount(ctx, "首页文献", 4);
        Intent i = new Intent();
        i.setClass(ctx, LiteratureActivity.class);
        i.putExtra(TARGET_TAB_NAME,targetTabName);
        ctx.startActivity(i);
    }

    public static void go(Context context, ADBean adBean) {
        //友盟统计事件
        StatisticsUtil.UMStatisticsCount(context, "搜索页文献", 4);
        Intent i = new Intent();
        i.setClass(context, LiteratureActivity.class);
        i.putExtra(KEY_RECOMMEND, adBean);
        context.startActivity(i);
    }

    /**
     * Shortcut that passes an empty tab name.
     */
    public static void go(Activity ctx) {
        go(ctx, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_layout);

        targetTabName = getIntent().getStringExtra(TARGET_TAB_NAME);
        // Null when the activity was opened without an ADBean; it is then passed on to search as
        // null.
        adBean = (ADBean) getIntent().getSerializableExtra(KEY_RECOMMEND);

        mViewPager.setAdapter(new LiteraturePagerAdapter(getSupportFragmentManager()));
        mTabStrip.setShouldExpand(true);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setBackgroundResource(R.color.nav_title_color);

        setMyTitle(R.string.literature);

        // A logged-in user's own department wins; otherwise the department stored under
        // KEY_INTERESTING_DEPARTMENT is used, which may be null.
        DepartmentBean departmentBean;
        if (UserRepository.getInstance().isLogin()) {
            departmentBean = new DepartmentBean();
            departmentBean.setId(UserRepository.getInstance().getDoctorDepartmentId());
            departmentBean.setName(UserRepository.getInstance().getDoctorDepartmentName());
        } else {
            departmentBean = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
        }

        // Cardiovascular medicine opens on page 0; every other department, or none, opens on page
        // 2.
        if (departmentBean != null && departmentBean.getId() == ConstantData.CARDIOVASCULAR_MEDICINE) {
            goLiteratureEpidemic();
            // The view is logged here because the page listener is added only after
            // setCurrentItem, so the opening page never reaches onPageSelected.
            Analyzer.trackPageView("page", "流病疾病列表页");
        } else {
            goLiteraturePeriodical();
            Analyzer.trackPageView("page", "期刊首页");
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 are tracked; a page at 3 or beyond matches no case and
                // logs nothing.
                switch (position){
                    case 0:
                        Analyzer.trackPageView("page", "流病疾病列表页");
                        break;
                    case 1:
                        Analyzer.trackPageView("page", "学术图片列表页");
                        break;
                    case 2:
                        Analyzer.trackPageView("page", "期刊首页");
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean targetTabBySubscribePeriodical() {
        return !TextUtils.isEmpty(targetTabName) && "已订阅".equals(targetTabName);
    }

    private boolean targetTabByPeriodical() {
        return !TextUtils.isEmpty(targetTabName) && "学术期刊".equals(targetTabName);
    }

    /**
     * These positions must match the order in LiteraturePagerAdapter.getItem: 0 is epidemic, 1 is
     * gallery and 2 is periodical.
     */
    public void goLiteratureEpidemic() {
        mViewPager.setCurrentItem(0);
    }

    public void goLiteratureGallery(){
        mViewPager.setCurrentItem(1);
    }

    public void goLiteraturePeriodical() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here and every other item goes to the base class; both paths
        // report the click to the auto-track helper.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);return true;
        } else {
            boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return onOptionsItemSelected;
        }
    }

    private void doSearch() {
        // Searches within the literature category, passing the page label and the ADBean received
        // at launch.
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_LITERATURE, "文献首页", "", adBean);
    }

    /**
     * As a FragmentStatePagerAdapter, it builds each fragment on demand through getItem and may
     * destroy off-screen ones, keeping only their saved state.
     */
    public class LiteraturePagerAdapter extends FragmentStatePagerAdapter {

        public LiteraturePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same array that sets getCount, so the two lengths always agree.
            return AppConstants.LITERATURE[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:// 流行疾病
                    fragment = new LiteratureEpidemicFragment();
                    break;
                case 2:// 精选期刊
                    fragment = new LiteraturePeriodicalFragment();
                    break;
                case 1:// 学术图片
                    fragment = new LiteratureGalleryFragment();
                    break;
                // Position 3 and any later position all get a SpecialistJournalFragment.
                case 3:
                    fragment = new SpecialistJournalFragment();
                    break;
                default:
                    fragment = new SpecialistJournalFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return AppConstants.LITERATURE.length;
        }
    }
}
