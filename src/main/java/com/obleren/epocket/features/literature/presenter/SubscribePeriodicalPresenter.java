package com.obleren.epocket.features.literature.presenter;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Paged list of subscribed periodicals. Rows are built before they reach the main thread, and
 * pageIndex and mDataSource follow the same rules as in PeriodicalListPresenter.
 */
public class SubscribePeriodicalPresenter implements SubscribeListContract.Presenter {

    SubscribeListContract.View view;

    SubscriptionList subscription;

    int pageIndex;

    List<CommonDataItem> mDataSource;

    public SubscribePeriodicalPresenter(SubscribeListContract.View view) {
        this.view = view;
        this.mDataSource = new ArrayList<>();
        this.subscription = new SubscriptionList();
    }

    @Override
    public void loadSubscribeFirstPage() {
        // The page reset must come first, because the success handler clears the old rows only
        // when pageIndex is 1.
        this.pageIndex = 1;
        this.view.hideEmptyView();
        this.view.hideNetworkErrorView();
        this.view.showLoading();
        loadSubscribeNextPage();
    }

    @Override
    public void loadSubscribeNextPage() {

        subscription.add(EPocketHttpService.getEPocketUpdateCacheApi()
                .getSubscribePeriodicalList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<JournalsBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(JournalsBean journalsBean) {
                        if (journalsBean != null && !ListUtils.isEmpty(journalsBean.getJournals())) {
                            List<CommonDataItem> itemList = new ArrayList<>();
                            for (SubscribeItemBean bean : journalsBean.getJournals()) {
                                final CommonDataItem item = new CommonDataItem(R.layout.subscribe_periodical_item);
                                item.bindView(R.id.image_periodical, bean.getCover());
                                item.bindView(R.id.tv_subscribe_title, bean.getTitle());
                                String show = "";
                                // Counts above 99 are capped for display, e.g. 150 shows "99+" and
                                // 42 shows "42".
                                if (bean.getUnreadNum() > 99) {
                                    show = "99+";
                                } else {
                                    show = String.valueOf(bean.getUnreadNum());
                                }
                                // A count of 0 hides both the unread flag and the number, but the
                                // text is still bound.
                                if (bean.getUnreadNum() != 0) {
                                    item.bindView(R.id.iv_unread_flag, true);
                                    item.bindView(R.id.tv_unread_num, show, true);
                                } else {
                                    item.bindView(R.id.iv_unread_flag, false);
                                    item.bindView(R.id.tv_unread_num, show, false);
                                }
                                item.setTag(bean);
                                itemList.add(item);
                            }
                            return itemList;
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<List<CommonDataItem>>() {
                            @Override
                            public void call(List<CommonDataItem> itemList) {
                                view.hideLoading();
                                if (pageIndex == 1) {
                                    mDataSource.clear();
                                }
                                // An empty first page shows the empty view. An empty later page
                                // only stops paging.
                                if (ListUtils.isEmpty(itemList) && pageIndex == 1) {
                                    view.showEmptyView();
                                } else if (ListUtils.isEmpty(itemList)) {
                                    view.setCanLoadMore(false);
                                } else {
                                    pageIndex += 1;
                                    // a partial page means there is nothing more to load
                                    if (itemList.size() % 20 == 0) {
                                        view.setCanLoadMore(true);
                                    } else {
                                        view.setCanLoadMore(false);
                                    }
                                    mDataSource.addAll(itemList);
                                    view.showSubscribeList(mDataSource);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                view.hideLoading();
                                if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                                    view.showNetworkErrorView();
                                } else {
                                    view.showToast(ErrorMessageFactory.create(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void resetPeriodicalCount(final int periodicalId, final int position) {
        EPocketHttpService.getEPocketApi().resetPeriodicalCount(periodicalId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only after the server reset does the local unread count drop to 0 and
                        // other screens get notified. Errors are only printed, and nothing
                        // changes.
                        SubscribeItemBean bean = (SubscribeItemBean) mDataSource.get(position).getTag();
                        mDataSource.get(position).bindView(R.id.tv_unread_num, bean.getUnreadNum(), false);
                        bean.setUnreadNum(0);
                        view.showSubscribeList(mDataSource);
                        EventBus.getDefault().post(new BaseEvent("EVENT_BUS_UPDATE_UNREAD_NUM"));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void start() {
        loadSubscribeFirstPage();
    }

    @Override
    public void destroy() {
        // The list is null after this call, so no further load may be started on this presenter.
        subscription.unsubscribe();
        subscription = null;
    }
}
