/*
 * Connects the my-books list view and presenter. The presenter loads the books, opens or downloads
 * one, and runs an edit mode for selecting and deleting books. The view is told to enter or leave
 * edit mode and to show the all-selected state, the selected count, whether delete is allowed, an
 * update mark, and the empty or not-logged-in states. The view declares setPresenter itself
 * instead of extending BaseView.
 */
package com.obleren.epocket.features.book.mybook;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

/**
 * 我的图书：已下载的书，编辑删除
 */
public class MyBookContract {

    public interface View extends LoadingDataView {

        void setPresenter(Presenter presenter);


        void showEmptyView();

        void hideEmptyView();

        void showNotLoginEmptyView();

        void showEditMode();

        void exitEditMode();

        void showAllSelect();

        void showAllUnSelect();

        void showSelectTips(int select);

        void setCanDeleteBooks(boolean canDelete);

        void showUpdateBookMark(boolean hasUpdate);

        void showToast(String message);
    }

    public interface Presenter extends BasePresenter {

        void loadData(boolean isInit);

        List<MyBookBean> getBooks();

        void deleteSelectedBooks();

        void selectOrCancelAllBooks();

        void exitEditMode();

        void downloadOrOpenBook(BookDetailInfo bookBean);

        void notifyBookClicked(android.view.View view, MyBookBean myBookBean);

        void switchToEditMode(MyBookBean myBookBean);

        boolean isInEditMode();

        boolean isVipValid();
    }
}
