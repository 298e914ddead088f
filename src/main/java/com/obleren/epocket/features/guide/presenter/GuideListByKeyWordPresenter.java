/*
 * Searches guides by keyword page by page, 20 per page, and marks guides the user has clicked
 * before. Clicked ids are kept as strings in a set loaded from EPocketUserStorage under
 * "click_guide_key". storageClickedGuide adds to that set and writes it back, and the map step
 * flags matching results so their names are drawn grey. Only the newest request is held in one
 * Subscription field. loadGuideFirstPage cancels that request before resetting paging, so a
 * response still in flight is not delivered after the reset.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideKeyWordBean;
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

public class GuideListByKeyWordPresenter implements GuideListByKeyWordContract.Presenter {
    private static final int PAGE_SIZE = 20;
    private GuideListByKeyWordContract.View view;
    private List<CommonDataItem> itemList;
    private int pageIndex;
    private String keyWord;
    private Subscription subscription;
    /**
     * The same set instance is changed by storageClickedGuide on the caller's thread and read by
     * the map step on the io thread.
     */
    Set<String> guideSet;
    public GuideListByKeyWordPresenter(GuideListByKeyWordContract.View view, String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        this.guideSet = EPocketUserStorage.getInstance().getSetValue("click_guide_key", new HashSet<>());
        this.itemList = new ArrayList<>();
    }

    @Override
    public void loadGuideFirstPage() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadGuideNextPage();
    }

    @Override
    public void loadGuideNextPage() {
        // Each call replaces the field, so only the newest request can be cancelled later. The
        // current time in milliseconds is sent along with the keyword and paging values.
        subscription = EPocketHttpService.getSearchApi().getGuideListByKeyWord(System.currentTimeMillis(),keyWord, pageIndex, PAGE_SIZE)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<GuideKeyWordBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideKeyWordBean bean) {
                        // A null bean or an empty guide list maps to null, which the subscriber
                        // treats as an empty page.
                        if (bean == null) {
                            return null;
                        }
                        if (ListUtils.isEmpty(bean.getGuideVoList())) {
                            return null;
                        }
                        List<GuideItemBean> itemBeanList = bean.getGuideVoList();
                        // Ids are compared as strings because the set holds String.valueOf(id).
                        // For example, a clicked guide 57 is stored as "57", and any later result
                        // with id 57 gets selected set to true.
                        if (guideSet != null && guideSet.size() != 0) {
                            for (int i = 0 ; i < itemBeanList.size() ; i++) {
                                if (guideSet.contains(String.valueOf(itemBeanList.get(i).getId()))) {
                                    itemBeanList.get(i).setSelected(true);
                                }
                            }
                        }
                        return itemBeanList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GuideItemBean>>() {
                    @Override
                    public void call(List<GuideItemBean> itemBeanList) {
                        view.hideLoading();
                        // The paging rules match the history list: page 1 clears old rows, an
                        // empty first page shows the empty view, and a page under 20 items stops
                        // further loading.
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
                        if (itemBeanList.size() < PAGE_SIZE) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                        pageIndex++;
                        for (GuideItemBean itemBean : itemBeanList) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_guide);
                            // Previously clicked guides get textColor_gray for the name; the
                            // others use content_333 from the com.obleren resource package.
                            if (itemBean.isSelected()) {
                                item.bindView(R.id.tv_guide_name, itemBean.getGuideName(),R.color.textColor_gray);
                            } else {
                                item.bindView(R.id.tv_guide_name, itemBean.getGuideName(),com.obleren.R.color.content_333);
                            }
                            item.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(itemBean.getOrganization()));
                            item.bindView(R.id.tv_year, itemBean.getYear());
                            // The progress bar is bound to false here, not to the guide itself.
                            item.bindView(R.id.progressbar_download, false);
                            item.setTag(itemBean);
                            itemList.add(item);
                        }
                        view.showGuideList(itemList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The network error view is used only when a connectivity failure hits
                        // page 1; every other failure shows a toast.
                        view.hideLoading();
                        if (throwable instanceof NetworkConnectionException
                                && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void storageClickedGuide(int Id) {
        // The whole set is saved after each click, so the guide stays marked in later searches.
        // Adding an id that is already present leaves the set unchanged but still writes it.
        guideSet.add(String.valueOf(Id));
        EPocketUserStorage.getInstance().storeSetValue("click_guide_key", guideSet);
    }

    @Override
    public void start() {
        loadGuideFirstPage();
    }

    @Override
    public void destroy() {
        // Cancels the last request started. The field is set only once loadGuideNextPage has run,
        // which start() triggers through loadGuideFirstPage.
        subscription.unsubscribe();
    }
}
