/*
 * Shows a paged, pull-to-refresh drug list and forwards user actions to a
 * DrugListContract.Presenter, which pushes results back through the View methods below. The
 * hosting activity must call setType and setPresenter before the view is created, because
 * onViewCreated starts the presenter and item clicks use the type. The adapter and dataSource
 * share one list, so each update refills that list and then notifies the adapter.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.detail.DrugDetailPageActivity;
import com.obleren.epocket.features.drug.presenter.DrugListContract;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrugListFragment extends EPocketBaseFragment implements DrugListContract.View {
    @BindView(R.id.listView)
    RefreshListView mDrugLv;
    private CommonAdapter mAdapter;
    /**
     * The list handed to the adapter; it is assigned only in initViews and afterwards changed in
     * place.
     */
    private List<CommonDataItem> dataSource;
    private DrugListContract.Presenter mPresenter;
    private String type;

    /**
     * Takes no arguments; type and presenter arrive through setters, not through the fragment's
     * argument Bundle.
     */
    public static DrugListFragment newInstance() {
        DrugListFragment fragment = new DrugListFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lv_common, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        dataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_drug_list});
        mDrugLv.setAdapter(mAdapter);
        mDrugLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonDataItem item = dataSource.get(position);
                // The id tag is unboxed to int, so it has to be a non-null Integer, while a
                // missing name tag is passed on as null.
                int drugId = (int) item.getTag("id");
                String drugName = item.getTag("name") != null ? item.getTag("name").toString() : null;
                DrugDetailPageActivity.showDetail(getActivity(), type, drugId, drugName,"药典列表页");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mDrugLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });
        mDrugLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        // Started last so the adapter and listeners exist before any data or loading state
        // arrives.
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        // When the local drug database is available, the error page offers search instead of a
        // retry; otherwise its button restarts the presenter.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            showNetworkErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        mDrugLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mDrugLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showLoadMoreError() {
        mDrugLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void showDrugList(List<CommonDataItem> list) {
        // Clears before adding, so each call replaces the whole list; a null or empty list leaves
        // it empty.
        dataSource.clear();
        if (!ListUtils.isEmpty(list)) {
            dataSource.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // false switches the list to its no-more state, using the handler that shows a toast.
        if (canLoadMore) {
            mDrugLv.onLoadComplete();
        } else {
            mDrugLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public Context context() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }


    @Override
    public void setPresenter(DrugListContract.Presenter presenter) {
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with start in initViews, tying the presenter's life to this view.
        mPresenter.destroy();
    }
}
