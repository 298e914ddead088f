/*
 * Supplies the pages and tab titles for the AI history pager: search history is always the first
 * page, and a Q&A record page is added as the second only when the login flag passed at
 * construction is true. getCount, getItem and getPageTitle all read that same flag, so page count,
 * fragment and title stay in step.
 */
package com.obleren.epocket.features.aianswer.adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Dordara.R;
import com.obleren.epocket.features.aianswer.view.QAHistoryFragment;
import com.obleren.epocket.features.aianswer.view.SearchHistoryFragment;

/**
 * AI 问答历史 ViewPager 适配器
 * 登录用户：Tab1=搜索历史, Tab2=问答记录
 * 非登录用户：Tab1=搜索历史
 */
public class AIHistoryPagerAdapter extends FragmentStatePagerAdapter {

    private final Resources resources;
    private final boolean isLogin;

    public AIHistoryPagerAdapter(Context context, FragmentManager fm, boolean isLogin) {
        // Only the page currently shown is moved to the resumed state; neighbouring pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.resources = context.getResources();
        this.isLogin = isLogin;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 || !isLogin) {
            return SearchHistoryFragment.newInstance();
        } else {
            return QAHistoryFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return isLogin ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0 || !isLogin) {
            return resources.getString(R.string.ai_history_search_record);
        } else {
            return resources.getString(R.string.ai_history_qa_record);
        }
    }
}
