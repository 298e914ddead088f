/*
 * Loads medical cases for one child category page by page and turns each case into a list item. It
 * marks the ones the user has clicked and shows a badge for cases that are new and not yet opened.
 * Clicked ids are kept in mReadIdSet: the first page load reads them from storage, and
 * setCurrentIsRead adds to them and saves them. Every page request goes into one SubscriptionList,
 * and its results are passed with mDataList and param to a CommonListSubscriber. setCurrentIsRead
 * rebuilds one item in place and shows the list again.
 */
package com.obleren.epocket.features.medicalcase.presenter;

import android.text.TextUtils;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.R;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.TimeUtil;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class MedicalCaseListPresenter implements MedicalCaseListContract.Presenter {
    private MedicalCaseListContract.View mMedicalCaseListView;
    /**
     * While this is null, loadData does nothing. setCategory replaces it and reloads from page 1.
     */
    private ChildCategoryVoList mCategory;

    /**
     * Created again at page 1 with size 20 on each loadData. The same instance is passed to the
     * subscriber of every page.
     */
    MedicalCaseListParam param;
    private SubscriptionList mSubscriptionList;

    private List<CommonDataItem> mDataList;

    /**
     * Read in the io-thread map and replaced on the main thread in setCurrentIsRead. It is changed
     * only by swapping in a new set, so a reader on the other thread never sees a set part-way
     * through a change.
     */
    private volatile Set<String> mReadIdSet; //点击过的id集合

    public MedicalCaseListPresenter(MedicalCaseListContract.View medicalCaseListView, ChildCategoryVoList category) {
        mMedicalCaseListView = medicalCaseListView;
        mCategory = category;
        mSubscriptionList = new SubscriptionList();
        mDataList = new ArrayList<>();
    }

    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        mSubscriptionList.unsubscribe();
    }

    @Override
    public void setCategory(ChildCategoryVoList category) {
        mCategory = category;
        loadData(true);
    }

    @Override
    public void setCurrentIsRead(int position) {
        // position must be a valid index into mDataList, and its tag must be a MedclipEntity.
        MedclipEntity tag = (MedclipEntity) mDataList.get(position).getTag();
        int dayInterval = TimeUtil.daysBetween(new Date(), tag.getCreateDate());
        // Records the click in the database only when daysBetween(now, createDate) is below 14,
        // which is the range where the new-case badge can show.
        if (dayInterval < 14) {
            DBDataUtil.insertData(tag.getId() + "", "medclip_issel");
        }

        if (mReadIdSet == null) {
            mReadIdSet = new HashSet<>();
        }
        if (!mReadIdSet.contains(tag.getId())) {
            // Copy, add, then swap in the new set, rather than changing the set that is shared.
            // The copy is then written to storage on the io scheduler.
            Set<String> readIds = new HashSet<>(mReadIdSet);
            readIds.add(tag.getId());
            mReadIdSet = readIds;
            Observable.just(readIds)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Set<String>>() {
                        @Override
                        public void call(Set<String> ids) {
                            EPocketStorage.getInstance().storeSetValue("click_medclipper_key", ids);
                        }
                    });
        }

        // Rebuilds the item with selected set, so the title color changes and the new badge is
        // checked again before the list is shown again.
        tag.setSelected(true);
        mDataList.remove(position);
        mDataList.add(position, getDataItem(tag));
        mMedicalCaseListView.showData(mDataList);
    }

    @Override
    public void loadData(boolean isReset) {
        if (mCategory == null) {
            return;
        }

        // Each reload starts from page 1, and the old param object is dropped.
        param = new MedicalCaseListParam(mCategory.getId(), 1, 20);
        mMedicalCaseListView.showLoading();
        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        // Page requests add to the list and do not cancel each other. All of them are cancelled
        // only by destroy.
        mSubscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi()
                .getMedicalCaseListByCategory(param)
                .lift(new OperatorNewRequestMap<MedicalCaseListBean>())
                .map(new Func1<MedicalCaseListBean, List<MedclipEntity>>() {
                    @Override
                    public List<MedclipEntity> call(MedicalCaseListBean medicalCaseListBean) {
                        if (medicalCaseListBean == null) {
                            return null;
                        }
                        // Loads the stored ids lazily. If none are stored, the set stays null, no
                        // case is marked, and the next page tries storage again.
                        if (mReadIdSet == null) {
                            mReadIdSet = EPocketStorage.getInstance().getSetValue("click_medclipper_key", null);
                        }
                        if (mReadIdSet == null) {
                            return medicalCaseListBean.getMedicalCaseVoList();
                        }
                        for (MedclipEntity medclipEntity : medicalCaseListBean.getMedicalCaseVoList()) {
                            medclipEntity.setSelected(mReadIdSet.contains(medclipEntity.getId()));
                        }
                        return medicalCaseListBean.getMedicalCaseVoList();
                    }
                })
                .map(new Func1<List<MedclipEntity>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<MedclipEntity> medclipEntities) {
                        // A null from the step above passes through to the subscriber unchanged.
                        if (medclipEntities == null) {
                            return null;
                        }

                        List<CommonDataItem> itemList = new ArrayList<>();
                        for (MedclipEntity medclipEntity : medclipEntities) {
                            itemList.add(getDataItem(medclipEntity));
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonListSubscriber(mMedicalCaseListView, mDataList, param))
        );
    }


    private CommonDataItem getDataItem(MedclipEntity medclipEntity) {
        CommonDataItem itemData = new CommonDataItem(R.layout.item_medical_case_list);

        int color;
        // Clicked cases use the description color for the title, and others use the title color.
        if (medclipEntity.isSelected()) {
            color = R.color.item_description_color;
        } else {
            color = R.color.item_title_color;
        }
        itemData.bindView(R.id.tv_case_title, medclipEntity.getMedicalName(), color);
        itemData.bindView(R.id.tv_case_desp, medclipEntity.getAuthorUnit());
        // The image view is shown only when there is a picture URL, and the URL is bound only in
        // that case.
        itemData.bindView(R.id.iv_case_img, !TextUtils.isEmpty(medclipEntity.getPicUrl()));
        if (!TextUtils.isEmpty(medclipEntity.getPicUrl())) {
            itemData.addBind(R.id.iv_case_img, medclipEntity.getPicUrl());
        }

        // The badge shows only when daysBetween(now, createDate) is between 1 and 13 and no
        // medclip_issel record exists for the id. For example, 3 with no record shows the badge,
        // while 0 or 14 never does.
        boolean isShowNewCase = (TimeUtil.daysBetween(new Date(), medclipEntity.getCreateDate()) < 14) && (TimeUtil.daysBetween(new Date(), medclipEntity.getCreateDate()) > 0) ?
                !DBDataUtil.getIsSelectedData(medclipEntity.getId() + "", "medclip_issel") : false;
        itemData.bindView(R.id.iv_is_new_case, isShowNewCase);

        // The entity is kept as the tag so that setCurrentIsRead can get it back by position.
        itemData.setTag(medclipEntity);
        return itemData;
    }
}
