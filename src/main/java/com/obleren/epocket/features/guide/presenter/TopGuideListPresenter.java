/*
 * Shows one category's guides ranked either by most read or by latest published; the constructor
 * fixes which ranking is used. loadData resets the PageBean and calls loadNextPage. That method
 * requests the matching endpoint with the page's index and size, marks each guide read from the
 * stored id set, converts the guides to rows, and hands the result to CommonListSubscriber
 * together with this presenter's itemList and pageBean. setCurrentIsRead edits that same itemList
 * and saves read ids under "click_guide_key". loadNextPage reads pageBean, so loadData (for
 * example through start) has to run before it.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class TopGuideListPresenter implements TopGuideListContract.Presenter {
    /**
     * getGuideList picks the latest-published endpoint only for GUIDE_LIST_LATEST_PUBLISH; any
     * other value, including this one, uses the hot list.
     */
    public static final int GUIDE_LIST_MOST_READ = 0;
    public static final int GUIDE_LIST_LATEST_PUBLISH = 1;

    /**
     * The list is passed to CommonListSubscriber and also edited by setCurrentIsRead, so both work
     * on one instance.
     */
    private List<CommonDataItem> itemList = new ArrayList<>();

    private int mGuideListType;
    private ChildCategoryVoList mCurrentCategory;
    private Set<String> mReadIdSet;
    private PageBean pageBean;
    private TopGuideListContract.View view;
    private SubscriptionList subscriptionList;

    public TopGuideListPresenter(TopGuideListContract.View view, int guideType, ChildCategoryVoList currentCategory) {
        this.mCurrentCategory = currentCategory;
        this.mGuideListType = guideType;
        subscriptionList = new SubscriptionList();
        itemList = new ArrayList<>();
        this.view = view;
    }


    @Override
    public void setCurrentIsRead(int position) {
        // position indexes itemList, not a list held by the view.
        CommonDataItem commonDataItem = itemList.get(position);
        final GuideItemBean guideItemBean = (GuideItemBean) commonDataItem.getTag();
        if (mReadIdSet == null) {
            mReadIdSet = new HashSet<>();
        }
        if (!mReadIdSet.contains(String.valueOf(guideItemBean.getId()))) {
            mReadIdSet.add(String.valueOf(guideItemBean.getId()));
            // Only a newly seen id triggers a write, and the copy gives the io thread a snapshot
            // that later additions cannot change.
            Observable.just(new HashSet<String>(mReadIdSet)).subscribeOn(Schedulers.io()).subscribe(new Action1<Set<String>>() {
                @Override
                public void call(Set<String> s) {
                    EPocketStorage.getInstance().storeSetValue("click_guide_key", s);
                }
            });
        }
        guideItemBean.setSelected(true);
        // Replacing the row at the same index keeps the order and shows the gray read style, and
        // then the whole list is sent to the view again.
        itemList.remove(position);
        itemList.add(position, getDataItem(guideItemBean));
        view.showData(itemList);

    }

    @Override
    public void loadNextPage() {
        // Adding the subscription lets destroy cancel a page that is still loading.
        subscriptionList.add(
                getGuideList().map(new Func1<GuideListObjBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideListObjBean pagerDTO) {
                        if (pagerDTO == null) {
                            return null;
                        }
                        if (mReadIdSet == null) {
                            // The stored ids are read only while the set is null. If nothing was
                            // stored, the guides pass through with their server flags.
                            mReadIdSet = EPocketStorage.getInstance().getSetValue("click_guide_key", null);
                        }
                        if (mReadIdSet == null || pagerDTO.getGuideVoList() == null) {
                            return pagerDTO.getGuideVoList();
                        }
                        for (GuideItemBean guideItemBean : pagerDTO.getGuideVoList()) {
                            guideItemBean.setSelected(mReadIdSet.contains(String.valueOf(guideItemBean.getId())));
                        }

                        return pagerDTO.getGuideVoList();
                    }
                }).map(new Func1<List<GuideItemBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<GuideItemBean> articleCardBriefBeens) {
                        if (articleCardBriefBeens == null) {
                            return null;
                        }
                        List<CommonDataItem> cardItemList = new ArrayList<CommonDataItem>();
                        for (GuideItemBean articleCard : articleCardBriefBeens) {
                            CommonDataItem cardDataItem = getDataItem(articleCard);
                            cardItemList.add(cardDataItem);
                        }
                        return cardItemList;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonListSubscriber(view, itemList, pageBean)));
    }

    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        // Pending page requests are cancelled, but the subscription list is kept.
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Each call creates a new PageBean, so paging restarts from its initial index and size.
        pageBean = new PageBean();
        loadNextPage();
    }

    private Observable<GuideListObjBean> getGuideList() {
        if (mGuideListType == GUIDE_LIST_LATEST_PUBLISH) {
            // Both endpoints go through the update-cache API and are keyed by category id, page
            // index and page size.
            return EPocketHttpService.getEPocketUpdateCacheApi().getLatestGuideList(mCurrentCategory.getId(), pageBean.getPageIndex(), pageBean.getPageSize())
                    .lift(new OperatorNewRequestMap<>());
        } else {
            return EPocketHttpService.getEPocketUpdateCacheApi().getHotGuideList(mCurrentCategory.getId(), pageBean.getPageIndex(), pageBean.getPageSize())
                    .lift(new OperatorNewRequestMap<>());
        }
    }

    private CommonDataItem getDataItem(GuideItemBean guideItemBean) {
        // Built the same way as in the main guide list; only the unread title color comes from a
        // different resource class.
        CommonDataItem dataItem = new CommonDataItem(R.layout.item_guide);
        if (guideItemBean.isSelected()) {
            dataItem.bindView(R.id.tv_guide_name, guideItemBean.getGuideName(), R.color.textColor_gray);
        } else {
            // Unread titles here use content_333 from com.obleren.R.
            dataItem.bindView(R.id.tv_guide_name, guideItemBean.getGuideName(), com.obleren.R.color.content_333);
        }
        dataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(guideItemBean.getOrganization()));
        dataItem.bindView(R.id.tv_year, guideItemBean.getYear());
        dataItem.bindView(R.id.progressbar_download, false);
        dataItem.setTag(guideItemBean);
        return dataItem;
    }

}
