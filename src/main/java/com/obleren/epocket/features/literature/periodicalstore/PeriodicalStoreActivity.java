/*
 * Hosts a two-tab pager whose pages are the specialist and general journal fragments. `go` starts
 * it with an optional target-tab extra. `onCreate` reads that extra, attaches the pager adapter
 * and tab strip, and opens the general tab only when the extra names it. Page scroll and selection
 * events are forwarded to the matching fragment's `onFragmentPageChange` hook. The tab strip and
 * pager fields are filled by the generated binding class.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * 期刊商店
 */

public class PeriodicalStoreActivity extends EPocketBaseActivity {

    public static final String TARGET_TAB_NAME = "targetTabName";
    public static final String TARGET_TAB_SPECIFIC_JOURNAL = "specificJournal";
    public static final String TARGET_TAB_GENERAL_JOURNAL = "generalJournal";
    @BindView(R.id.book_tabs)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.book_tab_view_pager)
    ViewPager mViewPager;
    /**
     * Titles are matched to `fragments` by index, so both arrays must keep the same order and
     * length.
     */
    public final String[] tabNames = new String[]{"专科期刊", "综合期刊"};
    /**
     * The two fragment instances are created with the activity and reused by the pager adapter and
     * the page listener.
     */
    private JournalBaseFragment[] fragments = new JournalBaseFragment[]{new SpecialistJournalFragment(), new GeneralJournalFragment()};
    private String targetTabName;

    public static void go(Context context, String targetTabName) {
        Intent intent = new Intent(context, PeriodicalStoreActivity.class);
        intent.putExtra(TARGET_TAB_NAME, targetTabName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodical_store);
        targetTabName = getIntent().getStringExtra(TARGET_TAB_NAME);
        setMyTitle(getString(R.string.periodical_store));
        mViewPager.setAdapter(new PeriodicalStorePagerAdapter(getSupportFragmentManager()));
        mTabStrip.setShouldExpand(true);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setBackgroundResource(R.color.nav_title_color);
        //目标跳转到期刊商店的 综合期刊页签
        if (TARGET_TAB_GENERAL_JOURNAL.equals(targetTabName)) {
            mViewPager.setCurrentItem(1);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager calls this repeatedly while a page is dragged, so the hook can run
                // many times for one swipe.
                fragments[position].onFragmentPageChange();
            }

            @Override
            public void onPageSelected(int position) {
                fragments[position].onFragmentPageChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public class PeriodicalStorePagerAdapter extends FragmentStatePagerAdapter {

        public PeriodicalStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances instead of creating new ones, so the pager and the
            // page listener use the same fragments.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
