/*
 * Shows the user's AI history in a tab strip over a ViewPager, with a search tab and a Q&A tab.
 * The pager adapter is built with the current login state. Startup opens the tab requested in the
 * intent, clamped to the adapter's range. Analytics records one page view for that tab and one
 * event per later tab change, tracking the previous tab in previousTabPosition.
 */
package com.obleren.epocket.features.aianswer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.aianswer.adapter.AIHistoryPagerAdapter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AIAnalyzer;

/**
 * AI 历史记录页面
 * 包含搜索记录和问答记录两个 Tab
 */
public class AIHistoryActivity extends EPocketBaseActivity {

    private static final String EXTRA_DEFAULT_TAB = "extra_default_tab";

    public static final int TAB_SEARCH = 0;
    public static final int TAB_QA = 1;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private int previousTabPosition = 0;

    /**
     * 启动历史记录页面
     *
     * @param context    上下文
     * @param defaultTab 默认选中的 Tab（TAB_SEARCH 或 TAB_QA）
     */
    public static void show(Activity context, int defaultTab) {
        // The tab index travels as an int extra; initView reads it back with TAB_SEARCH as the
        // default.
        Intent intent = new Intent(context, AIHistoryActivity.class);
        intent.putExtra(EXTRA_DEFAULT_TAB, defaultTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_history);
        setMyTitle(R.string.ai_history_title);
        initView();
    }

    private void initView() {
        tabStrip = findViewById(R.id.tab_strip);
        viewPager = findViewById(R.id.view_pager);

        // 设置 ViewPager 适配器
        boolean isLoggedIn = UserRepository.getInstance().isLogin();
        AIHistoryPagerAdapter adapter = new AIHistoryPagerAdapter(this, getSupportFragmentManager(), isLoggedIn);
        viewPager.setAdapter(adapter);

        // 绑定 TabStrip 和 ViewPager
        tabStrip.setViewPager(viewPager);

        // 设置默认选中的 Tab
        Intent intent = getIntent();
        int defaultTab = intent.getIntExtra(EXTRA_DEFAULT_TAB, TAB_SEARCH);
        // 确保 defaultTab 在有效范围内
        if (defaultTab < 0 || defaultTab >= adapter.getCount()) {
            defaultTab = TAB_SEARCH;
        }
        // 设置初始 Tab 位置
        previousTabPosition = defaultTab;
        viewPager.setCurrentItem(defaultTab);

        // 页面浏览埋点：按初始 Tab 上报
        String pageLabelPV = "AI医学问答对话页";
        // Any tab other than TAB_SEARCH gets the Q&A label.
        String pageTabLabelPV = defaultTab == TAB_SEARCH ? "点击搜索记录tab" : "点击问答记录tab";
        AIAnalyzer.trackAIHistoryPageView(pageLabelPV, pageTabLabelPV);

        // 监听 Tab 切换
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Event labels pair the page being left with the tab being entered; for example,
                // moving from search to Q&A sends the search-page label and the Q&A-tab label.
                String preLabel = previousTabPosition == TAB_SEARCH ? "搜索记录页" : "问答记录页";
                String newLabel = position == TAB_SEARCH ? "点击搜索记录tab" : "点击问答记录tab";
                AIAnalyzer.trackAIHistoryTabClick(preLabel, newLabel);
                // Updated after reporting, so the next event names this page as the one being
                // left.
                previousTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
