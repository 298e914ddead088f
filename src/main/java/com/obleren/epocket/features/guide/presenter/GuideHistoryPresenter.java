/*
 * Loads the user's guide history page by page, 20 guides per page, and turns each guide into a
 * list row. loadGuideFirstPage resets paging, bumps a generation counter and then calls
 * loadGuideNextPage to issue the request. Successful responses tagged with an older generation are
 * ignored. Rows build up in itemList across pages, and the whole list goes to the view each time.
 * All subscriptions sit in one SubscriptionList that destroy() cancels.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideHistoryBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class GuideHistoryPresenter implements GuideHistoryContract.Presenter {
    private static final int PAGE_SIZE = 20;
    private GuideHistoryContract.View view;
    private SubscriptionList subscriptionList;
    private List<CommonDataItem> itemList;
    /**
     * The 1-based page to request next. It advances only after a non-empty page arrives, so an
     * empty or failed page is requested again on the next load.
     */
    private int pageIndex;
    /**
     * Incremented by each first-page load; a success callback whose captured value differs from it
     * does nothing.
     */
    private int requestGeneration;

    public GuideHistoryPresenter(GuideHistoryContract.View view) {
        this.view = view;
        this.subscriptionList = new SubscriptionList();
        this.itemList = new ArrayList<>();
    }

    @Override
    public void loadGuideFirstPage() {
        pageIndex = 1;
        requestGeneration++;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadGuideNextPage();
    }

    @Override
    public void loadGuideNextPage() {
        final int generation = requestGeneration;
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getGuideHistoryList(pageIndex, PAGE_SIZE)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<GuideHistoryBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideHistoryBean bean) {
                        // A null bean maps to a null list, which the subscriber treats like an
                        // empty page.
                        if (bean == null) {
                            return null;
                        }
                        return bean.getGuideVoList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GuideItemBean>>() {
                    @Override
                    public void call(List<GuideItemBean> itemBeanList) {
                        // Responses to requests made before the latest refresh are dropped.
                        if (generation != requestGeneration) {
                            return;
                        }
                        view.hideLoading();
                        // A first page replaces all earlier rows, and an empty first page also
                        // shows the empty view.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        if (pageIndex == 1 && ListUtils.isEmpty(itemBeanList)) {
                            view.showEmptyView();
                        }
                        if (ListUtils.isEmpty(itemBeanList)) {
                            view.setCanLoadMore(false);
                            return;
                        }
                        // A short page ends paging. With PAGE_SIZE 20, a page of 12 disables
                        // loading more. A page of exactly 20 enables it, and if nothing follows,
                        // the next empty page turns it off.
                        if (itemBeanList.size() < PAGE_SIZE) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                        pageIndex++;
                        for (GuideItemBean itemBean : itemBeanList) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_guide);
                            item.bindView(R.id.tv_guide_name, itemBean.getGuideName());
                            item.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(itemBean.getOrganization()));
                            item.bindView(R.id.tv_year, itemBean.getYear());
                            item.bindView(R.id.progressbar_download, itemBean);
                            // The download count is coloured text_color_download_success when
                            // GuideUtils finds the guide stored locally, and main_color otherwise.
                            // The boolean argument is whether the count is above zero.
                            int textColorId = R.color.main_color;
                            if (GuideUtils.existLocalGuide(itemBean.getId())) {
                                textColorId = R.color.text_color_download_success;
                            }
                            item.bindView(R.id.tv_download_count,
                                    GuideUtils.getDownloadCount(itemBean.getDownloadCount()),
                                    itemBean.getDownloadCount() > 0, textColorId);
                            item.setTag(itemBean);
                            itemList.add(item);
                        }
                        view.showGuideList(itemList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // The full-screen network error view appears only for a connectivity
                        // failure on page 1. Later pages and other errors show a toast with the
                        // message from ErrorMessageFactory.
                        if (throwable instanceof NetworkConnectionException
                                && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                })
        );
    }

    @Override
    public void start() {
        loadGuideFirstPage();
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
