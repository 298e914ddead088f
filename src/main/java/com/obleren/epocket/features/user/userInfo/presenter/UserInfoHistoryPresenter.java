/*
 * Drives a viewing-history screen made of a header of history types from loadHeadTypeData and a
 * paged list of history rows for the chosen type, both fetched on an IO thread and handled on the
 * main thread. Each row is wrapped in UserInfoResultViewModel, stamped with the matching type
 * description from typeLists, and appended to mainItems, the one list handed to the view.
 * pageIndex advances only when the server's total count shows items beyond the page just loaded.
 */
package com.obleren.epocket.features.user.userInfo.presenter;

import android.text.TextUtils;

import com.obleren.R;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.ListUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class UserInfoHistoryPresenter implements UserInfoHistoryContract.Presenter {

    private UserInfoHistoryContract.View mView;
    //page index
    private int pageIndex = 1;
    private LinkedList<Object> mainItems;
    //current history type
    private String historyType;
    /**
     * Compared with historyType after a failed load; historyType itself starts null until
     * setHistoryType is called, and TextUtils.equals accepts that null.
     */
    private String preType = "all";
    //view is visible to user
    private boolean isVisibleToUser = false;
    /**
     * Suppresses the empty and no-network toasts from start until the first non-empty page or the
     * first network failure.
     */
    private boolean isFirst = true;

    private SubscriptionList subscriptions;
    /**
     * Latest list request, cancelled before each new one so an older response cannot overwrite a
     * newer page or type.
     */
    private Subscription listSubscription;

    private List<UserInfoType> typeLists = new ArrayList<>();

    public UserInfoHistoryPresenter(UserInfoHistoryContract.View view) {
        mView = view;
        mainItems = new LinkedList<>();
        subscriptions = new SubscriptionList();
    }

    @Override
    public void start() {
        isFirst = true;
        loadHeadTypeData();
        loadHistoryFirstPage();
    }

    @Override
    public void loadHeadTypeData() {
        // Replacing the list means getItemType yields an empty string for rows built before this
        // response arrives.
        typeLists = new ArrayList<>();
        Subscription subscription = EPocketHttpService.getConfigCenterApi().getViewHistoryType()
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoTypeList -> {
                    mView.hideEmptyView();
                    mView.hideNetworkErrorView();
                    if (ListUtils.isEmpty(userInfoTypeList)) {
                        mView.hidHeadView();
                        mView.showEmptyView();
                    } else {
                        if (typeLists != null) {
                            typeLists.clear();
                        }
                        typeLists.addAll(userInfoTypeList);
                        mView.showHeadView(typeLists);
                    }
                }, throwable -> {
                    if (throwable instanceof NetworkConnectionException || throwable instanceof UnknownHostException) {
                        mView.showNetworkErrorView();
                    } else {
                        mView.showToast(ErrorMessageFactory.create(throwable));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        isVisibleToUser = visible;
    }

    @Override
    public void loadHistoryFirstPage() {
        pageIndex = 1;
        preType = "all";
        mView.showLoading();
        loadHistoryNextPage();
    }

    @Override
    public void loadHistoryNextPage() {
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        Subscription subscription = EPocketHttpService.getConfigCenterApi().getViewHistoryList(historyType, pageIndex, 20)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoResult -> {
                    mView.hideLoading();
                    if (pageIndex == 1) {
                        mainItems.clear();
                    }
                    // An empty first page shows the cleared list, turns load-more off and returns.
                    if (ListUtils.isEmpty(userInfoResult.getList()) && pageIndex == 1) {
                        //第一页无数据
                        mView.showHistoryList(mainItems, 0);
                        mView.setCanLoadMore(false);
                        if (isVisibleToUser && !isFirst) {
                            mView.showToast(R.string.load_empty);
                        }
                        return;
                    }
                    // A non-empty page ends the first-load phase, after which the empty-page and
                    // no-network toasts may show.
                    if (isFirst) {
                        isFirst = false;
                    }
                    for (UserInfoResultBean bean : userInfoResult.getList()) {
                        UserInfoResultViewModel viewModel = new UserInfoResultViewModel(bean);
                        viewModel.setSourcePage("历史列表页");
                        viewModel.setItemType(getItemType());
                        mainItems.add(viewModel);
                    }
                    //加载
                    mView.showHistoryList(mainItems, pageIndex - 1);
                    // Here pageIndex is the page just loaded: with 30 items in total, page 1 gives
                    // 30 > 20, so load-more stays on and pageIndex becomes 2; page 2 gives 30 <=
                    // 40, so load-more turns off and pageIndex stays 2.
                    if (userInfoResult.getTotalCount() <= pageIndex * 20) {
                        mView.setCanLoadMore(false);
                    } else {
                        mView.setCanLoadMore(true);
                        pageIndex++;
                    }
                }, throwable -> {
                    mView.hideLoading();
                    // A failure for a type other than preType clears the previous type's rows once
                    // and records the new type, so further failures for it leave the list alone.
                    if (!TextUtils.equals(preType, historyType)) {
                        preType = historyType;
                        mainItems.clear();
                        //清空列表
                        mView.showHistoryList(mainItems, pageIndex);
                    }
                    // Connection failures toast only when the screen is visible and past its first
                    // load, while any other error toasts regardless.
                    if (throwable instanceof NetworkConnectionException || throwable instanceof UnknownHostException) {
                        if (isVisibleToUser && !isFirst) {
                            mView.showToast(R.string.no_net_info);
                        }
                        if (isFirst) {
                            isFirst = false;
                        }
                    } else {
                        mView.showToast(ErrorMessageFactory.create(throwable));
                    }
                });
        subscriptions.add(subscription);
        listSubscription = subscription;
    }

    @Override
    public void setHistoryType(String type) {
        historyType = type;
    }

    @Override
    public void destroy() {
        // Nulling after unsubscribing keeps a second destroy from unsubscribing again.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Returns the description of the header type whose name equals historyType, or an empty string
     * if none matches or the header has not loaded yet.
     */
    private String getItemType(){
        String itemType = "";
        for (UserInfoType type : typeLists){
            if(type.getName().equals(historyType)){
                itemType = type.getDesc();
                break;
            }
        }
        return itemType;
    }
}
