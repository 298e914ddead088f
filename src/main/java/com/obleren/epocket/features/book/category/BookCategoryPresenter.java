/*
 * Drives a paged book list filtered by catalog category and book type. Category and type changes,
 * refreshes and first-page loads all reset the collected rows and the page counter, then call
 * loadBookNextPage. That method requests 20 books per page, turns them into list rows on an io
 * thread and hands the rows to the success or error action on the main thread. Those actions grow
 * the shared row list, advance pageIndex and tell the view whether more pages exist. No request is
 * sent until setCurrentCategory has supplied a category, and destroy must be the last call.
 */
package com.obleren.epocket.features.book.category;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BookCategoryPresenter implements BookCategoryContract.Presenter {

    private final BookCategoryContract.View view;

    /**
     * Rows from every page loaded so far; each result callback passes the whole list to the view.
     */
    private List<CommonDataItem> dataItemList;
    private SubscriptionList subscriptionList;
    private Subscription bookListSubscription;

    /**
     * 1-based number of the next page to request; it advances only after a page loads
     * successfully.
     */
    private int pageIndex;

    /**
     * Type list that showTypeInfo receives; null until getDefaultBookType has run for a category.
     */
    private BookTypeListBean mBookTypeListBean;
    /**
     * Selected type filter; when it is null the request sends no type id.
     */
    private BookTypeBean mBookType;

    private List<BookTypeListBean> mBookTypeList;
    private DepartmentBean currentCategory;

    public BookCategoryPresenter(BookCategoryContract.View view) {
        Preconditions.checkNotNull(view);
        this.view = view;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        DepartmentBean defaultCategory = BookUtil.getDefaultCategory();

        // getDefaultBookType walks this list, so start must run before the first category change.
        mBookTypeList = EPocketConfigRepository.getInstance().getBookTypeList();
        // Restores the type chosen earlier, which getValidBookType later looks for in the
        // category's type list.
        mBookType = EPocketStorage.getInstance().getObjectForKey("KEY_LAST_BOOK_TYPE", BookTypeBean.class);

        view.initBookDepartmentList(EPocketConfigRepository.getInstance().getBookCatalogList(), defaultCategory);
        view.showTypeInfo(mBookTypeListBean, mBookType);
        // This sends no request unless a category was already set, because start itself never
        // assigns currentCategory.
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        // loadBookNextPage adds each request to this list, so no load may follow destroy.
        subscriptionList = null;
    }

    //加载数据的第一页
    @Override
    public void loadBookFirstPage() {
        // Same reset as loadData: a fresh row list, page 1, then the shared loader.
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void loadBookNextPage() {
        // Cancels the previous page request so a late response cannot append rows to a list that
        // was just reset.
        if (bookListSubscription != null) {
            bookListSubscription.unsubscribe();
        }
        if(currentCategory == null){
            return;
        }
        // Asks for page pageIndex with a fixed size of 20, the same number DefaultSuccessAction
        // compares against to decide whether more pages exist.
        Subscription currentBookListSubscription = EPocketHttpService.getEPocketUpdateCacheApi()
                .getBookListByCategoryName(currentCategory.getId(), pageIndex, 20, mBookType == null ? null : mBookType.getTypeId())
                .lift(new OperatorNewRequestMap<>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BookIntroduceListBean, BookIntroduceListBean>() {
                    @Override
                    public BookIntroduceListBean call(BookIntroduceListBean bookIntroduceListBean) {
                        return bookIntroduceListBean;
                    }
                }).observeOn(Schedulers.io())
                .map(new Func1<BookIntroduceListBean, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(BookIntroduceListBean bookIntroduceListBean) {
                        // Row building runs on an io thread; a missing or empty book list gives an
                        // empty row list, which the success action treats as the last page.
                        List<CommonDataItem> dataItemList = new ArrayList<>();
                        if (bookIntroduceListBean == null || ListUtils.isEmpty(bookIntroduceListBean.getBooks())) {
                            return dataItemList;
                        }
                        for (BookIntroduceBean bean : bookIntroduceListBean.getBooks()) {
                            CommonDataItem item = new CommonDataItem(R.layout.item_book_list);
                            item.bindView(R.id.iv_book_image, bean.getCoverImage());
                            item.bindView(R.id.tv_book_name, BookUtil.getBookName(bean.getCnTitle(), bean.getEnTitle()));
                            // Prefixes the author with the write type, e.g. write type
                            // "Translator" gives "Translator: " before the author, and an empty
                            // write type gives the author alone.
                            item.bindView(R.id.tv_book_author, getWriteType(bean) + bean.getAuthor());
                            item.bindView(R.id.tv_book_publisher, bean.getPress());
                            item.setTag(bean);
                            dataItemList.add(item);
                        }
                        return dataItemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
        // Kept on its own so the next page request can cancel it, and in the list so destroy can
        // cancel it.
        bookListSubscription = currentBookListSubscription;
        subscriptionList.add(currentBookListSubscription);
    }

    /**
     * Returns "" for a null or empty write type; otherwise it returns the type followed by ": ".
     */
    private String getWriteType(BookIntroduceBean bean) {
        String result = bean.getWriteType();
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result + ": ";
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

        @Override
        public void call(List<CommonDataItem> viewModels) {
            if (pageIndex == 1) {
                dataItemList.clear();
            }
            // Incremented before the size check, so after page 1 succeeds the next request is for
            // page 2.
            pageIndex++;
            if (ListUtils.isEmpty(viewModels)) {
                view.setCanLoadMore(false);
            } else {
                // A short page ends paging: 20 rows keep load-more on, 7 rows turn it off, and an
                // empty page turns it off without adding any rows.
                if (viewModels.size() < 20) {
                    view.setCanLoadMore(false);
                } else {
                    view.setCanLoadMore(true);
                }
                dataItemList.addAll(viewModels);
            }
            view.showBookList(dataItemList);
            view.hideLoading();
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable e) {
            // pageIndex stays unchanged, so the next load retries the same page; on page 1 the
            // view is shown an empty list.
            if (pageIndex == 1) {
                dataItemList.clear();
            }
            view.showBookList(dataItemList);
            view.hideLoading();
            view.showError(ErrorMessageFactory.create(e));
        }
    }

    @Override
    public void setCurrentCategory(DepartmentBean last, DepartmentBean current) {
        // Compares references, so an equal but distinct category object still triggers a reload.
        if (currentCategory == current) {
            return;
        }
        BookUtil.storeLastCategory(current);
        view.showCategoryInfo(last, current);
        //设置当前的类别id
        currentCategory = current;
        // currentCategory must be set first, because getDefaultBookType matches entries against
        // its id.
        mBookType = getDefaultBookType();
        view.showTypeInfo(mBookTypeListBean, mBookType);

        // Same reset as loadData, done after the type is chosen so the first request carries the
        // new type id.
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void setCurrentType(BookTypeBean bookTypeBean) {
        // The type is taken as given, without checking it against the category's type list; a null
        // type removes the filter.
        mBookType = bookTypeBean;
        BookUtil.storeLastBookType(mBookType);

        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showTypeInfo(mBookTypeListBean, mBookType);
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // isRefresh is not read; every call restarts from page 1.
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    /**
     * The remembered type wins if the current category's list contains it; otherwise the entry
     * with category id -1 is the fallback and gives the remembered type from its own list, or its
     * first type. Example: remembered type 5, category list 3 and 4, fallback list 7 and 8 gives
     * type 7, and mBookTypeListBean becomes the fallback entry.
     */
    private BookTypeBean getDefaultBookType() {
        BookTypeBean lastBookType = null;
        BookTypeListBean defaultCategoryTypeList = null;
        for (BookTypeListBean bean : mBookTypeList) {
            // Entries with an empty type list are skipped in both branches.
            if (bean.getCategoryId() == -1 && !ListUtils.isEmpty(bean.getCategoryTypeList())) {
                lastBookType = getValidBookType(bean.getCategoryTypeList());
                if (lastBookType == null) {
                    lastBookType = bean.getCategoryTypeList().get(0);
                }
                //设置默认的categoty list
                defaultCategoryTypeList = bean;
                continue;
            }
            if (bean.getCategoryId() == currentCategory.getId() && !ListUtils.isEmpty(bean.getCategoryTypeList())) {
                // Set even when no match follows; the fallback assignment after the loop then
                // overwrites it.
                mBookTypeListBean = bean;
                BookTypeBean browsedBookType = getValidBookType(bean.getCategoryTypeList());
                if (browsedBookType != null) {
                    return browsedBookType;
                }
            }
        }
        // Reached when no category entry held the remembered type; both values stay null if there
        // is no usable -1 entry.
        mBookTypeListBean = defaultCategoryTypeList;
        return lastBookType;
    }

    /**
     * Returns the list's own instance whose type id equals mBookType's, or null when there is no
     * remembered type or no match.
     */
    private BookTypeBean getValidBookType(List<BookTypeBean> list) {
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        if (mBookType != null) {
            for (BookTypeBean bean : list) {
                if (bean.getTypeId() == mBookType.getTypeId()) {
                    return bean;
                }
            }
        }
        //找不到合法数据
        return null;
    }
}
