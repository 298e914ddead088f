/*
 * Shows a paged list of clinical guides for one category, either most read or latest published, as
 * chosen by an intent extra. onCreate resolves the type and category, sets the title and source
 * label, and builds the list and adapter. It then creates and starts the presenter, which pushes
 * rows back through showData, the loading calls and setCanLoadMore. Pull-to-refresh, load-more and
 * the network retry all go back to the presenter. A login-status broadcast restarts the presenter
 * and updates the cover view, and that subscription is released in onDestroy.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.TopGuideListContract;
import com.obleren.epocket.features.guide.presenter.TopGuideListPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class TopGuideListActivity extends EPocketBaseActivity implements TopGuideListContract.View {
    @BindView(R.id.listView)
    RefreshListView mGuideLv;
    @BindView(R.id.cover_view)
    EPocketCoverView coverView;

    private static final String EXTRA_GUIDE_LIST_TYPE = "EXTRA_GUIDE_LIST_TYPE";
    private static final String EXTRA_CURRENT_CATEGORY = "EXTRA_CURRENT_CATEGORY";
    TopGuideListContract.Presenter mPresenter;
    CommonAdapter mAdaper;
    /**
     * Shared with the adapter by reference, so showData changes it in place instead of replacing
     * it.
     */
    List<CommonDataItem> mDataSource;
    private CompositeSubscription subscriptionList;// 订阅集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_guide_list);
        ButterKnife.bind(this);
        showCoverView();
        // Without the extra the list defaults to most read; any other value is treated as latest
        // published below.
        int type = getIntent().getIntExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_MOST_READ);
        ChildCategoryVoList currentCategory = (ChildCategoryVoList) getIntent().getSerializableExtra(EXTRA_CURRENT_CATEGORY);
        // A missing category falls back to the default one. If that is also null, the screen
        // closes before any view or presenter is set up.
        if (currentCategory == null) {
            currentCategory = GuideUtils.getDefaultGuideCategory();
        }
        if (currentCategory == null) {
            finish();
            return;
        }

        // The source label chosen here is read later by the item and download click listeners.
        if (type == TopGuideListPresenter.GUIDE_LIST_MOST_READ) {
            source = "最多阅读";
            setMyTitle(getString(R.string.title_most_read_guide_list, currentCategory.getName()));
        } else {
            source = "最新发布";
            setMyTitle(getString(R.string.title_latest_publish_guide_list, currentCategory.getName()));
        }
        initViews();
        // The presenter is created with this view and calls back into it, so the list and adapter
        // must exist before start.
        setPresenter(new TopGuideListPresenter(TopGuideListActivity.this, type, currentCategory));
        mPresenter.start();
        subscriptionList = new CompositeSubscription();
        // After a login change, the data is reloaded and the cover view is recomputed for the new
        // login state.
        subscriptionList.add(AppUtils.getLoginStatusBroadcast()
                .subscribe(new CommonSubscriber<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void onNext(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        super.onNext(intentWithContext);
                        mPresenter.start();
                        showCoverView();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the broadcast from reaching a destroyed activity; the null check
        // covers onCreate having finished early.
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }

    private void showCoverView() {
        // Logged-in users see the list, while others get the cover's logged-out state.
        if (UserRepository.getInstance().isLogin()) {
            coverView.hide();
        } else {
            coverView.showViewByGuideDownloadedPageUnLogin();
        }
    }

    //最多阅读
    public static Intent getMostReadIntent(Context activity, ChildCategoryVoList category) {
        // Each factory puts the category and the list type that onCreate reads back.
        Intent intent = new Intent(activity, TopGuideListActivity.class);
        intent.putExtra(EXTRA_CURRENT_CATEGORY, category);
        intent.putExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_MOST_READ);
        return intent;
    }

    //最新发布
    public static Intent getLatestPublishIntent(Context activity, ChildCategoryVoList category) {
        Intent intent = new Intent(activity, TopGuideListActivity.class);
        intent.putExtra(EXTRA_CURRENT_CATEGORY, category);
        intent.putExtra(EXTRA_GUIDE_LIST_TYPE, TopGuideListPresenter.GUIDE_LIST_LATEST_PUBLISH);
        return intent;
    }

    private String source;

    private void initViews() {
        mDataSource = new ArrayList<>();
        mAdaper = new CommonAdapter(this, mDataSource, new int[]{R.layout.item_guide});
        mGuideLv.setAdapter(mAdaper);
        mGuideLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        mGuideLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });
        mGuideLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so they are shifted to data indices; with
                // one header, tapped position 3 reads item 2.
                final int dataPosition = position - mGuideLv.getHeaderViewsCount();
                StatisticsUtil.UMStatistics(TopGuideListActivity.this, "临床指南点击");
                Object tag = mDataSource.get(dataPosition).getTag();
                // Rows without a guide tag only record the tap. Guide rows are first marked read
                // through the presenter, then open the detail screen.
                if (tag == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                GuideItemBean guide = (GuideItemBean) tag;
                mPresenter.setCurrentIsRead(dataPosition);
                startActivity(ClinicalGuideInfoActivity.getStartIntent(TopGuideListActivity.this, guide.getId(), source));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

        mAdaper.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, final View view, final Object viewData) {
                // Download bars on guide rows get the guide and a click handler that stamps the
                // source and hands off to the shared guide progress logic.
                if (view.getId() == R.id.progressbar_download
                        && viewData != null && viewData instanceof GuideItemBean) {
                    final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) view;
                    guideDownloadProgressBar.setGuideInfo((GuideItemBean) viewData);
                    guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GuideItemBean) viewData).setDownloadSource(source);
                            GuideUtils.operateGuideProgressBar(TopGuideListActivity.this, (GuideItemBean) viewData, guideDownloadProgressBar);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    return true;
                } else if (view.getId() == R.id.tv_guide_name && viewData != null && viewData instanceof Integer) {
                    TextView tv = (TextView) view;
                    int color = (Integer) viewData;
                    tv.setTextColor(getResources().getColor(color));
                    return true;
                }
                // Returns whether this hook handled the view; it is false for every other view and
                // data pair.
                return false;
            }
        });
    }

    @Override
    public Context context() {
        return TopGuideListActivity.this;
    }

    @Override
    public void showData(List<CommonDataItem> newDataSource) {
        // Clears and refills the list shared with the adapter, then redraws.
        mDataSource.clear();
        mDataSource.addAll(newDataSource);
        mAdaper.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // Keeps load-more open when more pages exist; otherwise it marks the end and shows a
        // toast.
        if (canLoadMore) {
            mGuideLv.onLoadComplete();
        } else {
            mGuideLv.onLoadCompleteNoMore(
                    RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void setPresenter(TopGuideListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNetworkErrorView() {
        // Retrying from the error view reloads from the start, like a pull refresh.
        showNetworkErrorView(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void showLoading() {
        // The loading state is shown through the list's own pull-refresh indicator.
        mGuideLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mGuideLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void showLoadMoreError() {
        // A failed next-page load marks the list's load-more as failed with the network notice.
        mGuideLv.onLoadFailed(R.string.network_failed_notice);
    }
}
