/*
 * Declares the view and presenter for the filtered guide list. The presenter loads the department
 * and type filters, keeps the current category and feature, and marks an item read by position. It
 * also serves pages of items as an Observable. The view shows the filter choices, the list, toasts
 * and error states.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.features.guide.model.GuideFeature;
import java.util.List;
import rx.Observable;

/**
 * 指南列表的Contract
 */
public class GuideListContract {

    /**
     * Unlike the other contract views here, View does not extend BaseView and declares
     * setPresenter itself.
     */
    public interface View {
        void setPresenter(Presenter presenter);

        void showGuideCategory(ChildCategoryVoList category);

        void showGuideFeature(GuideFeature feature);

        void showGuideCategoryList(List<ChildCategoryVoList> allCategory, ChildCategoryVoList currentCategory);

        void showGuideFeatureList(List<GuideFeature> featureList, GuideFeature currentFeature);

        void showGuideLv();

        void reloadGuideList();

        List<CommonDataItem> getDataSource();

        void showToast(int msgId);

        void showNetworkErrorView();

        void hideNetworkErrorView();
    }

    public interface Presenter extends BasePresenter {
        void getGuideCategoryList();

        void setCurrentCategory(ChildCategoryVoList childCategoryVoList);

        void setCurrentFeature(GuideFeature feature);

        void setCurrentIsRead(int position);

        Observable<List<CommonDataItem>> getGuideList(int pageIndex, int pageSize);
    }
}
