/*
 * Shows the user's subscribed periodicals in a three-column grid and leaves loading and item
 * actions to a SubscribedPresenter. onCreate builds the presenter with this activity and its
 * MultiTypeAdapter, then starts it. The presenter calls back through the SubscribedContract.View
 * methods, such as showSubscribeList, showEmptyView and showNetworkErrorView, to update the title,
 * the grid and the empty layout. A tapped item reaches jumpToList, which logs the click and opens
 * LiteratureListActivity for that periodical's id. onDestroy detaches the adapter and destroys the
 * presenter.
 */
package com.obleren.epocket.features.literature.periodical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.presenter.LiteratureListContract;
import com.obleren.epocket.features.literature.presenter.SubscribedContract;
import com.obleren.epocket.features.literature.presenter.SubscribedPresenter;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我订阅的期刊
 */
public class SubscribedPeriodicalActivity extends EPocketBaseActivity implements SubscribedContract.View {
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.my_literature_list)
    EPocketRecyclerView literatureList;

    @BindView(R.id.layout_no_periodical)
    LinearLayout emptyLayout;

    /**
     * Created in onCreate and set to null in onDestroy; the retry click and the load-more listener
     * both read this field.
     */
    SubscribedContract.Presenter presenter;
    /**
     * showSubscribeList clears and refills this list, then notifies the adapter.
     */
    List<SubscribeItemBean> mDataSource = new ArrayList<>();
    /**
     * The same adapter instance goes to the presenter and to the grid, so the presenter's changes
     * show up in the list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.bind, because binding searches the
        // window's decor view for the two ids.
        setContentView(R.layout.activity_subscribed_periodical);
        setMyTitle(R.string.literature_subscribe);
        ButterKnife.bind(this);
        // The presenter receives this view and the adapter, and it is started before the adapter
        // is given its items.
        presenter =new SubscribedPresenter(this,adapter);
        presenter.start();
        Analyzer.trackPageView("page", "\u5df2\u8ba2\u9605\u671f\u520a\u5217\u8868\u9875");
        // The adapter's items are the list the presenter returns.
        adapter.setItems(presenter.getSubscribedLiteratures());
        // The item binder gets the presenter and this activity, which is how item taps reach
        // jumpToList.
        adapter.register(SubscribeItemBean.class, new SubscribedLiteraturetemBinder(presenter,this));
        // Gestures neither page nor refresh the grid, so everything shown comes from the
        // presenter.
        literatureList.disableLoadingMore();
        literatureList.disableRefresh();
        literatureList.setLayoutManager(new GridLayoutManager(this, 3));
        literatureList.setAdapter(adapter);
        // Load-more asks the presenter for more data with true, and refresh does nothing.
        literatureList.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onLoadMore() {
                presenter.loadData(true);
            }

            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The adapter is detached and the presenter released before the base class tears down.
        literatureList.setAdapter(null);
        presenter.destroy();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showSubscribeList(List<SubscribeItemBean> subscribeList) {
        // The count goes in brackets after the title, so 5 items give "title(5)" and an empty list
        // gives "title(0)".
        setMyTitle(getResources().getString(R.string.literature_subscribe) + "(" + subscribeList.size() + ")");
        // Both branches clear mDataSource and notify the adapter. Only a non-empty list refills
        // it.
        if (!ListUtils.isEmpty(subscribeList)) {
            mDataSource.clear();
            mDataSource.addAll(subscribeList);
            adapter.notifyDataSetChanged();
        } else {
            mDataSource.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNetworkErrorView() {
        // The retry click restarts the presenter, which loads the subscriptions again.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void showEmptyView() {
        // Only the empty layout changes here; the grid's visibility is left alone.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showData(List<CommonDataItem> commonDataItems) {

    }

    @Override
    public Context context() {
        // Returns this activity as the Context the presenter works with.
        return this;
    }

    @Override
    public void setPresenter(LiteratureListContract.Presenter presenter) {

    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {

    }

    @Override
    public void jumpToList(SubscribeItemBean subscribeItemBean) {
        // Logs the click with the periodical's title and its id as a string.
        Analyzer.trackClick("page",
                "\u5df2\u8ba2\u9605\u671f\u520a\u5217\u8868\u9875",
                "item_type",
                subscribeItemBean.getTitle(),
                "item_nid",
                String.valueOf(subscribeItemBean.getId()));
        // Opens the literature list for this id and passes a fixed source-page label.
        startActivity(LiteratureListActivity.getStartIntent(this, subscribeItemBean.getId(), "\u5df2\u5173\u6ce8\u671f\u520a\u5217\u8868\u9875"));
    }

    /**
     * Starts this screen from any activity, with no extras.
     */
    public static void go(Activity activity) {
        activity.startActivity(new Intent(activity, SubscribedPeriodicalActivity.class));
    }
}
