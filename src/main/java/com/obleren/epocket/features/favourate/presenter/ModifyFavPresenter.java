/*
 * Lets the user choose which favourite catalogs one drug item belongs to, and saves that choice.
 * loadData fetches the catalog list for the item and builds one checkbox row per catalog; a row is
 * ticked when the server reports the item as collected there or when the catalog id was recorded
 * through addNewAddCatalogId during this screen. modifyFav sends the chosen catalog ids through
 * HistoryRequest and reports the outcome to the view. The loading and error callbacks follow the
 * same pattern as the favourites list presenter.
 */
package com.obleren.epocket.features.favourate.presenter;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResult;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class ModifyFavPresenter implements ModifyFavContract.Presenter {
    private ModifyFavContract.View mModifyFavView;
    /**
     * 药品id
     */
    private int itemId;
    /**
     * 产品类型，药品：1
     */
    private int productId;
    /**
     * 药品子分类，处方：3 ；中药：4 ；其余为药品
     */
    private String drugType;
    /**
     * 药品、处方、中药
     */
    private String resourceType;
    private SubscriptionList subscriptionList;
    private EPocketCommonApi requestApi;
    /**
     * 最新加入新分类的id集合
     */
    private List<Integer> addIdList = new ArrayList<>();

    public ModifyFavPresenter(ModifyFavContract.View view, int productId, int itemId, String drugType) {
        this.mModifyFavView = Preconditions.checkNotNull(view);
        this.itemId = itemId;
        this.productId = productId;
        this.drugType = drugType;

        // resourceType is derived once from drugType, so drugType must be non-null, because
        // getResourceType calls equals on it.
        resourceType = getResourceType();
        subscriptionList = new SubscriptionList();
    }

    private String getResourceType() {
        // Maps "3" to prescription and "4" to chineseMedicine; any other value, including the
        // empty string, gives drug.
        return drugType.equals("3")
                ? "prescription" : drugType.equals("4")
                ? "chineseMedicine" : "drug";
    }

    @Override
    public void start() {
        this.loadData(false);
    }

    @Override
    public void destroy() {
        // After destroy the list field is null, so destroy must be the last call; a later loadData
        // or modifyFav would throw NullPointerException when it adds its subscription.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean init) {
        mModifyFavView.showLoading();
        mModifyFavView.hideNetworkErrorView();
        requestApi = EPocketHttpService.getEPocketApi();

        //暂时只有药品收藏分类
        requestData();
    }

    private void requestData() {
        // For any other productId no request is made, so neither result action runs after
        // showLoading.
        if (productId == AppConstants.PRODUCT_DRUG) {
            this.requestDrugFavData();
        }
    }

    private void requestDrugFavData() {
        this.subscriptionList.add(
                EPocketHttpService.getConfigCenterApi()
                        .getDrugFavList("drug", 1, 500, String.valueOf(this.itemId), this.resourceType)
                        .lift(new HttpResponseListOperator<UserInfoResult>())
                        .map(new Func1<UserInfoResult, List<CommonDataItem>>() {
                            @Override
                            public List<CommonDataItem> call(UserInfoResult userInfoResult) {
                                // A null result or an empty catalog list maps to null, and that
                                // null is passed on to showFavCatalogList.
                                if (userInfoResult != null && !ListUtils.isEmpty(userInfoResult.getList())) {
                                    List<CommonDataItem> commonDataItems = new ArrayList<>();
                                    for (UserInfoResultBean bean : userInfoResult.getList()) {
                                        CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_modify_fav);
                                        commonDataItem.bindView(R.id.cb_in_fav_catalog, bean.isCollectStatus());
                                        // A catalog the server reports as not collected is still
                                        // ticked if its id was added during this screen. The bean
                                        // is updated too, so the tag carries the same state. For
                                        // example, after addNewAddCatalogId(12), catalog 12 shows
                                        // checked with collectStatus true.
                                        if (!bean.isCollectStatus()){
                                            boolean isNew = isNewAdded(Integer.valueOf(bean.getId()));
                                            commonDataItem.bindView(R.id.cb_in_fav_catalog, isNew);
                                            bean.setCollectStatus(isNew);
                                        }
                                        commonDataItem.bindView(R.id.tv_fav_catalog_title, bean.getName());
                                        commonDataItem.setTag(bean);
                                        commonDataItems.add(commonDataItem);
                                    }
                                    return commonDataItems;
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 在本次收藏/取消收藏中是否新加入了该catalogId
     */
    private boolean isNewAdded(int catalogId) {
        for (Integer id : addIdList) {
            // The Integer element is unboxed for the comparison, so ids are compared by value, not
            // by reference.
            if (id == catalogId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加新加入的catalogId
     */
    @Override
    public void addNewAddCatalogId(int catalogId) {
        // Ids of zero or below are ignored. Duplicates are kept, which is harmless because
        // isNewAdded only tests membership.
        if (catalogId > 0) {
            addIdList.add(catalogId);
        }
    }

    @Override
    public void modifyFav(final List<Integer> catalogIdList) {
        final HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.setCollectListener(new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                // Reports true when at least one catalog was chosen and false when the list is
                // empty; the request is sent with the "collect" action even for an empty list.
                mModifyFavView.showModifyFavSuccess(!catalogIdList.isEmpty());
            }

            @Override
            public void collectFail(Throwable error) {
                mModifyFavView.showError(ErrorMessageFactory.create(error));
            }
        });
        // The subscription is tracked so that destroy cancels a save still in flight.
        this.subscriptionList.add(historyRequest.collect(mModifyFavView.context(), resourceType, String.valueOf(itemId), "collect", catalogIdList));
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        @Override
        public void call(List<CommonDataItem> commonDataItemList) {
            mModifyFavView.hideLoading();
            // The list passed here may be null when the server returned no catalogs.
            mModifyFavView.showFavCatalogList(commonDataItemList);
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            mModifyFavView.hideLoading();
            // A NetworkConnectionException shows the network error view; any other error becomes a
            // message from ErrorMessageFactory.
            if (throwable instanceof NetworkConnectionException) {
                mModifyFavView.showNetworkErrorView();
            } else {
                mModifyFavView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
