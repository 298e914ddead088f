/*
 * Loads the paged list of items in one drug category, covering ordinary drugs, prescriptions and
 * Chinese medicines. loadData resets to page 1 with 20 items per page, and loadNextPage repeats
 * the request for the next page; type chooses which request method runs. Each method reads from
 * the local DrugDB when it reports itself available, otherwise from the remote API, turns the
 * beans into CommonDataItem rows on the io scheduler and delivers them on the main thread.
 * DefaultSuccessAction appends each page to the shared dataModelList and advances the page
 * counter, while DefaultErrorAction maps failures to view errors.
 */
package com.obleren.epocket.features.drug.presenter;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.ChineseMedicineBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.PrescriptionBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 药品分类下的列表Presenter
 */
public class DrugListPresenter implements DrugListContract.Presenter {

    /**
     * Selects the data kind: "1" and "2" load drugs (and are passed on to the remote drug
     * request), "3" prescriptions, "4" Chinese medicines; any other value loads nothing.
     */
    private String type;
    private int categoryId;
    /**
     * One-based page to request next; loadData resets it to 1 and it advances only after a page
     * arrives successfully.
     */
    private int pageIndex;
    /**
     * Items per page, set to 20 by loadData; a page shorter than this marks the end of the list.
     */
    private int pageSize;

    private DrugListContract.View mDrugListView;
    /**
     * Fetched in loadData, so the remote path needs loadData to have run before loadNextPage.
     */
    private EPocketCommonApi requestApi;

    /**
     * All rows loaded so far across pages; the view is given this same list after every page.
     */
    private List<CommonDataItem> dataModelList;
    private SubscriptionList subscriptionList;

    /**
     * categoryId is stored as given, while view and type must be non-null.
     */
    public DrugListPresenter(DrugListContract.View drugListView, int categoryId, String type) {

        mDrugListView = Preconditions.checkNotNull(drugListView);
        this.type = Preconditions.checkNotNull(type);
        this.categoryId = categoryId;
        dataModelList = new ArrayList<>();
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void destroy() {
        // Cancels every pending page request; the list is then dropped, so no load may be started
        // after destroy.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadData(boolean isReload) {
        requestApi = EPocketHttpService.getEPocketApi();
        mDrugListView.showLoading();
        mDrugListView.hideNetworkErrorView();
        // Each full load restarts at page 1, which makes the success handler clear the rows
        // accumulated earlier.
        pageSize = 20;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void loadNextPage() {
        // Uses the current pageIndex, which the last successful page already advanced; after a
        // failure the same page is requested again.
        requestData();
    }


    private void requestData() {
        switch (type) {
            case "1":
            case "2":
                requestDrugData(type);
                break;
            case "3":
                requestPrescriptionData();
                break;
            case "4":
                requestChineseMedicineData();
                break;
            default:
                break;
        }
    }

    private void requestDrugData(String type) {

        // Each drug becomes one row: the name from DrugUtil.getShowName of trade and common name,
        // the manufacturer line shown only when non-empty, and the drug id and trade name attached
        // as tags.
        Subscription subscribe = getDrugListBean(type).map(new Func1<DrugListBean, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(DrugListBean drugListBean) {
                List<CommonDataItem> drugModels = new ArrayList<CommonDataItem>();

                // When ListUtils.isEmpty reports the list empty, an empty row list is returned,
                // which the success handler treats as the last page.
                if (ListUtils.isEmpty(drugListBean.getDrugVoList())) {
                    return drugModels;
                }

                CommonDataItem drugItem;
                for (DrugBean drug : drugListBean.getDrugVoList()) {
                    drugItem = new CommonDataItem(R.layout.item_drug_list);
                    drugItem.bindView(R.id.tv_drug_name,
                            DrugUtil.getShowName(drug.getTradeName(), drug.getCommonName()));
                    drugItem.bindView(R.id.tv_drug_company,
                            drug.getManufacturer(),
                            !TextUtils.isEmpty(drug.getManufacturer()));
                    drugItem.putTag("id", drug.getDrugId());
                    drugItem.putTag("name", drug.getTradeName());
                    drugModels.add(drugItem);
                }
                return drugModels;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
        subscriptionList.add(subscribe);
    }

    private Observable<DrugListBean> getDrugListBean(String type) {
        // The type argument is sent only on the remote path; the local query uses category, page
        // and size alone.
        return DrugDB.getInstance().isAvailable() ?
                DrugUtil.queryDrugListByCategoryId(categoryId, pageIndex, pageSize) :
                requestApi.getDrugList(categoryId, pageIndex, pageSize, type)
                        .lift(new OperatorNewRequestMap<DrugListBean>());
    }

    private void requestPrescriptionData() {
        // Each prescription becomes one row with its name, the source line shown only when
        // non-empty, and its id and name as tags.
        Subscription subscribe = getPrescriptionListBean().map(new Func1<PrescriptionListBean, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(PrescriptionListBean prescriptionList) {

                List<CommonDataItem> drugModels = new ArrayList<CommonDataItem>();

                if (ListUtils.isEmpty(prescriptionList.getPrescriptionVoList())) {
                    return drugModels;
                }

                CommonDataItem drugItem;
                for (PrescriptionBean prescription : prescriptionList.getPrescriptionVoList()) {
                    drugItem = new CommonDataItem(R.layout.item_drug_list);
                    drugItem.bindView(R.id.tv_drug_name, prescription.getName());
                    drugItem.bindView(R.id.tv_drug_company,
                            prescription.getSource(),
                            !TextUtils.isEmpty(prescription.getSource()));
                    drugItem.putTag("id", prescription.getPrescriptionId());
                    drugItem.putTag("name", prescription.getName());
                    drugModels.add(drugItem);
                }

                return drugModels;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
        subscriptionList.add(subscribe);
    }

    private Observable<PrescriptionListBean> getPrescriptionListBean() {
        return DrugDB.getInstance().isAvailable() ?
                DrugUtil.queryPrescriptionListByCategoryId(categoryId, pageIndex, pageSize) :
                requestApi.getPrescriptionListByCategoryId(categoryId, pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<PrescriptionListBean>());
    }

    private void requestChineseMedicineData() {
        Subscription subscribe =
                getChineseMedicineList()
                        .map(new Func1<ChineseMedicineListBean, List<CommonDataItem>>() {
                            @Override
                            public List<CommonDataItem> call(
                                    ChineseMedicineListBean chineseMedicineListBean) {
                                List<CommonDataItem> chineseMedicineList = new ArrayList<CommonDataItem>();
                                // Rows are built only when the list is non-empty; otherwise the
                                // empty row list ends paging in the success handler.
                                if (!ListUtils.isEmpty(chineseMedicineListBean
                                        .getChineseMedicineVoList())) {
                                    CommonDataItem chineseMedicineItem;
                                    for (ChineseMedicineBean chineseMedicineBean : chineseMedicineListBean
                                            .getChineseMedicineVoList()) {
                                        chineseMedicineItem = new CommonDataItem(R.layout.item_drug_list);
                                        chineseMedicineItem.bindView(R.id.tv_drug_name,
                                                chineseMedicineBean.getChineseMedicineName());
                                        chineseMedicineItem.bindView(R.id.tv_drug_company,
                                                chineseMedicineBean.getChineseMedicineName(),
                                                !TextUtils
                                                        .isEmpty(chineseMedicineBean.getChineseMedicineName()));
                                        chineseMedicineItem.bindView(R.id.tv_drug_company,
                                                chineseMedicineBean.getChineseMedicinePinyin(),
                                                !TextUtils
                                                        .isEmpty(chineseMedicineBean.getChineseMedicinePinyin()));
                                        // The id and name tags mirror those of the drug and
                                        // prescription rows, so all three kinds of row carry the
                                        // same tag keys.
                                        chineseMedicineItem.putTag("id",
                                                chineseMedicineBean.getChineseMedicineId());
                                        chineseMedicineItem.putTag("name",
                                                chineseMedicineBean.getChineseMedicineName());
                                        chineseMedicineList.add(chineseMedicineItem);
                                    }

                                }
                                return chineseMedicineList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
        subscriptionList.add(subscribe);

    }

    private Observable<ChineseMedicineListBean> getChineseMedicineList() {
        return DrugDB.getInstance().isAvailable() ?
                DrugUtil.queryChineseMedicineListByCategoryId(categoryId, pageIndex, pageSize) :
                requestApi.getChineseMedicineListByCategoryId(categoryId, pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<ChineseMedicineListBean>());
    }

    /**
     * With pageSize 20, a first page of 20 rows clears the list, adds 20, sets pageIndex to 2 and
     * keeps load-more on; a later page of 7 rows brings the total to 27 and turns load-more off.
     * An empty page also turns it off, though pageIndex still advances.
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        @Override
        public void call(List<CommonDataItem> drugModels) {
            // Only the first page replaces earlier rows, so a reload starts from a clean list
            // while later pages append.
            if (pageIndex == 1) {
                dataModelList.clear();
            }
            pageIndex++;
            dataModelList.addAll(drugModels);
            mDrugListView.showDrugList(dataModelList);
            mDrugListView.hideLoading();
            if (drugModels.size() < pageSize) {
                mDrugListView.setCanLoadMore(false);
            } else {
                mDrugListView.setCanLoadMore(true);
            }
        }
    }

    /**
     * Leaves pageIndex and the loaded rows untouched, so a retry asks for the same page; a
     * NetworkConnectionException gets the network error view and anything else a message from
     * ErrorMessageFactory.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            mDrugListView.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                mDrugListView.showNetworkErrorView();
            } else {
                mDrugListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
