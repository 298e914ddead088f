/*
 * Drives a favourites screen made of a header of category types and a paged list of favourites for
 * the selected type, each fetched on an IO thread and handled on the main thread. loadHeadTypeData
 * fills typeLists, and the matching description is stamped as the item type on every list row, so
 * rows built before the header response arrives get an empty item type. setHistoryType picks the
 * category, and loadHistoryFirstPage restarts paging at 1. loadHistoryNextPage appends pages of 20
 * to mainItems, the single list shown to the view, which deletion and status refresh also edit in
 * place. Every request joins one SubscriptionList that destroy cancels.
 */
package com.obleren.epocket.features.user.userInfo.presenter;

import com.Dordara.util.ToastUtils;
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

public class UserInfoCollectPresenter implements UserInfoCollectContract.Presenter {

    private UserInfoCollectContract.View mView;
    //page index
    private int pageIndex = 1;
    private LinkedList<Object> mainItems;
    //current history type
    private String historyType = "all";
    /**
     * Compared with historyType after a failed load to decide whether the rows of a previous type
     * must be cleared.
     */
    private String preType = "all";
    //view is visible to user
    private boolean isVisibleToUser = false;
    /**
     * True from start until the first non-empty page or the first network error; while it is true,
     * the empty-list and no-network toasts stay silent.
     */
    private boolean isFirst = true;

    private SubscriptionList subscriptions;
    /**
     * Latest list request only, cancelled before the next one starts so a response for a previous
     * type or page cannot land after a newer request.
     */
    private Subscription listSubscription;
    private List<UserInfoType> typeLists;

    public UserInfoCollectPresenter(UserInfoCollectContract.View view) {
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
    public void setVisibleToUser(boolean visible) {
        isVisibleToUser = visible;
    }

    @Override
    public void setHistoryType(String type) {
        historyType = type;
    }

    @Override
    public void loadHeadTypeData() {
        // A fresh empty list replaces the old one at once, so getItemType returns an empty string
        // until this response fills it.
        typeLists = new ArrayList<>();
        Subscription subscription = EPocketHttpService.getConfigCenterApi().getCollectType()
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoTypeList -> {
                    mView.hideLoading();
                    mView.hideEmptyView();
                    mView.hideNetworkErrorView();
                    // An empty type list hides the header and shows the empty view for the whole
                    // screen.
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
    public void loadHistoryFirstPage() {
        pageIndex = 1;
        // Resetting preType to "all" means that if the first page of any other type fails, the
        // error handler clears the rows left from the previous type.
        preType = "all";
        mView.showLoading();
        loadHistoryNextPage();
    }

    @Override
    public void loadHistoryNextPage() {
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        Subscription subscription = EPocketHttpService.getConfigCenterApi().getCollectList(historyType, pageIndex, 20)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoResult -> {
                    mView.hideLoading();
                    if (pageIndex == 1) {
                        mainItems.clear();
                    }
                    // An empty first page shows the cleared list, then returns before
                    // setCanLoadMore is called. The toast shows only once the screen is visible and
                    // past its first load.
                    if (ListUtils.isEmpty(userInfoResult.getList()) && pageIndex == 1) {
                        //第一页无数据
                        mView.showCollectList(mainItems, pageIndex);
                        if (isVisibleToUser && !isFirst) {
                            mView.showToast(R.string.load_empty);
                        }
                        return;
                    }
                    if (isFirst) {
                        isFirst = false;
                    }
                    for (UserInfoResultBean bean : userInfoResult.getList()) {
                        // Rows of the "drug" type have their style forced to -1 before being
                        // wrapped.
                        if(historyType.equals("drug")){
                            bean.setStyle(-1);
                        }
                        UserInfoResultViewModel viewModel = new UserInfoResultViewModel(bean);
                        viewModel.setSourcePage("收藏列表页");
                        viewModel.setItemType(getItemType());
                        mainItems.add(viewModel);
                    }
                    //加载
                    mView.showCollectList(mainItems, pageIndex);
                    // pageIndex is still the page just loaded here: with 45 items in total, page 2
                    // gives 45 > 40 so more may load, and page 3 gives 45 <= 60 so paging stops.
                    if (userInfoResult.getTotalCount() <= pageIndex * 20) {
                        mView.setCanLoadMore(false);
                    } else {
                        mView.setCanLoadMore(true);
                    }
                    // Advanced after every non-empty page, including the last, so the next
                    // load-more call asks for the page after the one just shown.
                    pageIndex++;
                }, throwable -> {
                    mView.hideLoading();
                    // When the failed load is for a type other than preType, the stale rows are
                    // cleared and shown empty once; preType then records that type, so repeated
                    // failures for it do not clear again.
                    if (!preType.equals(historyType)) {
                        preType = historyType;
                        mainItems.clear();
                        //清空列表
                        mView.showCollectList(mainItems, pageIndex);
                    }
                    // Connection failures toast only on a visible screen past its first load,
                    // while every other error toasts.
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
    public void deleteDrugFavorite(String collectType, int favoriteId, int clickPosition) {
        Subscription subscription = EPocketHttpService.getConfigCenterApi().collectDeleteFolder(collectType, favoriteId)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rlt->{
                    if(rlt){
                        // The row is removed by index from the local list only after the server
                        // confirms, and the view is then redrawn with -1 as the page index.
                        mainItems.remove(clickPosition);
                        mView.showCollectList(mainItems, -1);
                    }else{
                        ToastUtils.showToast("删除文件夹失败");
                    }
                },throwable -> {
                    ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                    throwable.printStackTrace();
                });
        subscriptions.add(subscription);
    }

    @Override
    public void getCollectStatus(String id, String collectType, final int position) {
        Subscription subscription = EPocketHttpService.getConfigCenterApi().getCollectStatus(id, collectType)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemStatus -> {
                    // The slot at position is cast to UserInfoResultViewModel, the only type this
                    // presenter ever adds to mainItems.
                    if (mainItems != null && mainItems.get(position) != null) {
                        UserInfoResultViewModel itemViewModel = (UserInfoResultViewModel) mainItems.get(position);
                        itemViewModel.setCollectStatus(itemStatus.isCollectStatus());
                        mView.refreshListItem(itemViewModel, position);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        subscriptions.add(subscription);
    }

    @Override
    public void destroy() {
        // Nulling the list after unsubscribing makes a second destroy a no-op.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Searches the header types in order for the entry whose name equals historyType and returns
     * its description, or an empty string when no type matches.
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
