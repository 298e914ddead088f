/*
 * Hosts two favourite lists in a swipeable pager under a tab strip: page 0 lists favourite
 * literature and page 1 lists favourite literature images, each as a FavoriteListFragment built
 * for its MenuCategory. Callers start the screen through go, which puts an optional tab name into
 * the intent. onCreate reads that extra back, sets the adapter on the pager, attaches the tab
 * strip to the pager and opens on the first page. Tab titles and the page count both come from
 * AppConstants.LITERATURE_FAVORITE, while getItem picks the fragment by index.
 */
package com.obleren.epocket.features.favourate.view;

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
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.utils.Analyzer;

public class FavoriteLiteratureActivity extends EPocketBaseActivity {

    /**
     * Intent extra key under which go stores the tab name; onCreate reads it back into
     * targetTabName.
     */
    public static final String TARGET_TAB_NAME = "targetTabName";
    private String targetTabName;

    @BindView(R.id.favorite_literature_tabs)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.favorite_literature_tab_view_pager)
    ViewPager mViewPager;

    /**
     * Builds an explicit intent for this activity; tabName may be null, which is what the
     * one-argument overload passes.
     */
    public static void go(Context context, String tabName) {
        Intent intent = new Intent();
        intent.setClass(context, FavoriteLiteratureActivity.class);
        intent.putExtra(TARGET_TAB_NAME, tabName);
        context.startActivity(intent);
    }

    public static void go(Context context) {
        go(context, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_literature);
        // getStringExtra yields null when the extra is absent or was stored as null.
        targetTabName = getIntent().getStringExtra(TARGET_TAB_NAME);

        // Must come after setContentView, since it works on the pager and tab strip from that
        // layout.
        loadViewLayout();
    }

    @Override
    protected int fetchTitleLayout() {
        return 0;
    }

    /**
     * Index 0 is the literature list and index 1 the image list, matching the cases in getItem.
     */
    public void goLiteratureTab(){
        mViewPager.setCurrentItem(0);
    }

    public void goLiteratureGalleryTab(){
        mViewPager.setCurrentItem(1);
    }


    private void loadViewLayout() {
        LiteratureGalleryPagerAdapter mAdapter = new LiteratureGalleryPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabStrip.setShouldExpand(true);
        // The adapter is set on the pager first, so the strip attaches to a pager that already
        // supplies titles and a count.
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setBackgroundResource(R.color.nav_title_color);
        setMyTitle(R.string.literature);
        goLiteratureTab();
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen page fragments and ask getItem again, so
     * getItem may run more than once for one position.
     */
    public class LiteratureGalleryPagerAdapter extends FragmentStatePagerAdapter {

        public LiteratureGalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes the title array directly and stays below getCount, which is that
            // array's length.
            return AppConstants.LITERATURE_FAVORITE[position];
        }

        @Override
        public Fragment getItem(int position) {
            FavoriteListFragment fragment = null;
            switch(position) {
                case 0:
                    /*学术文献收藏列表*/
                    fragment = FavoriteListFragment.newInstance(MenuCategory.MENU_CATEGORY_LITERATURE);
                    break;
                case 1:
                    /*学术图片收藏列表*/
                    fragment = FavoriteListFragment.newInstance(MenuCategory.MENU_CATEGORY_LITERATURE_GALLERY);
                    // The page view is recorded each time getItem creates the image-list fragment,
                    // not each time its tab is shown.
                    Analyzer.trackPageView("page", "学术图片收藏列表页");
                    break;
                // Any other index falls back to the literature list.
                default:
                    fragment = FavoriteListFragment.newInstance(MenuCategory.MENU_CATEGORY_LITERATURE);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // With two titles in the array the pager has pages 0 and 1.
            return AppConstants.LITERATURE_FAVORITE.length;
        }
    }
}
