/*
 * Shows the drugs saved in one favorite folder as a pull-to-refresh, load-more list and opens a
 * drug's detail page on tap. The folder arrives as a serializable bean; its id goes to a
 * FavDrugListPresenter and its title becomes the screen title. The activity is the view side of
 * CommonLoadDataView: its callbacks show data, paging state, loading and errors, while list
 * gestures, the retry button and onResume call into the presenter. dataSource is the one list
 * shared with the adapter and is refilled in place by showData.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.features.favourate.presenter.FavDrugListPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavDrugListActivity extends EPocketBaseActivity implements CommonLoadDataView<CommonLoadDataPresenter> {
    private static final String KEY_CATEGORY_BEAN = "KEY_CATEGORY_BEAN";
    @BindView(R.id.listView)
    RefreshListView mFavLv;

    private CommonLoadDataPresenter mPresenter;
    private CommonAdapter mAdapter;
    private List<CommonDataItem> dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_drug_list);
        initViews();
    }

    private void initViews() {
        // With no bean the activity finishes before any presenter exists; an activity finished in
        // onCreate skips onResume, so mPresenter.start is not reached.
        final DrugFavCatalogBean drugFavCatalogBean = (DrugFavCatalogBean) getIntent().getSerializableExtra(KEY_CATEGORY_BEAN);
        if (drugFavCatalogBean == null) {
            finish();
            return;
        }
        dataSource = new ArrayList<>();
        // The adapter keeps this list instance, so updates must change dataSource in place rather
        // than assign a new list.
        mAdapter = new CommonAdapter(this, dataSource, new int[]{R.layout.item_drug_list});
        mFavLv.setAdapter(mAdapter);
        // Set here so mPresenter exists before the listeners below and onResume use it.
        setPresenter(new FavDrugListPresenter(this, drugFavCatalogBean.getId()));
        setMyTitle(drugFavCatalogBean.getTitle());
        mFavLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });
        mFavLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        mFavLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto dataSource, and each item's tag must be a
                // DrugFavBean; the detail page opens with its type, id and drug name.
                CommonDataItem item = dataSource.get(position);
                DrugFavListBean.DrugFavBean bean = (DrugFavListBean.DrugFavBean) item.getTag();
                DrugDetailPageActivity.showDetailByFavList(FavDrugListActivity.this, bean.getType(), bean.getId(), bean.getDrugName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    /**
     * The bean travels as a Serializable extra under KEY_CATEGORY_BEAN, which initViews reads
     * back.
     */
    public static final void showFavDrugList(EPocketBaseActivity activity, DrugFavCatalogBean drugFavCatalogBean) {
        Intent intent = new Intent(activity, FavDrugListActivity.class);
        intent.putExtra(KEY_CATEGORY_BEAN, drugFavCatalogBean);
        activity.startActivity(intent);
    }

    @Override
    public void setPresenter(CommonLoadDataPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showData(List<CommonDataItem> data) {
        // Replaces rather than appends, so each call must carry everything to show, earlier pages
        // included; null or empty data leaves the list empty.
        dataSource.clear();
        if (!ListUtils.isEmpty(data)) {
            dataSource.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first right after onCreate, so coming back to this
        // screen calls start again.
        mPresenter.start();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // true only ends the current load-more; false marks the end of the data, with a toast as
        // the no-more handler.
        if (canLoadMore) {
            mFavLv.onLoadComplete();
        } else {
            mFavLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    /**
     * No separate empty state exists here; an empty list simply shows no rows.
     */
    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showNetworkErrorView() {
        // The retry reloads with true, the same flag the pull-to-refresh gesture passes.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.loadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading is shown with the list's pull-refresh spinner rather than a separate view.
        mFavLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showLoadMoreError() {
        // A failed load-more shows the network failure string on the list rather than a toast.
        mFavLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public Context context() {
        return this;
    }
}
