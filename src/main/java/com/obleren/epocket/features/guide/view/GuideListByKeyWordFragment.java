/*
 * Lists the guides that match a keyword taken from the fragment arguments, with pull-to-refresh
 * and load-more paging driven by a presenter. newInstance stores the keyword and onCreate reads it
 * back and creates the backing list. onViewCreated wires a CommonAdapter over that list and the
 * list listeners, then creates and starts the presenter. The presenter calls back into the view
 * methods to fill the list, switch the loading, empty and error states, and report whether more
 * pages exist. Tapping a guide greys its title, records the guide with the presenter and opens the
 * guide detail screen.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideListByKeyWordContract;
import com.obleren.epocket.features.guide.presenter.GuideListByKeyWordPresenter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GuideListByKeyWordFragment extends EPocketBaseFragment implements GuideListByKeyWordContract.View, AdapterView.OnItemClickListener,
        RefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String KEY_WORD = "KEY_WORD";
    CommonAdapter adapter;
    @BindView(R.id.cover_view)
    EPocketCoverView coverView;
    @BindView(R.id.listView)
    RefreshListView listView;
    /**
     * Backing list the adapter reads from. showGuideList refills it in place, so the adapter keeps
     * seeing the same object.
     */
    List<CommonDataItem> dataSource;
    private GuideListByKeyWordContract.Presenter presenter;
    private Unbinder unbinder;
    private String keyWord;

    public static Fragment newInstance(String keyWord){
        Fragment fragment = new GuideListByKeyWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments keyWord stays null, and the presenter is then created with a null
        // keyword.
        if(getArguments()!=null){
            keyWord = getArguments().getString(KEY_WORD);
        }
        // Created here so it exists before onViewCreated hands it to the adapter.
        dataSource = new ArrayList<>();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_view, null);
        // The Unbinder is kept so that onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CommonAdapter(getActivity(), dataSource, new int[]{
                R.layout.item_guide
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnPullRefreshListener(this);

        // start() begins the first load, so the adapter and all three listeners must be set up
        // before this point.
        presenter = new GuideListByKeyWordPresenter(this, keyWord);
        presenter.start();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showGuideList(List<CommonDataItem> itemList) {
        // A null or empty result returns early and leaves the rows that were already shown.
        if(ListUtils.isEmpty(itemList)){
            return;
        }
        // The same list object is cleared and refilled rather than replaced, because the adapter
        // holds this reference.
        dataSource.clear();
        dataSource.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // listView becomes null once onDestroyView clears the bindings, so calls that arrive after
        // that do nothing.
        if (listView == null) {
            return;
        }
        // onLoadComplete keeps load-more available. Otherwise the list is told that no pages
        // remain, using the NO_MORE_LOAD_SHOW_TOAST handler.
        if (canLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if(listView == null){
            return;
        }
        // Ends both the pull-refresh indicator and any pending load-more, so one call covers
        // either kind of load.
        listView.setPullRefreshing(false);
        listView.onLoadComplete();
    }

    @Override
    public void showNetworkErrorView() {
        // Retry calls presenter.start() again, the same entry point used on first display.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    @Override
    public void showEmptyView() {
        // Both views may already be unbound, and in that case nothing changes.
        if (listView == null || coverView == null) {
            return;
        }
        // Hides the list and lets the cover view show this page's empty state. hideEmptyView
        // reverses both steps.
        listView.setVisibility(View.GONE);
        coverView.showViewBySubjectWordPageEmptyGuide();
    }

    @Override
    public void hideEmptyView() {
        coverView.hide();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(GuideListByKeyWordContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag carries its GuideItemBean. A row without one is only reported to the
        // tracker.
        Object tag = dataSource.get(position).getTag();
        GuideItemBean guideItemBean = (GuideItemBean) tag;
        if (guideItemBean == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // Analytics event carrying the guide id, the guide name and the search keyword.
        Analyzer.trackAttentionToDetailClick("关注明细页", String.valueOf(guideItemBean.getId()), guideItemBean.getGuideName(), keyWord);

        // Greys the tapped title right away, so the row looks read without waiting for a reload.
        TextView tvName = (TextView) view.findViewById(R.id.tv_guide_name);
        tvName.setTextColor(getResources().getColor(R.color.textColor_gray));

        // The guide id is stored as clicked before the detail screen opens.
        presenter.storageClickedGuide(guideItemBean.getId());
        //跳转到临床指南详情页
        startActivityForResult(ClinicalGuideInfoActivity.getStartIntent(getActivity(), guideItemBean.getId(), "主题词"), 0);
        // Every exit path of this method reports the tap to the auto-track helper.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void loadMore() {
        // Load-more paging is delegated to the presenter, which reports back through
        // setCanLoadMore and hideLoading.
        presenter.loadGuideNextPage();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter for the first page again.
        presenter.loadGuideFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater,container, savedInstanceState);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is only set after onCreateContentView has run, so this check covers a view that
        // was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
