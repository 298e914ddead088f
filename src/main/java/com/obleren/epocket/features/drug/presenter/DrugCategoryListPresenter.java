/*
 * Loads the drug categories under the parent identified by type and hands them to the view.
 * loadData shows the loading state and then picks a source: the local DrugDB when it reports
 * itself available, otherwise the remote API. The local path reads the parent's direct categories,
 * queries each one's children and attaches them, and only shows the list once every query has
 * completed. Every subscription goes into one SubscriptionList that destroy cancels, so destroy
 * must be the last call.
 */
package com.obleren.epocket.features.drug.presenter;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.model.DrugCategoryListBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 药品分类列表页面的Presenter
 */
public class DrugCategoryListPresenter implements DrugCategoryListContract.Presenter {


    /**
     * Parent id whose categories are listed; the same value goes to the local query and to the
     * remote request.
     */
    private String type;
    /**
     * Holds every request started here so destroy can cancel them together; destroy sets it to
     * null.
     */
    private SubscriptionList subscriptionList;

    private DrugCategoryListContract.View mDrugCategoryView;

    /**
     * Both view and type are required and are checked through Preconditions.checkNotNull before
     * use.
     */
    public DrugCategoryListPresenter(DrugCategoryListContract.View view, String type) {
        this.type = Preconditions.checkNotNull(type);
        this.mDrugCategoryView = Preconditions.checkNotNull(view);
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void loadData(boolean isReload) {
        mDrugCategoryView.showLoading();
        mDrugCategoryView.hideNetworkErrorView();
        // The local database is preferred whenever it reports itself available; the network is
        // used only otherwise.
        if (DrugDB.getInstance().isAvailable()) {
            loadLocalData();
        } else {
            loadNetData();
        }
    }

    private void loadNetData() {
        // The request runs on the io scheduler and results are observed on the main thread,
        // because both callbacks touch the view; the response passes through OperatorNewRequestMap
        // before the DrugCategoryListBean reaches the subscriber.
        Subscription subscribe = EPocketHttpService.getEPocketApi().getDrugCategoryList(type)
                .lift(new OperatorNewRequestMap<DrugCategoryListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DrugCategoryListBean>() {
                               @Override
                               public void call(DrugCategoryListBean drugCategoryListBean) {
                                   mDrugCategoryView.showDrugCategoryList(drugCategoryListBean
                                           .getDrugCategoryVoList());
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mDrugCategoryView.hideLoading();
                                // A NetworkConnectionException gets the dedicated network error
                                // view, and any other failure becomes a message from
                                // ErrorMessageFactory.
                                if (throwable instanceof NetworkConnectionException) {
                                    mDrugCategoryView.showNetworkErrorView();
                                } else {
                                    mDrugCategoryView.showError(ErrorMessageFactory.create(throwable));
                                }
                            }
                        });
        subscriptionList.add(subscribe);
    }

    private void loadLocalData() {
        getDrugParentCategory();
    }

    /**
     * Fills the given category's child list in place from the categories whose parent id is its id
     * and emits that same object, so any list already holding it sees the children too.
     */
    private Observable<DrugCategoryBean> getChildList(final DrugCategoryBean drugCategory) {
        return DrugUtil.queryDrugCategoryListByParentId(String.valueOf(drugCategory.getId()))
                .map(new Func1<List<DrugCategoryBean>, DrugCategoryBean>() {
                    @Override
                    public DrugCategoryBean call(List<DrugCategoryBean> childList) {
                        drugCategory.setChildCategoryVoList(childList);
                        return drugCategory;
                    }
                });
    }

    private void getDrugParentCategory() {

        // The holder starts with an empty list so onCompleted still has a list to show if the
        // query emits no list at all.
        final DrugCategoryListBean drugCategoryListBean = new DrugCategoryListBean();
        drugCategoryListBean.setDrugCategoryVoList(new ArrayList<DrugCategoryBean>());

        Subscription subscribe = DrugUtil.queryDrugCategoryListByParentId(type)
                .flatMap(new Func1<List<DrugCategoryBean>, Observable<DrugCategoryBean>>() {
                    @Override
                    public Observable<DrugCategoryBean> call(List<DrugCategoryBean> drugCategoryBeanList) {
                        // The parent list is stored before fanning out, and getChildList mutates
                        // these same objects, so after completion this list carries every child
                        // list.
                        drugCategoryListBean.setDrugCategoryVoList(drugCategoryBeanList);

                        // A parent list of three categories becomes three separate emissions, each
                        // expanded into one child query by the next step.
                        return Observable.from(drugCategoryBeanList);
                    }
                })
                .flatMap(new Func1<DrugCategoryBean, Observable<DrugCategoryBean>>() {
                    @Override
                    public Observable<DrugCategoryBean> call(DrugCategoryBean drugCategory) {
                        return getChildList(drugCategory);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DrugCategoryBean>() {
                    // The list is shown only here, after all child queries have finished; onNext
                    // ignores the individual categories.
                    @Override
                    public void onCompleted() {
                        mDrugCategoryView.showDrugCategoryList(drugCategoryListBean
                                .getDrugCategoryVoList());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mDrugCategoryView.hideLoading();
                        if (throwable instanceof NetworkConnectionException) {
                            mDrugCategoryView.showNetworkErrorView();
                        } else {
                            mDrugCategoryView.showError(ErrorMessageFactory.create(throwable));
                        }
                    }

                    @Override
                    public void onNext(DrugCategoryBean drugCategory) {
                    }
                });
        subscriptionList.add(subscribe);
    }

    @Override
    public void start() {
        loadData(false);
    }

    @Override
    public void destroy() {
        // Cancels all pending loads so no callback reaches the view afterwards; because the list
        // is then dropped, no load may be started after destroy.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
