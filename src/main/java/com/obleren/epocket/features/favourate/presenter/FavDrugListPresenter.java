/*
 * Loads the user's favourited drugs page by page and hands them to a list view as bound list rows.
 * loadData resets to page one and starts a request, and loadNextPage requests whatever page
 * pageIndex currently points at. The success action advances pageIndex, merges rows into
 * dataModelList and decides whether more pages exist. Requests run on the io scheduler and deliver
 * on the Android main thread, and all are tracked in subscriptionList so a refresh or destroy can
 * cancel them.
 */
package com.obleren.epocket.features.favourate.presenter;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResult;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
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

public class FavDrugListPresenter implements CommonLoadDataPresenter {
    private CommonLoadDataView favDrugListView;
    /**
     * Holds in-flight request subscriptions. It is nulled in destroy, so no load method may be
     * called afterwards.
     */
    private SubscriptionList subscriptionList;
    private List<CommonDataItem> dataModelList;

    private EPocketCommonApi requestApi;
    private int pageIndex;
    private int pageSize;
    /**
     * Total item count from the latest response, read by the success action to decide whether
     * another page exists.
     */
    private int totalCount = 0;
    private int favourateId;

    public FavDrugListPresenter(CommonLoadDataView dataLoadView,int favourateType) {
        this.favDrugListView = Preconditions.checkNotNull(dataLoadView);
        this.favourateId=favourateType;
        this.dataModelList = new ArrayList<>();
        this.subscriptionList = new SubscriptionList();
    }


    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        favDrugListView.showLoading();
        favDrugListView.hideNetworkErrorView();
        // Cancels pending requests first, so a late response for an earlier page cannot append
        // rows to the refreshed list or advance its page counter.
        subscriptionList.clear();
        this.pageSize = 20;
        this.pageIndex = 1;
        requestApi = EPocketHttpService.getEPocketApi();
        requestData();

    }

    @Override
    public void loadNextPage() {
        // Relies on the success action having already advanced pageIndex. After a failed request
        // pageIndex is unchanged, so this call retries the same page.
        requestData();

    }

    private void requestData() {
        subscriptionList.add(EPocketHttpService.getConfigCenterApi().getCollectDrugList(FavoriteCategory.Type.DRUG, pageIndex,
                pageSize,favourateId)
                .lift(new HttpResponseListOperator<UserInfoResult>())
                .map(new Func1<UserInfoResult, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(UserInfoResult userInfoResult) {
                        List<UserInfoResultBean> listBean = userInfoResult.getList();
                        totalCount = userInfoResult.getTotalCount();
                        List<CommonDataItem> items = new ArrayList<>();
                        if (!ListUtils.isEmpty(listBean)) {//设置值
                            for (UserInfoResultBean bean : listBean) {
                                DrugFavListBean.DrugFavBean drugFavBean = new DrugFavListBean.DrugFavBean();
                                drugFavBean.setProperty(bean.getPublisher());
                                drugFavBean.setDrugName(bean.getTitle());
                                // A non-numeric id throws NumberFormatException inside map. That
                                // ends the stream in DefaultErrorAction, and no rows of this page
                                // are shown.
                                drugFavBean.setId(Integer.valueOf(bean.getId()));
                                // Maps the action key to a drug type code: "drug" becomes "1",
                                // "chineseMedicine" becomes "4" and any other action becomes "3".
                                String type = bean.getAction().equals("drug") ? "1" : bean.getAction().equals("chineseMedicine") ? "4" : "3";
                                drugFavBean.setType(type);
                                CommonDataItem dataItem = new CommonDataItem(R.layout.item_drug_list);
                                dataItem.bindView(R.id.tv_drug_name, DrugUtil.getShowName(drugFavBean.getDrugName(), ""));
                                dataItem.bindView(R.id.tv_drug_company, drugFavBean.getProperty());
                                dataItem.setTag(drugFavBean);
                                items.add(dataItem);
                            }
                        }
                        return items;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));

    }


    /**
     * 默认的成功接受数据的处理
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

        @Override
        public void call(List<CommonDataItem> itemList) {
            // On the first page the old rows are dropped, so a refresh replaces the list rather
            // than appending to it.
            if (pageIndex == 1) {
                dataModelList.clear();
            }

            pageIndex += 1;

            dataModelList.addAll(itemList);
            favDrugListView.showData(dataModelList);
            favDrugListView.hideLoading();
            // pageIndex has already been advanced, so (pageIndex - 1) * pageSize is the number of
            // items requested so far. With totalCount 45 and size 20, after page 2 this is 40 < 45
            // and loading stays on; after page 3 it is 60 and loading stops.
            if (totalCount <= (pageIndex - 1) * pageSize) {
                favDrugListView.setCanLoadMore(false);
            } else {
                favDrugListView.setCanLoadMore(true);
            }
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            favDrugListView.hideLoading();
            // Connection failures show the network error view; any other error is shown as a
            // message built from the throwable.
            if (throwable instanceof NetworkConnectionException) {
                favDrugListView.showNetworkErrorView();
            } else {
                favDrugListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
