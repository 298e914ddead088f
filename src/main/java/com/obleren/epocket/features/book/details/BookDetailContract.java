/*
 * Declares the two sides of the book detail screen. The view shows the detail, the favourite
 * state, related purchased books, share tips and toasts. The presenter loads the detail and
 * related books, checks free use and toggles the favourite state.
 */
package com.obleren.epocket.features.book.details;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataView;
import com.obleren.epocket.features.book.BookIntroduceBean;

import java.util.List;

public class BookDetailContract {
    public interface View extends BaseView<Presenter>, LoadingDataView {

        Context context();

        void hideNetworkErrorView();

        void showFav(boolean isFav, boolean isJoin);

        //显示书的详情
        void showBookDetail(BookDetailBean bookDetail);

        //显示了购买的相关图书
        void showBuyRelatedBooks(List<BookIntroduceBean> books);

        //隐藏了购买相关图书
        void hideBuyRelatedBooks();

        void showShareTipsWindow(BookDetailInfo bookDetailInfo);

        void startBuyBook();

        void showToast(String message);

        /**
         * Overload of showToast that takes an id instead of ready text.
         */
        void showToast(int messageId);
    }

    public interface Presenter extends BasePresenter {

        //加载书的详情信息
        void loadBookDetail();

        void loadBookDetail(String orderNumber);

        //获取购买的相关图书
        void loadBuyRelatedBooks(String bookIsbn);

        //验证图书是否免费使用
        void validateBookIsFree();

        /**
         * Lets the view read the loaded detail object, the same type that showShareTipsWindow
         * takes.
         */
        BookDetailInfo getBookDetailInfo();

        void toggleFavStatus();
    }
}
