/*
 * Lists the keywords the user follows, with pull-to-refresh, paging and tap-to-open.
 * presenter.start runs on every resume, pull refresh and error retry, and loadKeyWordsNextPage on
 * load-more. The presenter answers through showKeyWordsList, setCanLoadMore and the loading, empty
 * and error callbacks. mDataSource is shared with the adapter and changed in place. Tapping a row
 * opens KeyWordSearchActivity on its first tab.
 */
package com.obleren.epocket.features.keywords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.presenter.KeyWordsListContract;
import com.obleren.epocket.features.keywords.presenter.KeyWordsListPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends EPocketBaseActivity implements KeyWordsListContract.View, SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    @BindView(R.id.layout_empty)
    LinearLayout emptyView;
    @BindView(R.id.lv_key_words)
    RefreshListView listView;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never replaced.
     */
    List<CommonDataItem> mDataSource;
    CommonAdapter adapter;
    KeyWordsListContract.Presenter presenter;

    /**
     * A logged-out user gets a toast and no navigation; only the logged-in path logs a page view
     * and starts the screen, while getStartIntent below makes no login check.
     */
    public static void go(Activity activity) {

        if (!UserRepository.getInstance().isLogin()) {//账号未登录
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_attention_key_word), Toast.LENGTH_SHORT).show();
        } else {
            Analyzer.trackPageView("page", "关注的疾病页");
            activity.startActivity(new Intent(activity, MyAttentionActivity.class));
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyAttentionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_words_list);
        setMyTitle(getResources().getString(R.string.attention_disease));
        mDataSource = new ArrayList<>();
        adapter = new CommonAdapter(this, mDataSource, new int[]{R.layout.layout_attention_item});
        listView.setAdapter(adapter);
        listView.setOnPullRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        // Created after the list and adapter exist; the first data request comes from onResume,
        // not here.
        presenter = new KeyWordsListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * When ListUtils.isEmpty reports the list empty, the current rows stay; otherwise every row is
     * replaced by the given list rather than appended to.
     */
    @Override
    public void showKeyWordsList(List<CommonDataItem> list) {
        if (!ListUtils.isEmpty(list)) {
            mDataSource.clear();
            mDataSource.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the load-more state either way; false passes the NO_MORE_LOAD_SHOW_TOAST handler to
     * mark that nothing further is available.
     */
    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        if (canLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    /**
     * Loading is shown through the list's pull-refresh indicator.
     */
    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override
    public void showNetworkErrorView() {
        // The retry click runs presenter.start again.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The empty view and the list are switched as a pair, so only one of them is visible.
     */
    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(KeyWordsListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        presenter.start();
    }

    @Override
    public void loadMore() {
        presenter.loadKeyWordsNextPage();
    }

    /**
     * Each row's tag holds its KeyWordItemBean, and a row without one is only tracked. Otherwise
     * KeyWordSearchActivity opens on KEY_WORD_GUIDE via startActivity, so its isRefresh result is
     * not received here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyWordItemBean key = (KeyWordItemBean) mDataSource.get(position).getTag();
        if (key == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        startActivity(KeyWordSearchActivity.getStartIntent(this, key, KeyWordSearchActivity.KEY_WORD_GUIDE));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public Context context() {
        return this;
    }

}
