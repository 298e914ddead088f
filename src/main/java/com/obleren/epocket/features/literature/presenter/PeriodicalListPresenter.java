/*
 * Loads a paged list of periodicals for a list screen, turns each periodical into a clickable row,
 * and lets a logged-in user subscribe or unsubscribe from that row. Two loaders, the general list
 * and the specialist list, share pageIndex and mDataSource. Each is reset by a first-page call
 * that sets pageIndex to 1 and then runs the matching next-page call. Each successful page is
 * wrapped as CommonDataItem rows tagged with their SubscribeItemBean, and the add, remove and
 * reset methods find rows by that tag's id to update counts in place. List requests are kept in
 * subscriptionList so destroy can cancel them.
 */
package com.obleren.epocket.features.literature.presenter;

import android.view.View;

import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class PeriodicalListPresenter implements PeriodicalListContract.Presenter {

    /**
     * The screen this presenter drives; every result, error and row click ends in a call on it.
     */
    PeriodicalListContract.View view;

    /**
     * Holds only the list-loading requests, so destroy cancels those; subscribe and unsubscribe
     * requests are never added here.
     */
    SubscriptionList subscriptionList;

    /**
     * Rows shown on screen, in load order; a page-1 result clears it, later pages append, and the
     * whole list is passed to the view after each change.
     */
    List<CommonDataItem> mDataSource;

    /**
     * The 1-based page the next request asks for; it advances only after a non-empty page arrives,
     * so a failed or empty request leaves the same page to be asked for again.
     */
    int pageIndex;

    public PeriodicalListPresenter(PeriodicalListContract.View view) {
        this.view = view;
        this.subscriptionList = new SubscriptionList();
        this.mDataSource = new ArrayList<>();
    }

    /**
     * Resets paging to page 1 and puts the view in its loading state before fetching; mDataSource
     * is only cleared once results arrive, so old rows stay in the list during the request.
     */
    @Override
    public void loadPeriodicalFirstPage() {
        this.pageIndex = 1;
        this.view.hideNetworkErrorView();
        this.view.showLoading();
        this.view.hideEmptyView();
        loadPeriodicalNextPage();
    }

    @Override
    public void loadPeriodicalNextPage() {
        // Requests page pageIndex with a page size of 20 on an IO thread, lifts the reply through
        // OperatorNewRequestMap, unwraps the journal list, and delivers result or error on the
        // main thread. A null JournalsBean becomes a null list, which ListUtils.isEmpty in the
        // success handler is checked against.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getPeriodicalList(this.pageIndex, 20)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<JournalsBean, List<SubscribeItemBean>>() {
                    @Override
                    public List<SubscribeItemBean> call(JournalsBean journalsBean) {
                        if (journalsBean == null) {
                            return null;
                        }
                        return journalsBean.getJournals();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> subscribeItemBeans) {
                        view.hideLoading();
                        // Page 1 replaces the earlier rows, so reloading after scrolling does not
                        // duplicate them.
                        if (pageIndex == 1) {
                            mDataSource.clear();
                        }
                        // An empty or null page stops further loading, but in this loader it
                        // neither refreshes the shown list nor shows the empty view.
                        if (ListUtils.isEmpty(subscribeItemBeans)) {
                            view.setCanLoadMore(false);
                        } else {
                            // Advance before deciding on more pages; for example, page 1 returning
                            // 20 items sets pageIndex to 2 and enables loading more, while 13
                            // items gives 13 % 20 = 13 and disables it.
                            pageIndex = pageIndex + 1;
                            // a partial page means there is nothing more to load
                            if (subscribeItemBeans.size() % 20 == 0) {
                                view.setCanLoadMore(true);
                            } else {
                                view.setCanLoadMore(false);
                            }
                            for (final SubscribeItemBean bean : subscribeItemBeans) {
                                mDataSource.add(getDataItem(bean));
                            }
                            view.showPeriodicalList(mDataSource);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // A lost connection on the first page shows the full-screen network error
                        // view, since nothing is listed yet; on later pages, or for other errors,
                        // the existing rows stay and a toast with the mapped message is shown.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                }));
    }

    /**
     * Builds one row from layout_periodical_item, binding cover, title, impact factor, subscriber
     * count and a click handler on the attention control. The row is tagged with the bean so later
     * count updates can find it.
     */
    private CommonDataItem getDataItem(final SubscribeItemBean bean) {
        final CommonDataItem item = new CommonDataItem(R.layout.layout_periodical_item);
        item.bindView(R.id.iv_cover, bean.getCover());
        item.bindView(R.id.periodical_title, bean.getTitle());
        // A sciif of exactly 0.0 shows the no_influence_factor text instead of a number; any other
        // value is shown as its decimal string, for example 3.5 as "3.5".
        item.bindView(R.id.periodical_sciif, bean.getSciif() == 0.0 ? view.context().getString(R.string.no_influence_factor) : String.valueOf(bean.getSciif()));
        item.bindView(R.id.periodical_subscribeNum, bean.getSubscribeNum());
        // The handler reads bean.isSubscribed() at click time, so once a count update flips that
        // flag, the next click takes the opposite action.
        item.bindView(R.id.periodical_attention, bean, new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Logged-out users get the login dialog and no request is sent;
                // Analyzer.currentSourceForLoginBox is set before the dialog opens.
                if (!UserRepository.getInstance().isLogin()) {
                    Analyzer.currentSourceForLoginBox = "\u671f\u520a\u5217\u8868\u9875";
                    EpocketUserManageConstantDialog.unLoginNewDialog(view.context(), view.context().getResources().getString(R.string.tips_login_subscribe), R.drawable.float_literature_login);
                    return;
                }
                if (bean.isSubscribed()) {
                    unSubscribePeriodical(bean);
                } else {
                    subscribePeriodical(bean);
                }
            }
        });
        // add, remove and reset read this tag back and cast it to SubscribeItemBean, so every row
        // in mDataSource must carry one.
        item.setTag(bean);
        return item;
    }

    /**
     * Applies a successful subscribe locally: it rebinds the shown count, raises the bean's count
     * by one, marks it subscribed and refreshes the list, stopping at the first row with the id.
     */
    @Override
    public void addSubscribeNum(int id) {
        for (CommonDataItem dataItem : mDataSource) {
            final SubscribeItemBean tagDataItem = (SubscribeItemBean) dataItem.getTag();
            if (tagDataItem.getId() == id) {
                // The new value is computed from the bean before the bean changes, so the view and
                // the bean end up with the same count; for example, 41 becomes 42 in both.
                dataItem.bindView(R.id.periodical_subscribeNum, tagDataItem.getSubscribeNum() + 1);
                tagDataItem.setSubscribeNum(tagDataItem.getSubscribeNum() + 1);
                tagDataItem.setSubscribed(true);
                view.showPeriodicalList(mDataSource);
                break;
            }
        }
    }

    /**
     * Counterpart of addSubscribeNum for an unsubscribe, but it goes through every row and
     * refreshes the list once per matching row.
     */
    @Override
    public void removeSubscribeNum(int id) {
        for (CommonDataItem dataItem : mDataSource) {
            final SubscribeItemBean tagDataItem = (SubscribeItemBean) dataItem.getTag();
            if (tagDataItem.getId() == id) {
                dataItem.bindView(R.id.periodical_subscribeNum, tagDataItem.getSubscribeNum() - 1);
                tagDataItem.setSubscribeNum(tagDataItem.getSubscribeNum() - 1);
                tagDataItem.setSubscribed(false);
                view.showPeriodicalList(mDataSource);
            }
        }
    }

    /**
     * Sets a row's count and subscribed flag to the given values; like removeSubscribeNum, it
     * checks every row.
     */
    @Override
    public void resetSubscribeNum(int id, int num, boolean subscribed) {
        for (CommonDataItem dataItem : mDataSource) {
            final SubscribeItemBean tagDataItem = (SubscribeItemBean) dataItem.getTag();
            if (tagDataItem.getId() == id) {
                dataItem.bindView(R.id.periodical_subscribeNum, num);
                tagDataItem.setSubscribeNum(num);
                tagDataItem.setSubscribed(subscribed);
                view.showPeriodicalList(mDataSource);
            }
        }
    }

    /**
     * Same reset as loadPeriodicalFirstPage but for the specialist list; SelectPeriodical is
     * passed through to decide what an empty first page does.
     */
    @Override
    public void loadSpecialistFirstPage(final boolean SelectPeriodical) {
        this.pageIndex = 1;
        this.view.hideNetworkErrorView();
        this.view.showLoading();
        this.view.hideEmptyView();
        loadSpecialistNextPage(SelectPeriodical);
    }


    @Override
    public void loadSpecialistNextPage(final boolean SelectPeriodical) {
        // Same request chain as loadPeriodicalNextPage, but against getSpecialistPeriodicalList
        // with its first argument fixed at 0.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getSpecialistPeriodicalList(0, this.pageIndex, 20)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<JournalsBean, List<SubscribeItemBean>>() {
                    @Override
                    public List<SubscribeItemBean> call(JournalsBean journalsBean) {
                        if (journalsBean == null) {
                            return null;
                        }
                        return journalsBean.getJournals();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> journalsBeans) {
                        view.hideLoading();
                        if (pageIndex == 1) {
                            mDataSource.clear();
                        }
                        // With SelectPeriodical set, an empty first page hands off to
                        // view.selectedPeriodical() and returns before any load-more or empty-view
                        // call; start() always passes true.
                        if (ListUtils.isEmpty(journalsBeans) && pageIndex == 1 && SelectPeriodical) {
                            view.selectedPeriodical();
                            return;
                        }
                        // Unlike the general list, an empty result here shows the empty view, on
                        // any page.
                        if (ListUtils.isEmpty(journalsBeans)) {
                            view.setCanLoadMore(false);
                            view.showEmptyView();
                        } else {
                            pageIndex = pageIndex + 1;
                            if (journalsBeans.size() % 20 == 0) {
                                view.setCanLoadMore(true);
                            } else {
                                view.setCanLoadMore(false);
                            }
                            for (final SubscribeItemBean bean : journalsBeans) {
                                mDataSource.add(getDataItem(bean));
                            }
                            view.showPeriodicalList(mDataSource);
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


    /**
     * Sends the subscribe request for one bean. On success it updates the row, posts the
     * EVENT_BUS_UPDATE_DETAIL_PERIODICAL event and tracks the action; on failure only a toast is
     * shown and the row is unchanged. The request is not added to subscriptionList, so destroy
     * does not cancel it.
     */
    public void subscribePeriodical(final SubscribeItemBean itemBean) {
        EPocketHttpService.getEPocketApi().subscribePeriodical(itemBean.getId())
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                addSubscribeNum(itemBean.getId());
                EventBus.getDefault().post(new BaseEvent("EVENT_BUS_UPDATE_DETAIL_PERIODICAL"));
                Analyzer.trackWatchPeriodical(itemBean.getId(), itemBean.getTitle());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.showToast(ErrorMessageFactory.create(throwable));
            }
        });
    }

    /**
     * Reverse of subscribePeriodical; here the event and tracking run before removeSubscribeNum,
     * all on the main thread.
     */
    private void unSubscribePeriodical(final SubscribeItemBean itemBean) {
        EPocketHttpService.getEPocketApi().unsubscribePeriodical(itemBean.getId())
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                EventBus.getDefault().post(new BaseEvent("EVENT_BUS_UPDATE_DETAIL_PERIODICAL"));
                Analyzer.trackCancelWatchPeriodical(itemBean.getId(), itemBean.getTitle());
                removeSubscribeNum(itemBean.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.showToast(ErrorMessageFactory.create(throwable));
            }
        });
    }

    /**
     * Opens with the specialist list and asks for the hand-off to selectedPeriodical when its
     * first page is empty.
     */
    @Override
    public void start() {
        loadSpecialistFirstPage(true);
    }

    /**
     * Cancels pending list requests and drops the list; the load methods add to subscriptionList,
     * so they must not run after this.
     */
    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
