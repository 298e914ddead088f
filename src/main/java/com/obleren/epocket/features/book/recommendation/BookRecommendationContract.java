/*
 * Connects the book home page view and its presenter. The presenter loads everything through
 * loadData and exposes the user's current category. Each view section has its own show and hide
 * pair: recommended departments, hot, more and new books, and book types. The recently read area
 * has three states: data with a VIP flag, empty, or not logged in. The view declares setPresenter
 * itself rather than extending BaseView.
 */
package com.obleren.epocket.features.book.recommendation;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.homepage.feed.block.data.Category;

import java.util.List;

/**
 * 图书首页
 */
public class BookRecommendationContract {

    public interface View extends LoadingDataView {

        void setPresenter(Presenter presenter);


        void setCategoryInfo(String userDepartmentName);

        void showRecommendDepartments(List<Category> categories);

        void hideRecommendDepartments();

        void showHotReadBooks(List<BookDetailInfo> bookInfos);

        void hideHotReadBooks();

        void showMoreBooks(List<BookDetailInfo> bookInfos);

        void hideMoreBooks();

        void showNewBooks(List<BookDetailInfo> bookInfos);

        void hideNewBooks();

        void showBookTypes(List<BookTypeBean> types);

        void hideBookTypes();

        void recentReadBookShowData(List<BookDetailInfo> bookInfos, boolean hasVIP);

        void recentReadBookShowEmptyView();

        void recentReadBookShowNotLogin();

        void showToast(String message);
    }

    public interface Presenter extends BasePresenter {

        void loadData(boolean refresh);

        Category getUserCurrentCategory();
    }
}
