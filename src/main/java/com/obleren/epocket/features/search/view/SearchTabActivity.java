/*
 * Runs a tabbed search screen: a ViewPager holds one SearchAllFragment per title in
 * AppConstants.SEARCH_CATEGORY_ARRAY, and every page shares one search box with a suggestion
 * dropdown. Typing, suggestion and label picks, history clicks, the search button and the keyboard
 * search action all end in startSearchImmediately. That method hides the keyboard, passes the
 * keyword to the current page's fragment through the adapter's map of live fragments, and asks the
 * presenter for detail recommendations. The presenter answers through the contract view methods,
 * which fill the dropdown, store the analytics key and persist recommendations. A keyword in the
 * launch intent is held as pendingSearchKeyword until the current page's fragment exists, and
 * local broadcasts switch the selected tab.
 */
package com.obleren.epocket.features.search.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.model.DetailRecommend;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.features.search.presenter.SearchPageContract;
import com.obleren.epocket.features.search.presenter.SearchPagePresenter;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索标签Activity，用于存放搜索栏目。
 */
public class SearchTabActivity extends EPocketBaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchHistoryView.HistoryItemClickListener, SearchPageContract.View
        , SearchDefaultView.HistoryItemClickListener, SearchDefaultView.HistoryOpenClickListener {

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.main_search_button)
    Button btnSearch;
    @BindView(R.id.main_search_edit)
    AutoCompleteTextView searchEditBox;
    @BindView(R.id.main_search_edit_delete_btn)
    ImageView ivDelSearch;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;

    /**
     * Dropdown source for the search box; when it reports itself closed, the text watcher stops
     * requesting suggestions.
     */
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * True only between initView receiving a launch keyword and the next afterTextChanged, so the
     * edit made by the pending search does not fetch suggestions.
     */
    private boolean suppressInitialSuggestions = false;
    private BroadcastReceiver mReceiver;
    private SearchCategoryAdapter mAdapter;
    private SearchPageContract.Presenter mPresenter;
    /**
     * Tab titles, where the index is the page position; each title is also turned into a
     * MenuCategory by name when a page fragment is created.
     */
    private String[] searchTabArray;
    private static final String KEY_CURRENT_CATEGORY = "KEY_CURRENT_CATEGORY";
    private static final String KEY_SEARCH_KEYWORD = "KEYWORD";
    private static final String KEY_SEARCH_HINTTEXT = "HINTTEXT";
    private static final String KEY_RECOMMEND = "RECOMMEND";

    /**
     * Cleared by every text edit, so a repeated button press is skipped only when the text has not
     * changed since the last button search.
     */
    private String preSearchTerms; // 记录上次的搜索条件,用于过滤重复搜索
    private String keyword;
    /**
     * Set by the presenter through updateKeyValue and only passed along to suggestion analytics
     * events.
     */
    private String keyValue = "";
    /**
     * Last history open state reported through isOpen; each new page fragment and each startSearch
     * call receives it.
     */
    private boolean isOpenHistory = false;
    /**
     * Recommendation data from the launch intent, handed to every page fragment when it is
     * created.
     */
    private ADBean mainItems;
    private static final String KEY_SOURCE = "SOURCE";
    private DetailRecommend detailRecommend;
    /**
     * When non-empty, this replaces the default hint on every tab.
     */
    private String hintText;
    /**
     * Keyword from the launch intent, waiting for the current page fragment to be registered; null
     * once searched or when none was given.
     */
    private SearchKeyword pendingSearchKeyword;

    /**
     * Logs a page view only for a non-empty source, opens the screen on the given category, then
     * stores -1 under KEY_SEARCH_JOURNAL_ID.
     */
    public static void showSearch(Activity activity, MenuCategory menuCategory, String source) {
        if (!TextUtils.isEmpty(source)) {
            Analyzer.trackPageView("page", "搜索页", "source", source);
        }

        Intent intent = new Intent(activity, SearchTabActivity.class);
        intent.putExtra(KEY_CURRENT_CATEGORY, menuCategory);
        intent.putExtra(KEY_SOURCE, source);
        activity.startActivity(intent);
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", -1);
    }

    /**
     * Same as the basic overload, plus a hint that overrides every tab's default and
     * recommendation data that initView passes to the page fragments; no search runs on open.
     */
    public static void showSearch(Activity activity, MenuCategory menuCategory, String source, String hintText, ADBean recommendData) {
        if (!TextUtils.isEmpty(source)) {
            Analyzer.trackPageView("page", "搜索页", "source", source);
        }

        Intent intent = new Intent(activity, SearchTabActivity.class);
        intent.putExtra(KEY_CURRENT_CATEGORY, menuCategory);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_SEARCH_HINTTEXT, hintText);
        intent.putExtra(KEY_RECOMMEND, recommendData);
        activity.startActivity(intent);
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", -1);

    }

    /**
     * Same as the basic overload, plus a keyword that initView turns into a pending search run as
     * soon as the first page is ready.
     */
    public static void showSearch(Activity activity, MenuCategory menuCategory, String source, String keyword) {
        if (!TextUtils.isEmpty(source)) {
            Analyzer.trackPageView("page", "搜索页", "source", source);
        }

        Intent intent = new Intent(activity, SearchTabActivity.class);
        intent.putExtra(KEY_CURRENT_CATEGORY, menuCategory);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_SEARCH_KEYWORD, keyword);
        activity.startActivity(intent);
        EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID", -1);

    }

    /**
     * Keeps the delete icon, history view and suggestion requests in step with the box text; it is
     * detached while code fills the box with hint or history text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public boolean canShowHistory;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit invalidates the last button search, so the next press searches again even
            // with the same text.
            preSearchTerms = "";
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records whether the box held text before this edit, so history is shown only when an
            // edit empties a non-empty box.
            if (TextUtils.isEmpty(s)) {
                canShowHistory = false;
            } else {
                canShowHistory = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed local copy that shadows the field of the same name; the field is not touched
            // here.
            String preSearchTerms = s.toString().trim();
            if (preSearchTerms.length() == 0) {
                ivDelSearch.setVisibility(View.GONE);
                if (null != autoCompleteAdapter) {
                    autoCompleteAdapter.clearObjects();
                }
                // Whitespace-only input such as "  " is emptied as well, not just hidden behind
                // the icon.
                s.clear();
                if (canShowHistory) {
                    showHistoryView();
                }
            } else {
                ivDelSearch.setVisibility(View.VISIBLE);
            }

            // Checked after the icon update, so the icon still shows for the keyword set by
            // performPendingSearch while that one suggestion request is skipped.
            if (suppressInitialSuggestions) {
                suppressInitialSuggestions = false;
                return;
            }

            if (null != autoCompleteAdapter && autoCompleteAdapter.isAutoCompleteClose()) {
                return;
            }

            // Suggestions are requested only for non-blank text, using the same trimmed text
            // through getSearchKey.
            if (preSearchTerms.length() > 0) {
                String searchKey = getSearchKey();
                mPresenter.loadSuggestsData(searchKey);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchtab_layout);

        // 注册广播接收器
        mReceiver = new LocalBroadcastReceiver();
        // Registered before the pager exists and unregistered in onDestroy; each action only moves
        // the pager to a category tab.
        IntentFilter filter = new IntentFilter();
        filter.addAction("IntentConstants.ACTION_TO_SEARCH_GUIDE");
        filter.addAction("IntentConstants.ACTION_TO_SEARCH_LITERATURE");
        filter.addAction("IntentConstants.ACTION_TO_SEARCH_DRUG");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        initView();
        // The presenter must be set before start, and it is used by the pager listener and the
        // search box callbacks that initView installs.
        setPresenter(new SearchPagePresenter(this));
        mPresenter.start();
        // Posted so the pending search waits until the ViewPager has laid out and instantiated its
        // current page fragment.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                performPendingSearch();
            }
        });
    }

    /**
     * Re-posts itself until the current page's fragment is a registered SearchAllFragment, then
     * fills the box, puts the cursor at the end, runs the search once and clears the pending
     * keyword.
     */
    private void performPendingSearch() {
        if (pendingSearchKeyword == null) {
            return;
        }
        Fragment fragment = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (fragment instanceof SearchAllFragment) {
            // Fragment is ready, start search directly
            String keyword = pendingSearchKeyword.getKeyword();
            // This setText goes through the text watcher, where suppressInitialSuggestions skips
            // the suggestion request.
            searchEditBox.setText(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                searchEditBox.setSelection(keyword.length());
            }
            ivDelSearch.setVisibility(View.VISIBLE);
            startSearchImmediately(true, pendingSearchKeyword);
            pendingSearchKeyword = null;
        } else {
            // Fragment not ready, retry
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    performPendingSearch();
                }
            });
        }
    }

    /**
     * Unknown category names resolve through getItemPosition's fallback, to the "药品" tab or else
     * page 0.
     */
    public void changeMenuCategory(MenuCategory menuCategory) {
        int position = mAdapter.getItemPosition(menuCategory.getCategoryName());
        mViewPager.setCurrentItem(position);
    }

    /**
     * Refreshes detail recommendations for the current box text each time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getDetailRecommend(getSearchKey());
        }
    }

    private void initView() {
        mainItems = (ADBean) getIntent().getSerializableExtra(KEY_RECOMMEND);
        searchTabArray = AppConstants.SEARCH_CATEGORY_ARRAY;
        hideToolbar();
        ivDelSearch.setVisibility(View.GONE);
        btnSearch.setOnClickListener(this);
        initSearchBox();
        ivDelSearch.setOnClickListener(this);
        // The adapter must be attached before setCurrentItem and before setViewPager binds the tab
        // strip.
        mAdapter = new SearchCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mViewPager);

        // A missing category opens the ALL tab, and only categories passed by the caller are
        // counted in the statistics event.
        MenuCategory showCategory = (MenuCategory) getIntent().getSerializableExtra(KEY_CURRENT_CATEGORY);
        if (showCategory == null) {
            showCategory = MenuCategory.MENU_CATEGORY_ALL;
        } else {
            StatisticsUtil.UMStatistics(this, showCategory.getCategoryName() + "搜索按钮");
        }
        int position = mAdapter.getItemPosition(showCategory.getCategoryName());
        mViewPager.setCurrentItem(position);
        // Read before setEditTextHint so an override applies to the first tab shown.
        hintText = getIntent().getStringExtra(KEY_SEARCH_HINTTEXT);
        setEditTextHint(showCategory.getCategoryName());

        keyword = getIntent().getStringExtra(KEY_SEARCH_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            pendingSearchKeyword = new SearchKeyword(keyword);
            suppressInitialSuggestions = true;
        }
        // Added after the first setCurrentItem, so opening on a tab does not fire onPageSelected
        // and start a search.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On a tab switch, the hint updates and the current text is searched on the new
                // page as a non-user action, so no history entry is written; if that page's
                // fragment is not registered yet, startSearch does nothing.
                String tabTitle = mAdapter.getPageTitle(i).toString();
                setEditTextHint(tabTitle);
                startSearch(true, false, new SearchKeyword(getSearchKey()));
                mPresenter.getDetailRecommend(getSearchKey());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initSearchBox() {
        searchEditBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap reopens the dropdown and reloads suggestions for the current text, even
                // when it is empty.
                autoCompleteAdapter.openAutoComplete();
                mPresenter.loadSuggestsData(getSearchKey());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        searchEditBox.addTextChangedListener(textWatcher);
        searchEditBox.setOnEditorActionListener(this);
        searchEditBox.setSingleLine(true);
        searchEditBox.setThreshold(1);
        List<SuggestsInfo.Suggest> suggests = new ArrayList<>();
        autoCompleteAdapter = new AutoCompleteAdapter(this, new ArrayList<>(suggests));
        autoCompleteAdapter.disableFilter();
        autoCompleteAdapter.setOnLabelClickListener(new AutoCompleteAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClickListener(String labelOne, String labelTwo, int position) {
                // Label picks show both trimmed labels joined by the keyword_label string, but the
                // search receives the two labels separately in SearchKeyword.
                String tempLabelOne = getTrimText(labelOne);
                String tempLabelTwo = getTrimText(labelTwo);
                String keyword = getString(R.string.keyword_label, tempLabelOne, tempLabelTwo);
                searchEditBox.setText(keyword);
                searchEditBox.setSelection(keyword.length());
                Analyzer.trackSearchAllTriggerBySuggestLabel(keyValue, tempLabelOne, tempLabelTwo, position);
                startSearchImmediately(true, new SearchKeyword(tempLabelOne, tempLabelTwo));
                searchEditBox.dismissDropDown();
            }
        });
        searchEditBox.setAdapter(autoCompleteAdapter);
        searchEditBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AutoCompleteTextView has already put the chosen item's text in the box, so
                // getSearchKey returns the picked suggestion.
                Analyzer.trackSearchAllTriggerBySuggest(keyValue, getSearchKey(), position, hasLabels(autoCompleteAdapter.getAllItems()));
                startSearchImmediately(true, new SearchKeyword(getSearchKey()));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Posted so both views are measured; with the layout at x=16 and the box at x=64, the
        // offset is -48, which lines the dropdown up with the layout's left edge.
        layoutSearch.post(new Runnable() {
            @Override
            public void run() {
                // 下拉框与搜索栏对齐
                searchEditBox.setDropDownWidth(layoutSearch.getWidth());
                int tempWidth[] = new int[2];
                int tempWidth2[] = new int[2];
                layoutSearch.getLocationOnScreen(tempWidth);
                searchEditBox.getLocationOnScreen(tempWidth2);
                searchEditBox.setDropDownHorizontalOffset(tempWidth[0] - tempWidth2[0]);
            }
        });
        searchEditBox.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Null or empty labels become "", so the label keyword never contains "null".
     */
    private String getTrimText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.trim();
    }


    /**
     * Shared source of the keyword for suggestions, searches and recommendations; leading and
     * trailing spaces are removed.
     */
    public String getSearchKey() {
        return searchEditBox.getText().toString().trim();
    }


    /**
     * Recommendations are requested with the box text, which can differ from searchKeyword, for
     * example when a label pick holds two separate labels.
     */
    public void startSearchImmediately(boolean isNewUserAction, SearchKeyword searchKeyword) {
        AppUtils.hideKeyboard(SearchTabActivity.this);
        startSearch(true, isNewUserAction, searchKeyword);
        if (mPresenter != null) {
            mPresenter.getDetailRecommend(getSearchKey());
        }
    }

    /**
     * Acts only when the current page's fragment is alive and a SearchAllFragment; for new user
     * actions it also saves the keyword's uniteText to that fragment's history.
     */
    public void startSearch(boolean isSearchFromEditBox, boolean isNewUserAction, SearchKeyword searchKeyword) {
        Fragment fragment = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (fragment instanceof SearchAllFragment) {
            ((SearchAllFragment) fragment).startSearch(isNewUserAction, searchKeyword, isOpenHistory);
            if (isNewUserAction) {
                ((SearchAllFragment) fragment).insertSearchKeyWord(searchKeyword.uniteText());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search_button: {
                String searchKey = getSearchKey();
                // An empty box searches the hint instead; the watcher is detached while the hint
                // is written so that neither suggestions nor the reset of preSearchTerms happen.
                if (TextUtils.isEmpty(searchKey)) {
                    searchKey = searchEditBox.getHint().toString().trim();
                    autoCompleteAdapter.clear();
                    searchEditBox.removeTextChangedListener(textWatcher);
                    searchEditBox.setText(searchKey);
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchEditBox.setSelection(searchEditBox.getText().length());
                    }
                    ivDelSearch.setVisibility(View.VISIBLE);
                    searchEditBox.addTextChangedListener(textWatcher);
                }
                // This early return skips the tracking at the end of the method, so the click is
                // tracked here instead.
                if (searchKey.equals(preSearchTerms)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }


                preSearchTerms = searchKey;
                // Reports to analytics whether suggestions were showing and whether any had labels
                // when the button was pressed.
                boolean[] ret = getSuggestKeywordStatus();
                Analyzer.trackSearchAllTriggerBySearchButton(searchKey, ret[0], ret[1]);
                startSearchImmediately(true, new SearchKeyword(searchKey));
                break;
            }
            // Clearing the text runs the watcher, which hides the icon and shows history if the
            // box had text.
            case R.id.main_search_edit_delete_btn:
                searchEditBox.getEditableText().clear();
                AppUtils.showKeyboard(this, searchEditBox);
                autoCompleteAdapter.openAutoComplete();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Index 0 is true when the suggestion list is non-empty, and index 1 when any suggestion has
     * labels; both stay false for an empty list.
     */
    public boolean[] getSuggestKeywordStatus() {
        boolean[] ret = new boolean[2];
        List<SuggestsInfo.Suggest> suggests = autoCompleteAdapter.getAllItems();
        if (!ListUtils.isEmpty(suggests)) {
            ret[0] = true;
            ret[1] = hasLabels(suggests);
        }
        return ret;
    }

    /**
     * Null entries are skipped; returns true at the first suggestion with a non-empty label list.
     */
    public boolean hasLabels(List<SuggestsInfo.Suggest> suggests) {
        for (SuggestsInfo.Suggest suggest : suggests) {
            if (suggest != null && !ListUtils.isEmpty(suggest.getLabels())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the IME search action is consumed; an empty box falls back to the hint in the same way
     * as the search button.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(getSearchKey())) {
                CharSequence hintStr = searchEditBox.getHint();
                String hint = hintStr.toString().trim();
                autoCompleteAdapter.clear();
                searchEditBox.removeTextChangedListener(textWatcher);
                searchEditBox.setText(hint);
                if (!TextUtils.isEmpty(hint)) {
                    searchEditBox.setSelection(searchEditBox.getText().length());
                }
                ivDelSearch.setVisibility(View.VISIBLE);
                searchEditBox.addTextChangedListener(textWatcher);
            }

            searchEditBox.dismissDropDown();
            startSearchImmediately(true, new SearchKeyword(getSearchKey()));
            return true;
        }
        return false;
    }


    /**
     * Each of the three actions moves the pager to its category tab; other actions are ignored.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            switch (action) {
                case "IntentConstants.ACTION_TO_SEARCH_GUIDE":
                    changeMenuCategory(MenuCategory.MENU_CATEGORY_GUIDE);
                    break;
                case "IntentConstants.ACTION_TO_SEARCH_LITERATURE":
                    changeMenuCategory(MenuCategory.MENU_CATEGORY_LITERATURE);
                    break;
                case "IntentConstants.ACTION_TO_SEARCH_DRUG":
                    changeMenuCategory(MenuCategory.MENU_CATEGORY_DRUG);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The watcher stays detached until after the search, and the search uses the stored
     * SearchKeyword rather than the displayed history text.
     */
    @Override
    public void onClick(SearchHistoryBean searchHistory) {
        autoCompleteAdapter.clear();
        Analyzer.trackSearchAllTriggerByHistory(searchHistory.getSearchKeyword());
        Analyzer.trackClickSearchHistory("搜索页",
                searchHistory.getSearchHistoryText(), mAdapter.getPageTitle(mViewPager.getCurrentItem()).toString());
        searchEditBox.removeTextChangedListener(textWatcher);
        searchEditBox.setText(searchHistory.getSearchHistoryText());
        if (!TextUtils.isEmpty(searchHistory.getSearchHistoryText())) {
            searchEditBox.setSelection(searchEditBox.getText().length());
        }
        ivDelSearch.setVisibility(View.VISIBLE);
        startSearchImmediately(true, searchHistory.getSearchKeyword());
        searchEditBox.addTextChangedListener(textWatcher);
    }

    /**
     * The list reaches the adapter even when empty, but the dropdown opens only for a non-empty
     * result.
     */
    @Override
    public void showSuggests(List<SuggestsInfo.Suggest> suggests) {
        autoCompleteAdapter.addAll(suggests);
        if (ListUtils.isEmpty(suggests)) {
            return;
        }
        searchEditBox.showDropDown();
    }

    /**
     * registeredFragments maps positions to live fragments: it is filled in instantiateItem and
     * emptied in destroyItem, so lookups for pages not currently alive return null.
     */
    public class SearchCategoryAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray();

        public SearchCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return searchTabArray[position];
        }

        @Override
        public Fragment getItem(int i) {
            // The tab title selects the category; the fragment gets this activity as its history
            // listeners and the current history open state.
            SearchAllFragment searchAllFragment = SearchAllFragment.newInstance(MenuCategory.valueOfCategoryName(getPageTitle(i).toString()),mainItems);
            searchAllFragment.setOnHistoryClickListener(SearchTabActivity.this);
            searchAllFragment.setOnDefaultHistoryClickListener(SearchTabActivity.this);
            searchAllFragment.setHistoryIsOpenClickListener(SearchTabActivity.this);
            searchAllFragment.isOpen(isOpenHistory);
            return searchAllFragment;
        }

        @Override
        public int getCount() {
            return searchTabArray.length;
        }

        /**
         * An exact title match returns its index; otherwise it falls back to the "药品" tab's index,
         * then to 0 when that tab is absent.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int index = 0; index < searchTabArray.length; index++) {
                if (searchTabArray[index].equals(object)) {
                    return index;
                }
            }
            for (int index = 0; index < searchTabArray.length; index++) {
                if (searchTabArray[index].equals("药品")) {
                    return index;
                }
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        // 通过Position 得到所在的Fragment
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);

        }

    }


    /**
     * Called by the presenter; the value is only used in suggestion analytics.
     */
    @Override
    public void updateKeyValue(String key) {
        this.keyValue = key;
    }

    /**
     * Null results are ignored; otherwise the display state and result list are persisted, and
     * onDestroy empties the list again.
     */
    @Override
    public void setDetailRecommend(DetailRecommend detailRecommend) {

        if (detailRecommend != null) {
            this.detailRecommend = detailRecommend;
            EPocketStorage.getInstance().storeStringValue("displayState",this.detailRecommend.getDisplayState());
            ListDataSave listDataSave = new ListDataSave(this, "SEARCH_LIST_SAVE");
            listDataSave.setDataList("searchDetailRecommends", this.detailRecommend.getResults());
        }
    }


    /**
     * Stored for fragments created later, and passed straight to the current page's fragment when
     * it is registered.
     */
    @Override
    public void isOpen(boolean isOpen) {
        isOpenHistory = isOpen;
        Fragment fragment = mAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
        if (fragment instanceof SearchAllFragment) {
            ((SearchAllFragment) fragment).isOpen(isOpen);
        }
    }

    /**
     * True for the drug, inspection-manual and measure-tool categories.
     */
    private boolean isOfflineCategory(MenuCategory category) {
        return MenuCategory.MENU_CATEGORY_DRUG == category
                || MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL == category
                || MenuCategory.MENU_CATEGORY_MEASURE_TOOL == category;
    }

    /**
     * Re-runs the current page's search as a non-user action with the box's text, which is empty
     * when the watcher calls this.
     */
    private void showHistoryView() {
        startSearch(true, false, new SearchKeyword(getSearchKey()));
    }


    /**
     * A non-empty hintText wins on every tab; otherwise each known title has its own default, and
     * unknown titles use search_default_hint.
     */
    public void setEditTextHint(String title) {
        switch (title) {
            case "文献":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_literature_hint) : hintText);
                break;
            case "疾病":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_disease_hint) : hintText);
                break;
            case "指南":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_zhinan_hint) : hintText);
                break;
            case "药品":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_drug_hint) : hintText);
                break;
            case "检验":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_test_hint) : hintText);
                break;
            case "计量":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_caculate_and_liangbiao_hint) : hintText);
                break;
            case "图书":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? " VIP免费畅读" : hintText);
                break;
            case "病例":
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? " 病例关键字" : hintText);
                break;
            default:
                searchEditBox.setHint(TextUtils.isEmpty(hintText) ? getString(R.string.search_default_hint) : hintText);
                break;
        }
    }

    /**
     * The receiver is removed and the saved recommendation list is replaced with an empty one, so
     * the next screen does not read old results.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        ListDataSave listDataSave = new ListDataSave(this, "SEARCH_LIST_SAVE");
        listDataSave.setDataList("searchDetailRecommends", new ArrayList<>());
    }

    @Override
    public void setPresenter(SearchPageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showError(Throwable e) {

    }

}
