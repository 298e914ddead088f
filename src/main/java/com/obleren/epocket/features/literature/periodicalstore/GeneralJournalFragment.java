/*
 * Loads periodicals page by page from the network, 20 per page, into a pull-to-refresh list and
 * opens a periodical's literature list when it is tapped. onViewCreated sets up the
 * CompositeSubscription, the item list and the adapter. It wires pull-refresh to
 * loadPeriodicalFirstPage and load-more to loadPeriodicalNextPage, then loads page one and reloads
 * it whenever the login-status broadcast fires. Each result replaces the items for page one or
 * appends them for later pages, advances pageIndex, and decides whether more pages exist. Results
 * from the opened list return in onActivityResult and are passed to resetSubscribeNum.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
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
import rx.subscriptions.CompositeSubscription;

/**
 * 综合期刊列表
 */
public class GeneralJournalFragment extends JournalBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The same code is passed to startActivityForResult in onItemClick and checked in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_LITERATURE_LIST = 1000;
    /**
     * Held apart from subscriptionList and released in onDestroyView.
     */
    Subscription broadCastSubscription;
    /**
     * The latest page request, kept so that a new first-page load can cancel it.
     */
    private Subscription pageSubscription;
    @BindView(R.id.lv_periodical)
    RefreshListView refreshListView;

    @BindView(R.id.tv_empty_periodical)
    TextView tipsEmptyPeriodical;

    /**
     * Unsubscribes every pending page request at once and drops the composite. subscriptionList is
     * null afterwards, so no further load may start.
     */
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The composite and the list must exist before the first load at the end of this method,
        // since loading adds to the composite.
        subscriptionList = new CompositeSubscription();
        commonDataItems = new ArrayList<>();
        refreshListView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPeriodicalFirstPage();
            }
        });
        refreshListView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadPeriodicalNextPage();
            }
        });
        refreshListView.setOnItemClickListener(this);
        // The adapter starts with an empty list. Later results hand it the current list through
        // setData.
        adapter = new JournalBaseAdapter(commonDataItems, getContext());
        refreshListView.setAdapter(adapter);
        loadPeriodicalFirstPage();
        // Every login-status broadcast reloads from page one, replacing whatever is listed.
        broadCastSubscription = AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                loadPeriodicalFirstPage();
            }
        });

        Analyzer.trackPageView("page", "\u7efc\u5408\u671f\u520a\u5217\u8868\u9875");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the views are bound to this fragment from this root.
        View rootView = inflater.inflate(R.layout.fragment_general_journal, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    public Context context() {
        return getActivity();
    }

    /**
     * true closes the current load and keeps load-more open. false ends loading with the
     * NO_MORE_LOAD_SHOW_TOAST handler.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        if (canLoadMore)
            refreshListView.onLoadComplete();
        else
            refreshListView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
    }

    public void showNetworkErrorView() {
        // The retry click hides the error view and starts again from page one.
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetworkErrorView();
                loadPeriodicalFirstPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void loadPeriodicalFirstPage() {
        // In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes it.
        // A request still in flight is dropped this way and cannot append to the fresh page-one
        // list.
        if (pageSubscription != null)
            subscriptionList.remove(pageSubscription);
        // Resetting to 1 makes the result handler replace the items instead of appending. The
        // spinner is turned on and the empty text hidden before the request starts.
        pageIndex = 1;
        hideNetworkErrorView();
        refreshListView.setPullRefreshing(true);
        showEmptyView(false);
        loadPeriodicalNextPage();
    }

    public void loadPeriodicalNextPage() {
        // Requests page pageIndex with size 20 on the io scheduler and handles the result on the
        // main thread. The subscription goes into the composite so that destroy or a first-page
        // reload can cancel it. pageIndex moves only in the success handler, so a failed page is
        // asked for again with the same index.
        subscriptionList.add(pageSubscription = EPocketHttpService.getEPocketApi().getPeriodicalList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<JournalsBean>())
                .map(new Func1<JournalsBean, List<SubscribeItemBean>>() {
                    @Override
                    public List<SubscribeItemBean> call(JournalsBean journalsBean) {
                        // A null body becomes a null list, which the handler treats as an empty
                        // page.
                        if (journalsBean == null)
                            return null;
                        return journalsBean.getJournals();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> commonDataItems) {
                        // The spinner stops on both success and error.
                        refreshListView.setPullRefreshing(false);
                        if (pageIndex == 1) {
                            // Page one takes the returned list itself as the field, or a new empty
                            // list if it is null, so later pages append to that same list.
                            GeneralJournalFragment.this.commonDataItems = commonDataItems != null ? commonDataItems : new ArrayList<SubscribeItemBean>();

                        } else if (commonDataItems != null) {
                            GeneralJournalFragment.this.commonDataItems.addAll(commonDataItems);
                        }
                        // The parameter shadows the field, so this checks only the current page.
                        // An empty page stops loading. An empty first page clears the adapter
                        // and shows the empty view.
                        if (ListUtils.isEmpty(commonDataItems)) {
                            if (pageIndex == 1) {
                                adapter.setData(GeneralJournalFragment.this.commonDataItems);
                                showEmptyView(true);
                            }
                            setCanLoadMore(false);
                            return;
                        }
                        // pageIndex advances only after a non-empty page.
                        pageIndex++;
                        // A short page counts as the last one. For example, 13 items give 13 % 20
                        // = 13, so loading stops. 20 items give 0, so load-more stays open.
                        if (commonDataItems.size() % 20 != 0) {
                            setCanLoadMore(false);
                        } else {
                            setCanLoadMore(true);
                        }
                        // The adapter receives the whole accumulated list after each non-empty
                        // page.
                        adapter.setData(GeneralJournalFragment.this.commonDataItems);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshListView.setPullRefreshing(false);
                        // Only a connection failure on page one replaces the list with the error
                        // view. Any other failure, or a failure on a later page, shows a toast
                        // from ErrorMessageFactory and keeps the list.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            showNetworkErrorView();
                        } else {
                            showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                })
        );
    }


    /**
     * The list and the empty text are always shown in opposite states.
     */
    public void showEmptyView(boolean isShow) {
        refreshListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        tipsEmptyPeriodical.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes commonDataItems directly, which is the same list the adapter was
        // last given.
        SubscribeItemBean periodicalBean = commonDataItems.get(position);
        // A null item is only tracked and opens nothing.
        if (periodicalBean == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Analyzer.trackPageView("page", "\u671f\u520a\u8be6\u60c5\u9875", "item_type", "\u7efc\u5408\u671f\u520a", "item_nid", String.valueOf(periodicalBean.getId()), "item_title", periodicalBean.getTitle());
        // Opens the list for a result, with a shared-element transition of the row's iv_cover
        // under the scene_periodical_img name.
        startActivityForResult(LiteratureListActivity.getStartIntent(getActivity(), periodicalBean.getId(), "\u5df2\u5173\u6ce8\u671f\u520a\u5217\u8868\u9875"), REQUEST_CODE_LITERATURE_LIST, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.iv_cover), getString(R.string.scene_periodical_img)).toBundle());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only if the request code matches, data is present and the result
        // is RESULT_OK.
        if (requestCode == REQUEST_CODE_LITERATURE_LIST && data != null) {
            if (resultCode != Activity.RESULT_OK)
                return;
            // Missing extras default to 0 for the id and the count and to false for the status.
            int targetId = data.getIntExtra("EXTRA_PERIODICAL_ID", 0);
            int subscribedCount = data.getIntExtra("EXTRA_SUBSCRIBED_COUNT", 0);
            if (resultCode == Activity.RESULT_OK) {
                //mean subscribe setting has been changed!
                boolean isTargetSubscribed = data.getBooleanExtra("EXTRA_SUBSCRIBED_STATUS", false);
                resetSubscribeNum(targetId, subscribedCount, isTargetSubscribed);
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here stops login changes from reloading into released views. Page requests
        // stay in subscriptionList until destroy.
        if (broadCastSubscription != null) {
            broadCastSubscription.unsubscribe();
            broadCastSubscription = null;
        }
    }
}
