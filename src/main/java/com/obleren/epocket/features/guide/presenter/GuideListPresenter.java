/*
 * Shows a paged list of guides filtered by one category and one feature type, with each guide's
 * row marked read or unread. getGuideCategoryList fetches the categories and types, fills in any
 * missing selection with the first entry, and pushes both lists to the view. getGuideList turns
 * each page into rows. Read state is an in-memory set of guide ids kept as strings. It is loaded
 * lazily from storage under "click_guide_key" while paging, and written back on the io scheduler
 * whenever a row is opened. getGuideList dereferences both the current category and the current
 * feature, so they must first be set, either from storage, from the category-list defaults, or
 * through the setters.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.R;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.DepartmentCategoryListBean;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.features.guide.model.GuideListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;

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

public class GuideListPresenter implements GuideListContract.Presenter {
    private GuideFeature mCurrentFeature;
    private ChildCategoryVoList mCurrentCategory;
    private SubscriptionList subscriptionList;
    private GuideListContract.View view;

    private Set<String> mReadIdSet;

    public GuideListPresenter(GuideListContract.View view) {
        this.view = view;
        subscriptionList = new SubscriptionList();
        // The last chosen feature is restored from user storage; it can be null, and then the
        // category response supplies a default.
        mCurrentFeature = EPocketUserStorage.getInstance().getObjectForKey("KEY_LAST_SELECTED_GUIDE_FEATURE", GuideFeature.class);
        mCurrentCategory = GuideUtils.getDefaultGuideCategory();
    }


    @Override
    public void getGuideCategoryList() {
        // The request runs on the io scheduler and delivers on the main thread; keeping the
        // subscription in subscriptionList lets destroy cancel it.
        subscriptionList.add(EPocketHttpService.getEPocketApi().getGuideCategoryList().lift(new OperatorNewRequestMap<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DepartmentCategoryListBean>() {
            @Override
            public void call(DepartmentCategoryListBean resultBean) {
                if (resultBean == null) {
                    return;
                }
                // An empty category list stops here, so no defaults are applied and the view
                // receives nothing.
                if (ListUtils.isEmpty(resultBean.getCategoryVoList())) {
                    return;
                }
                // A selection that already exists is kept. The first server entry becomes current
                // only when there is none; the feature below follows the same rule.
                if (mCurrentCategory == null) {
                    mCurrentCategory = resultBean.getCategoryVoList().get(0);
                }
                view.showGuideCategory(mCurrentCategory);
                if (mCurrentFeature == null) {
                    mCurrentFeature = resultBean.getTypes().get(0);
                }
                view.showGuideFeature(mCurrentFeature);
                view.showGuideCategoryList(resultBean.getCategoryVoList(), mCurrentCategory);
                //选择类型列表
                view.showGuideFeatureList(resultBean.getTypes(), mCurrentFeature);
                view.showGuideLv();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ExceptionUtil.printException(throwable);
                // A failure only logs and shows a toast; the current selections are left
                // unchanged.
                view.showToast(R.string.err_tips_get_guide_list);
            }
        }));
    }

    @Override
    public void setCurrentCategory(ChildCategoryVoList childCategoryVoList) {
        // A null argument still replaces the current category, but storing it and refreshing the
        // view are skipped.
        mCurrentCategory = childCategoryVoList;
        if (null == mCurrentCategory) {
            return;
        }
        GuideUtils.storeDefaultCategory(mCurrentCategory);
        view.showGuideCategory(mCurrentCategory);
        view.showGuideLv();
    }

    @Override
    public void setCurrentFeature(GuideFeature feature) {
        mCurrentFeature = feature;
        if (null == mCurrentFeature) {
            return;
        }

        // The click is tracked with the feature's name before the choice is persisted and shown.
        Analyzer.trackClickPage("指南分类筛选页", mCurrentFeature.getName());
        GuideUtils.storeDefaultType(mCurrentFeature);
        view.showGuideFeature(mCurrentFeature);
        view.showGuideLv();
    }

    @Override
    public void setCurrentIsRead(final int position) {
        // position indexes the view's own data source, which is edited in place below.
        List<CommonDataItem> showList = view.getDataSource();
        CommonDataItem commonDataItem = showList.get(position);
        GuideItemBean guideItemBean = (GuideItemBean) commonDataItem.getTag();
        // getGuideList reads the stored ids only while this set is still null, so creating it here
        // ends that lazy load.
        if (mReadIdSet == null) {
            mReadIdSet = new HashSet<>();
        }
        if (!mReadIdSet.contains(String.valueOf(guideItemBean.getId()))) {
            mReadIdSet.add(String.valueOf(guideItemBean.getId()));
            // A copy is stored so the io thread writes a fixed snapshot while mReadIdSet can keep
            // changing. The write happens only when the id is new.
            Observable.just(new HashSet<String>(mReadIdSet)).subscribeOn(Schedulers.io()).subscribe(new Action1<Set<String>>() {
                @Override
                public void call(Set<String> s) {
                    EPocketStorage.getInstance().storeSetValue("click_guide_key", s);
                }
            });
        }
        guideItemBean.setSelected(true);
        // The row is rebuilt from the now-selected bean and put back at the same index, so it
        // switches to the gray title and the list order is kept.
        showList.remove(position);
        showList.add(position, getDataItem(guideItemBean));
        view.reloadGuideList();

    }


    @Override
    public Observable<List<CommonDataItem>> getGuideList(int pageIndex, int pageSize) {
        // Both current category and feature must be non-null here; their ids, together with the
        // page index and size, form the request.
        GuideListParam param = new GuideListParam(mCurrentCategory.getId(), pageIndex, pageSize, mCurrentFeature.getId());
        return EPocketHttpService.getEPocketApi().getGuideList(param)
                .lift(new OperatorNewRequestMap<>()).map(new Func1<GuideListObjBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideListObjBean guideListObjBean) {
                        if (guideListObjBean == null) {
                            return null;
                        }
                        if (mReadIdSet == null) {
                            // The set can stay null when nothing was stored. In that case the
                            // guides below are returned without changing their selected flags.
                            mReadIdSet = EPocketStorage.getInstance().getSetValue("click_guide_key", null);
                        }
                        if (mReadIdSet == null) {
                            return guideListObjBean.getGuideVoList();
                        } else if (guideListObjBean.getGuideVoList() != null) {
                            for (GuideItemBean guideItemBean : guideListObjBean.getGuideVoList()) {
                                // For example, a guide with id 42 and a stored set {"42"} is
                                // marked selected and later drawn with the gray title.
                                guideItemBean.setSelected(mReadIdSet.contains(String.valueOf(guideItemBean.getId())));
                            }
                        }
                        return guideListObjBean.getGuideVoList();
                    }
                }).map(new Func1<List<GuideItemBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<GuideItemBean> guideItemBeanList) {
                        // A null page from the first map passes through as null instead of an
                        // empty list.
                        if (guideItemBeanList == null) {
                            return null;
                        }
                        List<CommonDataItem> itemList = new ArrayList<>();
                        for (GuideItemBean guideItemBean : guideItemBeanList) {
                            CommonDataItem dataItem = getDataItem(guideItemBean);
                            itemList.add(dataItem);
                        }
                        return itemList;
                    }
                });
    }

    /**
     * Read guides get the gray title color and unread ones get item_title_color. A null
     * organization goes through convertNullToString, and the download progress bar is bound to
     * false. The bean is kept as the tag so that setCurrentIsRead can read it back from the row.
     */
    private CommonDataItem getDataItem(GuideItemBean guideItemBean) {
        CommonDataItem dataItem = new CommonDataItem(R.layout.item_guide);
        if (guideItemBean.isSelected()) {
            dataItem.bindView(R.id.tv_guide_name, guideItemBean.getGuideName(), R.color.textColor_gray);
        } else {
            dataItem.bindView(R.id.tv_guide_name, guideItemBean.getGuideName(), R.color.item_title_color);
        }
        dataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(guideItemBean.getOrganization()));
        dataItem.bindView(R.id.tv_year, guideItemBean.getYear());
        dataItem.bindView(R.id.progressbar_download, false);
        dataItem.setTag(guideItemBean);
        return dataItem;
    }

    @Override
    public void start() {
        // Starting loads only the categories and types; guide pages are requested separately
        // through getGuideList.
        getGuideCategoryList();
    }
    @Override
    public void destroy() {
        // Cancels any pending category request, then releases the subscription list.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
