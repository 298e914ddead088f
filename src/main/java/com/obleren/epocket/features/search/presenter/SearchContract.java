/*
 * Declares the view and presenter interfaces that SearchAllPresenter and its search screen use to
 * talk to each other. The view receives full or incremental result lists and state changes, and
 * the presenter takes keywords, filters and refresh requests.
 */
package com.obleren.epocket.features.search.presenter;

import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.util.List;

public class SearchContract{

    /**
     * showResultsByRefresh receives the whole accumulated list, while showResultsByLoadMore
     * receives only the newly loaded page. setLoadingMoreStatus gets false once a page comes back
     * shorter than the page size.
     */
    public interface SearchAllView extends CommonLoadDataView<SearchAllPresenter> {

        /**
         * 展示下拉刷新的结果
         */
        void showResultsByRefresh(List<SearchResultViewModel> result);

        /**
         * 展示加载下一页的结果
         */
        void showResultsByLoadMore(List<SearchResultViewModel> result);

        /**
         * 设置当没数据可加载时的状态
         *
         * @param canVisible 可见状态
         */
        void setLoadingMoreStatus(boolean canVisible);

        /**
         * 显示默认页面
         */
        void showDefaultView();

        /**
         * 隐藏默认页面
         */
        void hidDefaultView();

        /**
         * 显示历史词
         */
        void showHistoryView();

        /**
         * 关闭历史词
         */
        void hideHistoryView();

        /**
         * 非网络状态下的toast提示
         */
        void showNetworkErrorToast();

    }

    /**
     * In SearchAllPresenter, setSearchFilter and startSearchKeyword both restart from page 1, and
     * refreshData may skip one reload just after a keyword search.
     */
    public interface SearchAllPresenter extends CommonLoadDataPresenter {

        /**
         * 销毁资源
         */
        @Override
        void destroy();

        /**
         * 开始搜索关键词
         */
        void startSearchKeyword(boolean isTrack, SearchKeyword searchKeywords);

        /**
         * 筛选
         *
         * @param order   排序
         * @param filters 筛选条件
         */
        void setSearchFilter(int order, String orderName, List<SearchFilterItem> filters);

        /**
         * 刷新
         */
        void refreshData();
    }
}
