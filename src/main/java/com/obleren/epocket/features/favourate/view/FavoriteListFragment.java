/*
 * Shows one category's favourites in a RecyclerView whose adapter picks a row binder by item
 * class, with pull-to-refresh and load-more driven by a refresh layout. A presenter built with the
 * category fills the list through showResultsByRefresh and showResultsByLoadMore and switches the
 * loading and empty states through the view contract. Loading starts once when the view is
 * created, and again whenever a local favourite-cancel broadcast arrives. The receiver is
 * registered in onCreate and removed in onDestroy, so it lives longer than any single view.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.favourate.binder.BookItemViewBinder;
import com.obleren.epocket.features.favourate.binder.GuideItemViewBinder;
import com.obleren.epocket.features.favourate.binder.LiteratureGalleryViewBinder;
import com.obleren.epocket.features.favourate.binder.LiteratureItemViewBinder;
import com.obleren.epocket.features.favourate.binder.MedclipsItemViewBinder;
import com.obleren.epocket.features.favourate.binder.ProductItemViewBinder;
import com.obleren.epocket.features.favourate.presenter.FavoriteListContract;
import com.obleren.epocket.features.favourate.presenter.FavoriteListPresenter;
import com.obleren.epocket.features.guide.model.GuideNewVo;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureGalleryDetailBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class FavoriteListFragment extends EPocketBaseFragment implements FavoriteListContract.View {
    private static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    @BindView(R.id.result_list)
    RecyclerView resultList;
    @BindView(R.id.pullLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.panel_empty_area)
    View panelEmptyArea;
    private FavoriteListContract.Presenter mPresenter;
    /**
     * Backing list for the adapter. The show methods change it in place and then tell the adapter
     * the exact range that changed.
     */
    private List<Object> dataResults;
    private MultiTypeAdapter adapter;
    private MenuCategory menuCategory;
    private LocalBroadcastReceiver mReceiver;

    public static FavoriteListFragment newInstance(MenuCategory category) {
        FavoriteListFragment fragment = new FavoriteListFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PRODUCT_TYPE, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(KEY_PRODUCT_TYPE);
        }

        // Registered for the fragment's lifetime rather than the view's, so any favourite-cancel
        // broadcast sent while the fragment exists triggers a reload.
        mReceiver = new LocalBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter(IntentConstants.ACTION_FAV_CANCEL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the broadcast manager would keep
        // holding the receiver and, through it, this fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_list, null);
        ButterKnife.bind(this, rootView);
        setPresenter(new FavoriteListPresenter(this, menuCategory));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Starting here rather than in onResume loads the list once per view, and the adapter
        // already exists when the results arrive.
        mPresenter.start();
    }

    private void initViews() {
        dataResults = new LinkedList<>();
        adapter = new MultiTypeAdapter();
        // Only these six classes have binders, so the presenter must deliver items of these types.
        adapter.register(GuideNewVo.class, new GuideItemViewBinder());
        adapter.register(BookIntroduceBean.class, new BookItemViewBinder());
        adapter.register(LiteratureBean.class, new LiteratureItemViewBinder());
        adapter.register(LiteratureGalleryDetailBean.class, new LiteratureGalleryViewBinder());
        adapter.register(MedicalCase.class, new MedclipsItemViewBinder());
        adapter.register(ProductColumnVO.class, new ProductItemViewBinder());
        adapter.setItems(dataResults);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context());
        linearLayoutManager.setAutoMeasureEnabled(true);
        resultList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        resultList.addItemDecoration(itemDecoration);
        resultList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads from the first page; reaching the bottom asks for the next page.
                mPresenter.loadData(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                mPresenter.loadNextPage();
            }
        });

        //隐藏最后刷新时间
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        if (refreshHeader != null) {
            refreshHeader.setEnableLastTime(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a network error restarts the presenter as on first display and
                // records the click.
                mPresenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showLoading() {
        // These guards return early once the views are unbound. The binding sets and clears
        // resultList and refreshLayout together, so checking either one covers both.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        if (resultList == null) {
            return;
        }
        // Both refresh and load-more are finished, because either one may be in progress.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void showResultsByRefresh(List<Object> results) {
        // Old rows are removed and new ones inserted as two range changes. With 5 old and 3 new
        // items, the adapter is told removed(0, 5) and then inserted(0, 3). results must not be
        // null, since its size is read.
        int oldSize = dataResults.size();
        dataResults.clear();
        adapter.notifyItemRangeRemoved(0, oldSize);
        dataResults.addAll(results);
        adapter.notifyItemRangeInserted(0, results.size());
    }

    @Override
    public void showResultsByLoadMore(List<Object> results) {
        // New rows go after the existing ones: with 10 rows and 5 results, the adapter is told
        // inserted(10, 5).
        int oldSize = dataResults.size();
        dataResults.addAll(results);
        adapter.notifyItemRangeInserted(oldSize, results.size());
    }

    @Override
    public void setPresenter(FavoriteListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroy();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showEmptyView() {
        // Only the empty panel changes; the list keeps its visibility, unlike in the other
        // favourites fragment, which hides it.
        panelEmptyArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        panelEmptyArea.setVisibility(View.GONE);
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs first, and then the list reloads from the first page,
            // whatever the broadcast carries.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            mPresenter.loadData(true);
        }
    }
}
