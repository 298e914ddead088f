/*
 * Shows a paged, pull-to-refresh list of guide items and lets the user open a guide that already
 * exists locally. It is the view half of a presenter pair. onCreate builds the list and its
 * adapter, then creates a GuideHistoryPresenter and starts it. The presenter answers through
 * showGuideList, setCanLoadMore and the loading, empty and network-error methods. Pull-to-refresh
 * asks for the first page and load-more asks for the next one. An EventBus event named
 * EVENT_DEL_GUIDE restarts the presenter to reload the list, and the bus registration made in
 * onCreate is undone in onDestroy.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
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
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideHistoryContract;
import com.obleren.epocket.features.guide.presenter.GuideHistoryPresenter;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 指南下载历史
 */

public class GuideDownLoadHistory extends EPocketBaseActivity implements GuideHistoryContract.View, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lv_guide_history)
    RefreshListView listView;
    /**
     * Rows shown by the list; the adapter reads from this same list, so updates change it in place
     * and then notify the adapter.
     */
    CommonAdapter adapter;
    List<CommonDataItem> dataSource;
    @BindView(R.id.guide_history_no_content)
    LinearLayout noHistory;

    GuideHistoryContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_download_history);
        setMyTitle("下载历史");
        EventBus.getDefault().register(this);
        dataSource = new ArrayList<>();
        // Every row is inflated from the single layout item_guide.
        adapter = new CommonAdapter(this, dataSource, new int[]{R.layout.item_guide});
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnPullRefreshListener(this);
        // The adapter offers views to this hook while binding a row; returning true marks the view
        // as handled here.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {
                switch (view.getId()) {
                    // Only the download bar whose data is a GuideItemBean is handled; any other
                    // view, or a bar without such data, falls through to false.
                    case R.id.progressbar_download:
                        if (viewData != null && viewData instanceof GuideItemBean) {
                            final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) view;
                            GuideItemBean guideItemBean = (GuideItemBean) viewData;
                            guideDownloadProgressBar.setGuideInfo(guideItemBean);
                            // A new listener replaces the old one each time the row is rebound, so
                            // a click acts on the item the row currently shows.
                            guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GuideItemBean guideItemBean = (GuideItemBean) viewData;
                                    // Tags the item with this page as its download source before
                                    // GuideUtils decides what the click does with the bar.
                                    guideItemBean.setDownloadSource("指南下载历史页");
                                    GuideUtils.operateGuideProgressBar(GuideDownLoadHistory.this, guideItemBean, guideDownloadProgressBar);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            // Hides the bar for items that GuideUtils reports as not downloadable.
                            guideDownloadProgressBar.setVisibility(GuideUtils.canDownload(guideItemBean) ? View.VISIBLE : View.GONE);
                            return true;
                        }

                        break;
                }
                return false;
            }
        });
        // The presenter is created only after dataSource, adapter and listView are ready, because
        // its callbacks fill the rows and drive the list's loading state.
        presenter = new GuideHistoryPresenter(this);
        presenter.start();
    }
    /**
     * Only EVENT_DEL_GUIDE acts here, by restarting the presenter to reload the list. The null
     * check covers an event arriving after the bus registration in onCreate but before the
     * presenter is assigned.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event != null) {
            if ("EVENT_DEL_GUIDE".equals(event.getEventName())) {
                if (null != presenter) {
                    presenter.start();
                }
            }
        }
    }

    @Override
    public void showGuideList(List<CommonDataItem> guideItems) {
        // A null or empty result keeps the rows already shown. The empty state, which clears
        // them, is driven separately by showEmptyView.
        if (!ListUtils.isEmpty(guideItems)) {
            dataSource.clear();
            dataSource.addAll(guideItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCanLoadMore(boolean isCanLoadMore) {
        // Ends the load-more state; when no further page exists, the list is told so with the
        // toast-showing handler.
        if (isCanLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown through the list's pull-refresh indicator.
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override
    public void showNetworkErrorView() {
        // Retry reruns presenter.start, the same call that loads the list at creation.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showEmptyView() {
        // Clears the rows before showing the empty layout so stale items do not stay visible.
        dataSource.clear();
        adapter.notifyDataSetChanged();
        noHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        // Only hides the empty layout; the rows come back through showGuideList.
        noHistory.setVisibility(View.GONE);
    }


    @Override
    public Context context() {
        return this;
    }


    /**
     * Replaces the presenter that refresh, load-more, retry and the event handler call.
     */
    @Override
    public void setPresenter(GuideHistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void loadMore() {
        presenter.loadGuideNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its GuideItemBean as the item's tag; a row without one is only tracked.
        GuideItemBean guideBean = (GuideItemBean) dataSource.get(position).getTag();
        if (guideBean == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        int guideId = guideBean.getId();
        // The guide opens when a local copy exists in any of the three formats checked; otherwise
        // the download_can_read message is shown as a short toast.
        if (GuideUtils.existEpubLocalGuide(guideId) ||
                GuideUtils.existPdfLocalGuide(guideId) ||
                GuideUtils.existNCCLocalGuide(guideId)) {
            GuideUtils.openGuide(this, guideBean);
        } else {
            String tip = getResources().getString(R.string.download_can_read);
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
        // Tracking runs on both the open path and the toast path.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page, while loadMore asks for the page after the
        // last one loaded.
        presenter.loadGuideFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
