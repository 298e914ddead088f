/*
 * Default content of the search page before results: a history section of past search keywords for
 * the current product and user, loaded from the local database, and a recommendation list filled
 * from an ADBean. History loads on a background AsyncTask, and its result replaces hlist on the UI
 * thread. hlist then drives both the tag labels and the tag-click lookup, so their positions line
 * up. Hosts set the product id, which starts the first history load, then the menu category used
 * in analytics and the two listener callbacks; onDestory releases both presenters.
 */
package com.obleren.epocket.features.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.presenter.SearchDefaultContract;
import com.obleren.epocket.features.search.presenter.SearchDefaultPresenter;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendContract;
import com.obleren.epocket.features.search.presenter.SearchDetailRecommendPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.FlowLayout;
import com.obleren.epocket.widget.dialog.DialogDispatcher;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchDefaultView extends FrameLayout implements View.OnClickListener, SearchDefaultContract.View{
    @BindView(R.id.ll_searchHis_view)
    LinearLayout searchHisView;
    @BindView(R.id.tv_search_clear)
    ImageView searchClear;
    @BindView(R.id.fl_search_history)
    FlowLayout fblSearchHistory;
    @BindView(R.id.tv_search_history)
    TextView tvSearchHistory;
    @BindView(R.id.ll_searchRecom_view)
    LinearLayout searchRecomView;
    @BindView(R.id.rlv_search_recommend)
    RefreshRecyclerView rlvSearchRecommend;
    @BindView(R.id.tv_search_moreRecom)
    TextView moreRecom;
    private SearchRecommendListAdapter mAdapter;
    private int productId;
    private SearchDefaultContract.Presenter mPresenter;
    private SearchDetailRecommendContract.Presenter readPresenter;
    /**
     * Current history entries in display order; index i matches label i from getLableList and the
     * tag position passed to the click handler.
     */
    private List<SearchHistoryBean> hlist = new ArrayList<>();
    /**
     * True while history is expanded; flipped by the toggle tags and set directly by isOpen.
     */
    private boolean isTagsAll = false;
    private HistoryItemClickListener listener;
    private HistoryOpenClickListener openClickListener;
    /**
     * Backing list for the recommendation adapter; setData refills it in place.
     */
    private List<FeedElement> dataItemList = new ArrayList<>();
    private MenuCategory menuCategory;
    private ADBean adBean;

    public SearchDefaultView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SearchDefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchDefaultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchDefaultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated with no parent, bound against that inflated view, then added as this
        // FrameLayout's child; the fields bound here are used in the rest of this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_default_view, null);
        ButterKnife.bind(this, view);
        addView(view);
        // The default presenter is started inside setPresenter; readPresenter is separate and is
        // used below to record reads of recommended items.
        setPresenter(new SearchDefaultPresenter(this));
        readPresenter = new SearchDetailRecommendPresenter();
        readPresenter.start();
        // History starts with a line limit; isOpen and showSearchHistory turn the limit off while
        // isTagsAll is true.
        fblSearchHistory.setIsLimitLine(true);
        fblSearchHistory.setLimitLineCount(2);
        fblSearchHistory.setMaxLine(4);

        mAdapter = new SearchRecommendListAdapter(dataItemList);
        rlvSearchRecommend.setAdapter(mAdapter);

        searchClear.setOnClickListener(this);

        // -1 and -2 are the expand/collapse toggles, any other value is a history item position
        fblSearchHistory.setTagItemOnClickListener(position -> {
            // Both toggle values flip isTagsAll and pass the new state to openClickListener, but
            // only -1 is logged as a click; the tags are laid out again only when isOpen is
            // called.
            if (position == -1 || position == -2) {
                if (position == -1) {
                    Analyzer.trackClick("搜索页", "点击搜索历史");
                }
                isTagsAll = !isTagsAll;
                if (openClickListener != null) {
                    openClickListener.isOpen(isTagsAll);
                }
            } else if (listener != null) {
                // The position indexes hlist directly, which works because the labels were built
                // from hlist in the same order.
                listener.onClick(hlist.get(position));
            }
        });

        moreRecom.setOnClickListener(this);

        if (adBean != null&&adBean.getResults().size()>0) {
            setData(adBean);
        }
        // The position indexes dataItemList; the item's read is reported through readPresenter,
        // tracked with the current menu category's name, then opened through EPocketRouter.
        mAdapter.setOnRecyclerViewListener(position -> {
            FeedElement item = dataItemList.get(position);
            readPresenter.recommendRead(item.getId());
            Analyzer.trackBannerAD(item.getTitle(),position,item.getTopic(),item.getId(),menuCategory.getCategoryName());
            EPocketRouter.start(getContext(), dataItemList.get(position),"搜索中间页");

        });

    }

    /**
     * Stores the id for later reloads and for clearing, then starts a history load for this id.
     */
    public void setProductId(int productId) {
        this.productId = productId;
        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    /**
     * Keeps the bean and hands it to the presenter, which initView has already set.
     */
    public void setDataItems(ADBean adBean) {
        this.adBean = adBean;
        if (mPresenter != null) {
            mPresenter.setRecommendData(adBean);
        }
    }

    public void setSearchType(MenuCategory menuCategory) {
        this.menuCategory = menuCategory;
    }

    /**
     * The keyword is not read; this only reloads history for the current productId.
     */
    public void setSearchKey(String keyword) {
        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    /**
     * Applies an expanded or collapsed state: the line limit is the inverse of open, and the
     * labels are rebuilt from hlist so the layout is redone.
     */
    public void isOpen(boolean open) {
        isTagsAll = open;
        fblSearchHistory.setIsLimitLine(!isTagsAll);
        fblSearchHistory.setLables(getLableList(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_clear://清空历史操作
                showClearSearchHistoryDialog();
                break;
            case R.id.tv_search_moreRecom://查看更多推荐内容
                Analyzer.trackClick("搜索页","点击更多推荐");
                SearchRecommendListActivity.startRecommendListActivity(getContext());
                break;
        }
        // Runs after the switch, so every click handled here is reported to SensorsData, including
        // ids the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refreshHistoryData() {
        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    private void showClearSearchHistoryDialog() {
        DialogDispatcher.showDialogByDeleteRightConfirmStyle(getContext(), getContext().getString(R.string.search_history_clear), "", new DialogDispatcher.AlertCallback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick(String... value) {
                Analyzer.trackClick("搜索页","点击清空历史");
                // The list is emptied in memory first, then this user's rows for the product are
                // deleted and history is reloaded, so hlist ends up matching the database.
                hlist.clear();
                int userId = UserRepository.getInstance().getUserId();
                SearchHistoryDBController.getInstance().clearHistorysByProductID(userId, productId);
                refreshHistoryData();
            }
        });
    }

    /**
     * One label per hlist entry, in the same order.
     */
    public List<String> getLableList() {
        List<String> labelsList = new ArrayList<>();
        for (SearchHistoryBean m : hlist) {
            labelsList.add(m.getSearchHistoryText());
        }
        return labelsList;
    }

    @Override
    public void setPresenter(SearchDefaultContract.Presenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.start();
    }

    @Override
    public void setData(ADBean recommendData) {
        // A null bean hides the recommendation section and leaves dataItemList unchanged.
        if (recommendData == null) {
            searchRecomView.setVisibility(GONE);
            return;
        }
        // Null or empty results hide the whole recommendation section. Non-empty results make it
        // visible again.
        if (recommendData.getResults() == null || recommendData.getResults().size() == 0) {
            searchRecomView.setVisibility(GONE);
        } else {
            searchRecomView.setVisibility(VISIBLE);
            // The more-recommendations link shows only when the bean reports more results.
            moreRecom.setVisibility(recommendData.isMore() ? View.VISIBLE : View.GONE);
            // The list is refilled in place rather than reassigned, so the instance given to the
            // adapter in initView stays the same object.
            if (this.dataItemList != null) {
                this.dataItemList.clear();
            }
            this.dataItemList.addAll(recommendData.getResults());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestory() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        if (readPresenter != null) {
            readPresenter.destroy();
        }
    }

    private void showSearchHistory() {
        // An empty history hides the whole section instead of showing an empty tag area.
        if (hlist != null && hlist.size() > 0) {
            fblSearchHistory.setIsLimitLine(!isTagsAll);
            fblSearchHistory.setLables(getLableList(), false);
            searchHisView.setVisibility(VISIBLE);
        } else {
            searchHisView.setVisibility(GONE);
        }
    }

    /**
     * Inner task, so it can write hlist and call showSearchHistory when it finishes; productId is
     * copied at creation, so a later setProductId does not change a load that has already started.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetSearchHistoryDataAsyncTask extends AsyncTask<String, Integer, List<SearchHistoryBean>> {
        Context ctx;
        int productId;

        public GetSearchHistoryDataAsyncTask(int productId) {
            this.productId = productId;
            ctx = getContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<SearchHistoryBean> doInBackground(String... params) {
            // Runs off the UI thread and drops entries whose search key is null or empty; for
            // example, three rows with one blank key give two tags.
            int userId = UserRepository.getInstance().getUserId();
            List<SearchHistoryBean> historyList = SearchHistoryDBController.getInstance().getSearchHistorysByProductID(productId, userId);
            List<SearchHistoryBean> hl = new ArrayList<>();
            for (SearchHistoryBean s : historyList) {
                if (!TextUtils.isEmpty(s.getSearchKey())) {
                    hl.add(s);
                }
            }
            return hl;
        }

        @Override
        public void onPostExecute(List<SearchHistoryBean> historyBeans) {
            if (historyBeans != null) {
                hlist.clear();
                hlist.addAll(historyBeans);
            }
            showSearchHistory();
        }
    }

    public void setOnHistoryItemClickListener(HistoryItemClickListener listener) {
        this.listener = listener;
    }

    public void setHistoryOpenClickListener(HistoryOpenClickListener listener) {
        this.openClickListener = listener;
    }

    public interface HistoryItemClickListener {
        void onClick(SearchHistoryBean value);
    }

    public interface HistoryOpenClickListener {
        void isOpen(boolean open);
    }
}
