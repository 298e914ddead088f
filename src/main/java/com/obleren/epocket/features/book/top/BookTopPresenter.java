/*
 * Loads book rankings page by page for a BookTopContract.View, choosing the endpoint from the top
 * type: 303 for new books, 302 for hot books in the default category, anything else for the
 * more-books list. Each request runs on the io scheduler, is unwrapped from BaseNewBean, mapped
 * into CommonDataItem rows and delivered on the main thread to DefaultSuccessAction or
 * DefaultErrorAction. pageIndex and dataItemList are the shared paging state: loadBookFirstPage
 * resets them, and the success action advances the page, appends rows and pushes the whole list to
 * the view. destroy unsubscribes every request added to subscriptionList.
 */
package com.obleren.epocket.features.book.top;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BookTopPresenter implements BookTopContract.Presenter {
    private int topType;
    private BookTopContract.View view;
    private List<CommonDataItem> dataItemList;
    private int pageIndex;
    /**
     * Page size sent to every endpoint; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_LIMIT = 20;
    private SubscriptionList subscriptionList;
    private Subscription bookListSubscription;
    /**
     * Set only on the hot path, from the default category, just before the request is built.
     */
    private int categoryId;

    public BookTopPresenter(BookTopContract.View view, int topType) {
        this.view = view;
        this.topType = topType;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void loadData(boolean showLoading) {
        loadBookFirstPage();
    }

    @Override
    public void loadBookFirstPage() {
        // A fresh list and page 1 start the accumulation over; loadBookNextPage then requests page
        // 1.
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void loadBookNextPage() {
        // Cancelling the in-flight request keeps a stale response from landing after a newer one,
        // such as a pull-to-refresh during load-more. pageIndex is not advanced here, so a
        // cancelled or failed page is requested again next time.
        if (bookListSubscription != null) {
            bookListSubscription.unsubscribe();
        }
        bookListSubscription = getAPIForBookListByTopType()
                .lift(new OperatorNewRequestMap<BookIntroduceListBean>())
                .map(new Func1<BookIntroduceListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(BookIntroduceListBean bean) {
                        // This local list shadows the field and holds only the current page's
                        // rows.
                        List<CommonDataItem> dataItemList = new ArrayList<>();
                        // A null bean or empty book list yields an empty page, which the success
                        // action treats as the end of data.
                        if (bean == null || ListUtils.isEmpty(bean.getBooks())) {
                            return dataItemList;
                        }
                        for (BookIntroduceBean book : bean.getBooks()) {
                            // Rows bind values by view id into item_book_list; the book itself is
                            // kept as the tag for the activity's click handler.
                            CommonDataItem dataItem = new CommonDataItem(R.layout.item_book_list);
                            dataItem.bindView(R.id.iv_book_image, book.getCoverImage());
                            dataItem
                                    .bindView(
                                            R.id.tv_book_name,
                                            BookUtil.getBookName(book.getCnTitle(),
                                                    book.getEnTitle()));
                            dataItem.bindView(R.id.tv_book_author,
                                    getWriteType(book) + book.getAuthor());
                            dataItem.bindView(R.id.tv_book_publisher,
                                    book.getPress());
                            dataItem.setTag(book);
                            dataItemList.add(dataItem);
                        }
                        return dataItemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
        // Kept in the list so destroy can cancel it even after bookListSubscription has moved on
        // to a newer request.
        subscriptionList.add(bookListSubscription);
    }

    /**
     * Prefixes the author with the write type and a colon: write type X and author Y give "X: Y";
     * with no write type only the author remains.
     */
    private String getWriteType(BookIntroduceBean book) {
        String writeType = book.getWriteType();
        if (TextUtils.isEmpty(writeType)) {
            return "";
        }
        return writeType + ": ";
    }

    private Observable<BaseNewBean<BookIntroduceListBean>> getAPIForBookListByTopType() {
        Observable<BaseNewBean<BookIntroduceListBean>> observable;
        if (303 == topType) {
            observable = EPocketHttpService.getEPocketUpdateCacheApi().getBookTopByNew(
                    pageIndex, PAGE_LIMIT
            );
        } else if (302 == topType) {
            categoryId = BookUtil.getDefaultCategory().getId();
            observable = EPocketHttpService.getEPocketUpdateCacheApi().getBookTopByHot(
                    categoryId,
                    pageIndex,
                    PAGE_LIMIT
            );
        } else {
            observable = EPocketHttpService.getEPocketUpdateCacheApi().getBookTopByMore(
                    pageIndex, PAGE_LIMIT
            );
        }
        return observable;
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

        @Override
        public void call(List<CommonDataItem> dataItemList) {
            // On page 1 the accumulated list is emptied before appending, so a refresh replaces
            // the rows rather than extending them.
            if (pageIndex == 1) {
                BookTopPresenter.this.dataItemList.clear();
            }
            // The page advances even when the page came back empty.
            pageIndex++;
            if (ListUtils.isEmpty(dataItemList)) {
                view.setCanLoadMore(false);
            } else {
                // With 35 books, page 1 returns 20 rows and load-more stays on; page 2 returns 15,
                // fewer than 20, so load-more ends with 35 rows shown.
                if (dataItemList.size() < PAGE_LIMIT) {
                    view.setCanLoadMore(false);
                } else {
                    view.setCanLoadMore(true);
                }
                BookTopPresenter.this.dataItemList.addAll(dataItemList);
            }
            // The whole accumulated list goes to the view each time, not just the new page.
            view.showBookList(BookTopPresenter.this.dataItemList);
            view.hideLoading();
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            // Loading state is cleared first on both error paths; a NetworkConnectionException
            // gets the network view, anything else a message built by ErrorMessageFactory.
            view.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                view.showNetworkErrorView();
            } else {
                view.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
