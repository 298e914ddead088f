/*
 * Shows a search panel for an EPUB book. It takes a keyword, runs the search through an EpubLoader
 * off the main thread, and lists each match as a text snippet with its page number and title.
 * startSearch passes the keyword through two map steps on the computation scheduler, then swaps in
 * the new result lists and refreshes the adapter on the main thread. Tapping a row finds the page
 * entry for that row's page and hands it, with the whole page list, to the registered listener. A
 * search does nothing until setEpubLoader has been called, and setNightStyle recolors the panel
 * while the adapter hook applies the matching text colors to each row.
 */
package com.galvirio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.SearchResult;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.tool.EpubLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:搜索界面
 */

public class EpubSearchView extends LinearLayout  {

    private CommonAdapter mAdapter;
    /**
     * Backs the adapter and is always cleared and refilled in place, never reassigned, so the
     * adapter keeps working on the same list object.
     */
    private List<CommonDataItem> mDataSource = new ArrayList<>();
    private View mSearchLayout;
    private View mTopSearchView;
    private EditText mEtSearchContent;
    private ImageView mIvDel;
    private TextView mTvSearch;
    private RefreshListView mListView;
    private String keyword;
    private EpubLoader mEpubLoader;
    private OnSearchResultClickListener mListener;
    /**
     * Holds one entry per match, in the same order as the rows in mDataSource, so a clicked row
     * position indexes straight into it.
     */
    private List<SearchResult> searchResultList = new ArrayList<>();
    /**
     * Holds one entry for each run of consecutive matches on the same page, built by
     * getSearchPageListFromSearchResults.
     */
    private List<SearchResult> mSearchPageList = new ArrayList<>();
    /**
     * Holds the search in flight, so it can be unsubscribed before a newer search starts or when
     * the view is detached, and a stale result never replaces newer lists.
     */
    private Subscription searchSubscription;
    /**
     * Read by getContentColor and getTitleColor each time a row is bound, so a change takes effect
     * on the next adapter refresh.
     */
    private boolean isNightStyle=false;

    public EpubSearchView(Context context) {
        super(context);
        init(context);
    }

    public EpubSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpubSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Recolors the top bar, input box, input text, panel background and list divider. Rows already
     * on screen keep their colors until the adapter is notified, which setVisibility does when the
     * panel is shown.
     */
    public void setNightStyle(boolean isNightStyle){
        this.isNightStyle=isNightStyle;
           mTopSearchView.setBackgroundColor(getResources().getColor(isNightStyle? R.color.epub_search_container_night_color:R.color.epub_search_container_white_color));
           mSearchLayout.setBackgroundResource(isNightStyle? R.drawable.epub_search_round_night_input:R.drawable.epub_search_round_white_input);
           mEtSearchContent.setTextColor(getResources().getColor(isNightStyle? R.color.epub_text_night_color:R.color.epub_text_white_color));
           setBackgroundResource(isNightStyle? R.color.epub_book_background_nightsytle:R.color.epub_book_background_whitesytle);
           mListView.setDivider(new ColorDrawable(getResources().getColor(isNightStyle? R.color.epub_search_list_divider_night_style:R.color.epub_search_list_divider_white_style)));
            // setDivider takes the divider height from the drawable's intrinsic height, and a
            // ColorDrawable has none, so the height is set again after each call.
            mListView.setDividerHeight(1);
    }

    public void setEpubLoader(EpubLoader mEpubLoader) {
        this.mEpubLoader = mEpubLoader;
    }

    /**
     * When the panel becomes visible it focuses the input and opens the keyboard. It also notifies
     * the adapter so every row is rebound with the current night or day colors.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility==VISIBLE) {
            mEtSearchContent.requestFocus();
            AppUtils.showKeyboard(getContext(), mEtSearchContent);
            mAdapter.notifyDataSetChanged();//刷新适配器,重新设置样式
        }
        
    }



    private void init(Context context) {
        // Inflates the layout into this view, so every child below is looked up on this view
        // itself.
        LayoutInflater.from(context).inflate(R.layout.view_epub_search, this);
        setOrientation(LinearLayout.VERTICAL);
        mSearchLayout = findViewById(R.id.layout_search);
        mTopSearchView=findViewById(R.id.topSearchView);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mEtSearchContent = (EditText) findViewById(R.id.et_search_content);
        mIvDel = (ImageView) findViewById(R.id.iv_del);
        mListView = (RefreshListView) findViewById(R.id.listView);

        mAdapter = new CommonAdapter(getContext(), mDataSource, new int[]{R.layout.item_epub_search});
        mListView.setAdapter(mAdapter);
        // Runs for each TextView in a row as the row is bound. The snippet view gets the content
        // color, and every other TextView (page index and title) gets the title color. It returns
        // false in every case.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View v, Object data) {
                if (v instanceof TextView) {
                    TextView tvSearchText = (TextView) v;
                    if (v.getId() == R.id.tv_search_text) {
                        tvSearchText.setTextColor(getContentColor());

                    } else {
                        tvSearchText.setTextColor(getTitleColor());
                    }

                }
                return false;
            }

        });

        // Clears the input and all three lists together, so no row or page entry from the previous
        // search stays clickable.
        mIvDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.getEditableText().clear();
                AppUtils.showKeyboard(getContext(), mEtSearchContent);
                mSearchPageList.clear();
                mDataSource.clear();
                searchResultList.clear();
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With no listener registered, the click is only tracked. Otherwise it looks for the first
        // page entry whose page number equals that of the clicked result. For example, results on
        // pages 3, 3 and 7 give page entries for 3 and 7, so clicking row 1 passes the page-3
        // entry. If nothing matches, only the tracking call runs.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,final View view,final int position,final long id) {
                if (mListener == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                AppUtils.hideKeyboard(getContext());
                //阅读器搜索 搜索结果被点击(篇)
                Analyzer.trackEpubSearchResultClicked(keyword, position);
                for (SearchResult searchPage : mSearchPageList) {
                    if (searchPage.getPageNo() == searchResultList.get(position).getPageNo()) {
                        mListener.onClick(searchPage, mSearchPageList);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user drags or flings the list; an idle scroll
                // state is ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AppUtils.hideKeyboard(getContext());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete icon only while the input holds text.
                if (s.length() > 0) {
                    mIvDel.setVisibility(VISIBLE);
                } else {
                    mIvDel.setVisibility(GONE);
                }
            }
        });

        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action and returns true to consume it. Every
                // other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    AppUtils.hideKeyboard(getContext());
                    return true;
                }
                return false;
            }
        });

        mTvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void addOnSearchResultClickListener(OnSearchResultClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns silently if no loader is set or the input is empty. The keyword is kept in a field
     * because the subscriber and the row click handler both report it to analytics.
     */
    private void startSearch() {
        if(mEpubLoader==null){
            return;
        }
        keyword = mEtSearchContent.getText().toString();

        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        AppUtils.hideKeyboard(getContext());
        // Wall-clock start time, used to report the search duration in milliseconds once results
        // arrive.
        final long startTime = java.util.Calendar.getInstance().getTimeInMillis();
        // Both map steps run on the computation scheduler and fill local lists. Only the subscriber
        // replaces searchResultList and mSearchPageList and touches the adapter, and it runs
        // on the main thread.
        if(searchSubscription!=null){
            // Cancels the previous search so its subscriber can no longer replace the lists after
            // this one starts.
            searchSubscription.unsubscribe();
        }
        // Filled only inside the map steps and assigned to the fields only on success, so a failed
        // search leaves the previous results and rows in place.
        final List<SearchResult> newResultList = new ArrayList<>();
        final List<SearchResult> newPageList = new ArrayList<>();
        searchSubscription= rx.Observable.just(keyword)
                .map(new Func1<String, List<SearchResult>>() {
                    @Override
                    public List<SearchResult> call(String keyword) {
                            return mEpubLoader.search(keyword);
                    }
                })
                .map(new Func1<List<SearchResult>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<SearchResult> searchResults) {
                        newResultList.addAll(searchResults);
                        newPageList.addAll(getSearchPageListFromSearchResults(searchResults));
                        List<CommonDataItem> list = new ArrayList<>();
                        for (SearchResult searchResult : searchResults) {
                            CommonDataItem dataItem = new CommonDataItem(R.layout.item_epub_search);
                            // The content is parsed as HTML, so any markup in the snippet is
                            // rendered rather than shown as text.
                            dataItem.bindView(R.id.tv_search_text, Html.fromHtml(searchResult.getContent()));
                            // Page numbers are zero-based in SearchResult but shown one-based:
                            // pageNo 0 is displayed as "1".
                            dataItem.bindView(R.id.tv_page_index, String.valueOf(searchResult.getPageNo() + 1));
                            // String.valueOf turns a null title into the text "null".
                            dataItem.bindView(R.id.tv_page_title, String.valueOf(searchResult.getTitle()));
                            list.add(dataItem);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> list) {
                        //阅读器搜索 搜索(篇)
                        Analyzer.trackEpubSearch(keyword, java.util.Calendar.getInstance().getTimeInMillis() - startTime, list.size());
                        // The fields are replaced only here, on the main thread, so the click
                        // handler never sees a half-built list.
                        searchResultList = newResultList;
                        mSearchPageList = newPageList;
                        mDataSource.clear();
                        mDataSource.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        if (ListUtils.isEmpty(mDataSource)) {
                            ToastUtils.showToast(R.string.tips_search_empty);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows an error toast and leaves the current lists and rows untouched.
                        ToastUtils.showToast(R.string.tips_search_error);
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Groups consecutive results that share a page number into one page entry. Each entry starts
     * as a copy of its first result's content list, title and real start and end indices. Every
     * result on that page then overwrites the entry's list from the index of its first
     * SearchTextElement onward. The grouping depends on order: pages 3, 3, 7 give two entries,
     * while 3, 7, 3 give three.
     */
    private List<SearchResult> getSearchPageListFromSearchResults(List<SearchResult> searchResultList) {
        List<SearchResult> searchPageList = new ArrayList<>();
        SearchResult pageResult = null;
        for (SearchResult result : searchResultList) {
            PageDetail pageDetail = result.getPageDetail();
            boolean needAdd = false;
            // A new entry starts on the first result or whenever the page number differs from the
            // current entry's page.
            if (pageResult == null) {
                needAdd = true;
            } else {
                if (pageResult.getPageNo() != result.getPageNo()) {
                    needAdd = true;
                }
            }
            if (needAdd) {
                pageResult = new SearchResult();
                pageResult.setPageNo(result.getPageNo());
                pageResult.setTitle(result.getTitle());
                PageDetail pd = new PageDetail();
                // A fresh list is used so the entry never shares a list object with the search
                // result it was copied from.
                pd.setContentList(new ArrayList<PageElement>());
                pd.getContentList().addAll(pageDetail.getContentList());
                pd.setTitle(pageDetail.getTitle());
                pd.setRealStartIndex(pageDetail.getRealStartIndex());
                pd.setRealEndIndex(pageDetail.getRealEndIndex());
                pageResult.setPageDetail(pd);
                searchPageList.add(pageResult);
            }
            // Finds the first SearchTextElement in this result's content. For example, if the
            // entry holds [a, b, c, d] and this result holds [a, b, S, e] with S at index 2, the
            // entry becomes [a, b, S, e]. A result with no SearchTextElement leaves the entry
            // unchanged.
            for (int i = 0; i < pageDetail.getContentList().size(); i++) {
                PageElement pageElement = pageDetail.getContentList().get(i);
                if (pageElement instanceof SearchTextElement) {
                    List<PageElement> newPageElementList = new ArrayList<>();
                    List<PageElement> contentPageElementList = pageResult.getPageDetail().getContentList();
                    // The entry's own leading elements are kept only when its list is longer than
                    // i.
                    if (contentPageElementList.size() > i) {
                        newPageElementList.addAll(contentPageElementList.subList(0, i));
                    }
                    newPageElementList.addAll(pageDetail.getContentList().subList(i, pageDetail.getContentList().size()));
                    pageResult.getPageDetail().setContentList(newPageElementList);
                    break;
                }
            }

        }
        return searchPageList;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(searchSubscription!=null){
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Receives the page entry for the clicked row together with the full list of page entries from
     * the same search.
     */
    public interface OnSearchResultClickListener {
        void onClick(SearchResult currentSearchResult, List<SearchResult> searchPageList);
    }

    /**
     * Snippet text color for the current style; the title and page index use getTitleColor
     * instead.
     */
    private int getContentColor(){
        return isNightStyle?getResources().getColor(R.color.epub_text_night_color):getResources().getColor(R.color.epub_text_white_color);
    }

    private int getTitleColor(){
        return isNightStyle?getResources().getColor(R.color.epub_book_titleandpageindex_nightsytle):getResources().getColor(R.color.epub_book_titleandpageindex_whitesytle);

    }
}
