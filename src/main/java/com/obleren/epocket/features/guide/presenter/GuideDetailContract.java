/*
 * Defines the two sides of the guide-detail screen. The View renders a guide, its recommendations,
 * keyword tags, popular guides, favourite state and network-error state, and it hands out a
 * Context when one is needed. The Presenter fetches the detail, changes the favourite status and
 * reports results back through the View.
 */
package com.obleren.epocket.features.guide.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.util.List;

public class GuideDetailContract {
    public interface View extends BaseView<Presenter> {
        /**
         * 展示指南详情
         * @param guideItemBean
         */
        void showGuideDetail(GuideItemBean guideItemBean);

        /**
         * 展示相关推荐
         *
         * @param searchResultViewModels
         */
        void showRecommendList(List<SearchResultViewModel> searchResultViewModels);

        /**
         * 显示关键字布局
         *
         * @param tags
         */
        void addKeyWordLayout(final List<KeyWordItemBean> tags);

        /**
         * 未联网
         */
        void showInternetError();

        /**
         * 已联网
         */
        void hideInternetError();

        /**
         * 显示热门指南
         */
        void showPopularGuides(List<PopularGuideInfo> popularGuideInfoList);

        Context context();

        void showShareTipsWindow(GuideItemBean guideItemBean);

        /**
         * GuideDetailPresenter passes isChange as true after addGuideFav or removeGuideFav
         * succeeds. It passes false when the state comes from loading the detail or from guideFav.
         */
        void showIsFav(boolean isFav, boolean isChange);

        void showOrderRecommendList(GuideAllDetailBean bean);
    }

    public interface Presenter extends BasePresenter {
        void getGuideDetail();

        void addGuideFav();

        void removeGuideFav();

        /**
         * GuideDetailPresenter treats the action "collect" as adding the favourite, and any other
         * value as removing it.
         */
        void guideFav(String action);
    }
}
