/*
 * Shows a paged list of medical cases that match one keyword tag. Each page is fetched 20 at a
 * time and appended to itemList. Cases whose ids are in a stored set of clicked ids are marked
 * selected and drawn with a gray title. Only the latest request is kept, so starting a new page
 * cancels the one in flight. pageIndex moves forward only after a page that is not empty.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.text.TextUtils;

import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseKeyWordBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MedicalCaseListByKeyWordPresenter implements MedicalCaseListByKeyWordContract.Presenter {

    private MedicalCaseListByKeyWordContract.View view;
    /**
     * The next page to request. It is set to 1 by loadMedicalCaseFirstPage and increases by one
     * after each page that is not empty.
     */
    private int pageIndex;
    private List<CommonDataItem> itemList;
    /**
     * The single in-flight page request, which is replaced each time a page is loaded.
     */
    private Subscription subscription;
    private String keyWord;
    /**
     * Ids of clicked cases, read from user storage under "click_medclipper_key" with an empty set
     * as the default. storageClickedMedicalCase adds to it and stores it again.
     */
    Set<String> literatureSet;

    public MedicalCaseListByKeyWordPresenter(MedicalCaseListByKeyWordContract.View view, String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        literatureSet = EPocketUserStorage.getInstance().getSetValue("click_medclipper_key", new HashSet<String>());
        itemList = new ArrayList<>();
    }

    @Override
    public void loadMedicalCaseFirstPage() {
        // Starting over at page 1 makes the success path clear the old items before adding new
        // ones.
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadMedicalCaseNextPage();

    }

    @Override
    public void loadMedicalCaseNextPage() {
        // Cancels the previous page request, so a late response can never add items after a newer
        // request has started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The page size of 20 matches the full-page test below.
        subscription = EPocketHttpService.getSearchApi().getMedicalCaseByTag(System.currentTimeMillis(), this.keyWord, pageIndex, 20)
                .lift(new OperatorNewRequestMap<MedicalCaseKeyWordBean>())
                .map(new Func1<MedicalCaseKeyWordBean, List<MedclipEntity>>() {
                    @Override
                    public List<MedclipEntity> call(MedicalCaseKeyWordBean bean) {
                        // A null bean or an empty case list becomes null, which the subscriber
                        // treats as the end of the data.
                        if (null == bean) {
                            return null;
                        }
                        List<MedclipEntity> medicalCaseVoList = bean.getMedicalCaseVoList();
                        if (ListUtils.isEmpty(medicalCaseVoList)) {
                            return null;
                        }
                        // Runs on the io thread and marks each case whose id, as a string, is in
                        // the clicked set.
                        if (null != literatureSet && 0 != literatureSet.size()) {
                            for (int i = 0; i < medicalCaseVoList.size(); i++) {
                                if (literatureSet.contains(String.valueOf(medicalCaseVoList.get(i).getId()))) {
                                    medicalCaseVoList.get(i).setSelected(true);
                                }
                            }
                        }
                        return medicalCaseVoList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MedclipEntity>>() {
                    @Override
                    public void call(List<MedclipEntity> medclipEntityList) {

                        view.hideLoading();
                        // The first page replaces what is shown, and later pages append to it.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        // For example, an empty first page shows the empty view and then turns off
                        // load-more.
                        if (pageIndex == 1 && ListUtils.isEmpty(medclipEntityList)) {
                            view.showEmptyView();
                        }
                        if (ListUtils.isEmpty(medclipEntityList)) {
                            view.setCanLoadMore(false);
                            return;
                        }
                        // Only a full page allows load-more. For example, 20 items turns it on and
                        // 13 turns it off.
                        if (medclipEntityList.size() < 20) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                        // Advanced only here, so after an error or an empty page the same page
                        // number is requested again.
                        pageIndex++;
                        for (MedclipEntity entity : medclipEntityList) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_medical_case_list);
                            // Clicked cases get a gray title, and others use the content color.
                            if (entity.isSelected()) {
                                item.bindView(R.id.tv_case_title, entity.getMedicalName(), R.color.textColor_gray);
                            } else {
                                item.bindView(R.id.tv_case_title, entity.getMedicalName(), com.obleren.R.color.content_333);
                            }
                            item.bindView(R.id.tv_case_desp, entity.getAuthorUnit());
                            // Cases without a picture URL hide the image view.
                            if (TextUtils.isEmpty(entity.getPicUrl())) {
                                item.bindView(R.id.iv_case_img, false);
                            } else {
                                item.bindView(R.id.iv_case_img, entity.getPicUrl(), true);
                            }
                            item.setTag(entity);
                            itemList.add(item);
                        }
                        // Passes the whole list built so far, not only the new page.
                        view.showMedicalCaseList(itemList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // A connection failure shows the full error view only on page 1. Later
                        // pages, and any other error, show a toast and keep the items already
                        // listed.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });

    }

    @Override
    public void storageClickedMedicalCase(int id) {
        // Saves the whole set again after each click. The click only affects how rows look when a
        // page is loaded later.
        literatureSet.add(String.valueOf(id));
        EPocketUserStorage.getInstance().storeSetValue("click_medclipper_key", literatureSet);
    }

    @Override
    public void start() {
        loadMedicalCaseFirstPage();
    }

    @Override
    public void destroy() {
        // Cancels only the latest page request, since it is the only one kept.
        subscription.unsubscribe();
    }
}
