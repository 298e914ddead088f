/*
 * Connects the view and presenter of the browse-by-category screen. The presenter tracks the
 * chosen department through setCurrentCategory, which takes the previous and the new selection,
 * and the chosen type through setCurrentType. It loads books page by page with loadBookFirstPage
 * and loadBookNextPage. The view receives the department list, the chosen category and type, the
 * book items, whether more can load, banners and the empty state.
 */
package com.obleren.epocket.features.book.category;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.base.model.DepartmentBean;
import com.welveza.ad.model.BannerInfo;

import java.util.List;

/**
 * 品目查书页面
 */
public class BookCategoryContract {

    public interface View extends BaseView<Presenter>, LoadingDataView {

        void initBookDepartmentList(List<DepartmentBean> bookDepartmentBeanList, DepartmentBean selectedDepartmentBean);

        void showCategoryInfo(DepartmentBean departmentBean, DepartmentBean childDepartmentBean);

        void showTypeInfo(BookTypeListBean bookTypeListBean, BookTypeBean selectedType);

        void showBookList(List<CommonDataItem> list);

        void setCanLoadMore(boolean hasNext);

        void setBookStoreBanner(List<BannerInfo> bannerInfos);

        void showEmptyView();

        void hideEmptyView();
    }

    public interface Presenter extends BasePresenter {

        void loadData(boolean isRefresh);

        void loadBookFirstPage();

        void loadBookNextPage();

        void setCurrentCategory(DepartmentBean last, DepartmentBean current);

        void setCurrentType(BookTypeBean bookTypeBean);
    }
}
