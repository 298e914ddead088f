/*
 * Shows four fragment tabs (UserCollectFragment, UserPublishFragment, UserAttentionFragment,
 * UserHistoryFragment) in a ViewPager with a tab strip, opening on the tab named by the
 * KEY_TAB_TYPE intent extra. The fragments are built once into fragmentList, whose order matches
 * the KEY_TAB_TYPE_* indices. UserInfoAdapter serves them to the pager and keeps the typed
 * fragment fields in step with what is shown. Tab changes made after start-up are logged through
 * Analyzer, and results from child screens are routed by request code to the matching fragment's
 * refresh method.
 */
package com.obleren.epocket.features.user.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.user.userInfo.fragment.UserAttentionFragment;
import com.obleren.epocket.features.user.userInfo.fragment.UserCollectFragment;
import com.obleren.epocket.features.user.userInfo.fragment.UserHistoryFragment;
import com.obleren.epocket.features.user.userInfo.fragment.UserPublishFragment;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.utils.Analyzer;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends EPocketBaseActivity {

    @BindView(R.id.userInfo_tabs)
    PagerSlidingTabStrip mTabStrip;

    @BindView(R.id.userInfo_viewpager)
    ViewPager mViewPager;

    /**
     * Typed handles used by onActivityResult; they start as the instances built in
     * initFragmentList and are replaced by whatever the adapter instantiates.
     */
    private UserCollectFragment collectFragment;
    private UserPublishFragment publishFragment;
    private UserAttentionFragment attentionNewFragment;
    private UserHistoryFragment historyFragment;
    /**
     * The index in this list is the tab position, so its order must stay collect, publish,
     * attention, history to match the KEY_TAB_TYPE_* values 0 to 3.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private int type;

    /**
     * Starts the activity directly rather than returning an Intent; type picks the first tab
     * shown, e.g. KEY_TAB_TYPE_ATTENTION (2) opens on the third tab.
     */
    public static void getStartIntent(Context context,int type){
        Intent intent = new Intent(context,UserInfoActivity.class);
        intent.putExtra(KEY_TAB_TYPE,type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // The list must be filled before initView, because the adapter's getCount reads its size
        // and an empty list would give a pager with no pages.
        initFragmentList();
        initView();
    }

    private void initFragmentList() {
        collectFragment = new UserCollectFragment();
        publishFragment = new UserPublishFragment();
        attentionNewFragment = new UserAttentionFragment();
        historyFragment = new UserHistoryFragment();
        fragmentList.add(collectFragment);
        fragmentList.add(publishFragment);
        fragmentList.add(attentionNewFragment);
        fragmentList.add(historyFragment);
    }

    private void initView() {

        UserInfoAdapter adapter = new UserInfoAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
        // A missing extra gives 0, the collect tab; ViewPager clamps out-of-range values into 0 to
        // 3.
        mViewPager.setCurrentItem(getIntent().getIntExtra(KEY_TAB_TYPE,0));


        // The listener is added after the initial setCurrentItem, so the tab the activity opens on
        // is not logged; only later selections are.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 log nothing; each case label equals the index of the
                // fragment at that position.
                switch (position) {
                    case KEY_TAB_TYPE_COLLECTION:
                        Analyzer.trackClickPage("内容列表页","点击收藏");
                        break;
                    case KEY_TAB_TYPE_PUBLISH:
                        Analyzer.trackClickPage("内容列表页","点击发布");
                        break;
                    case KEY_TAB_TYPE_ATTENTION:
                        Analyzer.trackClickPage("内容列表页","点击关注");
                        break;
                    case KEY_TAB_TYPE_HISTORY:
                        Analyzer.trackClickPage("内容列表页","点击历史");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Extra key and tab indices; the indices double as ViewPager positions.
     */
    public static final String KEY_TAB_TYPE = "KEY_TAB_TYPE";

    public static final int KEY_TAB_TYPE_COLLECTION = 0;
    public static final int KEY_TAB_TYPE_PUBLISH = 1;
    public static final int KEY_TAB_TYPE_ATTENTION = 2;
    public static final int KEY_TAB_TYPE_HISTORY = 3;


    /**
     * Inner, non-static class, so it reads the activity's fragmentList and resources directly.
     */
    public class UserInfoAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles are looked up by position, so the resource array needs at least one entry per
         * fragment, in tab order.
         */
        private final String[] TITLE_ARRAY = getResources().getStringArray(R.array.user_info_list);

        public UserInfoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; instantiateItem keeps the fields used in
            // onActivityResult pointing at the fragments the adapter shows.
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, the FragmentManager can hand back a recreated fragment
            // instead of the one from getItem; writing it into fragmentList keeps later getItem
            // calls consistent with it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (fragment instanceof UserCollectFragment) {
                collectFragment = (UserCollectFragment) fragment;
            } else if (fragment instanceof UserPublishFragment) {
                publishFragment = (UserPublishFragment) fragment;
            } else if (fragment instanceof UserAttentionFragment) {
                attentionNewFragment = (UserAttentionFragment) fragment;
            } else if (fragment instanceof UserHistoryFragment) {
                historyFragment = (UserHistoryFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; child screens that are cancelled change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 药品收藏
                case UserInfoStyleType.USERINFO_MODIFY_DRUGFAV_CODE:
                    // Without a result Intent, the defaults -1 and an empty name are passed on
                    // unchanged to refreshDrugFavoriteItem.
                    int position = -1;
                    String name = "";
                    if (data != null) {
                        position = data.getIntExtra("drugFavoritePosition", -1);
                        name = data.getStringExtra("drugFavoriteName");
                    }
                    collectFragment.refreshDrugFavoriteItem(position, name);
                    break;
                // 资讯详情
                case UserInfoStyleType.USERINFO_REQUEST_CODE:
                    int viewCount = -1;
                    String groupId = "";
                    int newsPosition = -1;
                    String action = "";
                    if (data != null) {
                        viewCount = data.getIntExtra("viewCount", -1);
                        newsPosition = data.getIntExtra("position", -1);
                        groupId = data.getStringExtra("groupId");
                        action = data.getStringExtra("action");
                    }
                    // Item updates go only to the tab currently shown, and only the collect and
                    // history tabs react; on the publish or attention tab the result is dropped.
                    if(newsPosition != -1){
                        int index = mViewPager.getCurrentItem();
                        switch (index){
                            case KEY_TAB_TYPE_COLLECTION:
                                collectFragment.refreshItemData(action,groupId,newsPosition,viewCount);
                                break;
                            case KEY_TAB_TYPE_HISTORY:
                                historyFragment.refreshListItemData(viewCount,newsPosition);
                                break;
                        }
                    }

                    break;
                // 关注
                case UserInfoStyleType.ATTENTION_REQUEST_CODE:
                    boolean isRefresh = false;
                    if(data!=null){
                        isRefresh = data.getBooleanExtra("isRefresh",false);
                    }
                    // The attention list reloads only when the child screen set isRefresh to true.
                    if(isRefresh){
                        attentionNewFragment.refreshList();
                    }
                    break;
            }
        }
    }


}
