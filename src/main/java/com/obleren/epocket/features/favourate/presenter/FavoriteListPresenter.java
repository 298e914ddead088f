/*
 * Loads the current user's favourites for one menu category, page by page, and hands them to the
 * view. start reads the user id and calls loadData, which resets paging to page 1 with 20 items
 * and dispatches through doRequestData; loadNextPage advances the page and dispatches again. Five
 * categories fetch from HTTP services; inspection manual and measure tool read the local
 * favourites table instead, syncing first on page 1. Every request maps its response to a
 * List<Object> and ends in the shared success and error actions, which read pageIndex at delivery
 * time to choose between refresh and append, and grow dataList.
 */
package com.obleren.epocket.features.favourate.presenter;

import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.favourate.model.BookFavListBean;
import com.obleren.epocket.features.guide.model.GuideVoListBean;
import com.obleren.epocket.features.literature.model.LiteratureGalleryListBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCollections;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 我的收藏列表
 */

public class FavoriteListPresenter implements FavoriteListContract.Presenter {
    /**
     * Receives every loading, empty, error and result callback, always on the Android main thread
     * because each chain uses observeOn(mainThread).
     */
    private FavoriteListContract.View favListView;
    /**
     * One-based page number of the most recent request; the value 1 means a fresh load, so results
     * replace the list instead of being appended.
     */
    private int pageIndex;
    /**
     * Set to 20 only in loadData, so it stays 0 until loadData has run.
     */
    private int pageSize;

    /**
     * Tracks every request subscription so that loadData can cancel pending ones and destroy can
     * cancel all of them.
     */
    private SubscriptionList subscriptionList;
    private MenuCategory menuCategory;
    /**
     * Read only in start and used only by the local-database queries, so calling loadData before
     * start queries local favourites with user id 0.
     */
    private int userId;
    /**
     * Created in loadData, so loadData must run before any result is delivered; it holds every
     * item shown so far across pages.
     */
    private List<Object> dataList;

    public FavoriteListPresenter(FavoriteListContract.View view, MenuCategory menuCategory) {
        this.favListView = Preconditions.checkNotNull(view);
        this.menuCategory = Preconditions.checkNotNull(menuCategory);
        // Creating the list here rather than in start means destroy and loadData work even if
        // start was never called.
        this.subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        // The user id is read again on each start, so a restarted presenter picks up a user who
        // has changed since construction.
        userId = UserRepository.getInstance().getUserId();
        this.loadData(true);
    }

    @Override
    public void destroy() {
        // Once an RxJava SubscriptionList is unsubscribed it stays so, and any subscription added
        // later is unsubscribed at once; the check avoids repeating that work.
        if (subscriptionList != null && ! subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
    }

    @Override
    public void loadData(boolean init) {
        // clear unsubscribes the pending requests but leaves the list usable, so a stale page from
        // an earlier load cannot arrive after the paging state is reset.
        subscriptionList.clear();
        pageSize = 20;
        dataList = new ArrayList<>();
        pageIndex = 1;
        favListView.hideNetworkErrorView();
        // Paging state and dataList are reset before dispatch because the request builders read
        // pageIndex and pageSize directly.
        doRequestData();
    }

    @Override
    public void loadNextPage() {
        // The page number is advanced before the request, so pageIndex already names the page in
        // flight when the result arrives. A failed request steps it back.
        ++pageIndex;
        doRequestData();
    }

    private void doRequestData() {
        // A category without a case here issues no request, so neither result action runs and the
        // view keeps its current state.
        switch (menuCategory) {
            case MENU_CATEGORY_GUIDE:
                requestGuideData();
                break;
            case MENU_CATEGORY_BOOK:
                requestBookFavData();
                break;
            case MENU_CATEGORY_LITERATURE_GALLERY:
                requestLiteratureGalleryData();
                break;
            case MENU_CATEGORY_LITERATURE:
                requestLiteratureData();
                break;
            case MENU_CATEGORY_MEDICAL_RECORD:
                requestMedicalCaseFavData();
                break;
            case MENU_CATEGORY_INSPECTION_MANUAL:
                requestTestFavData();
                break;
            case MENU_CATEGORY_MEASURE_TOOL:
                requestCalculateFavData();
                break;
        }
    }

    /**
     * 获取诊疗指南收藏列表
     */
    private void requestGuideData() {
        // Guide favourites come from the cache-updating API, and the mapping runs on the io
        // scheduler.
        this.subscriptionList.add(
                EPocketHttpService.getEPocketUpdateCacheApi().getGuideCollectList(pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<GuideVoListBean>())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<GuideVoListBean, List<Object>>() {
                            @Override
                            public List<Object> call(GuideVoListBean guideVoListBean) {
                                List<Object> objectList = new ArrayList<>();
                                // A null body or an empty guide list yields an empty list, which
                                // the success action shows as the empty view on page 1 and
                                // otherwise ignores.
                                if (guideVoListBean != null && !ListUtils.isEmpty(guideVoListBean.getGuideVoList())) {
                                    objectList.addAll(guideVoListBean.getGuideVoList());
                                }
                                return objectList;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 获取图书收藏列表
     */
    private void requestBookFavData() {
        this.subscriptionList.add(
                EPocketHttpService.getEPocketUpdateCacheApi().getBookFavList(pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<BookFavListBean>())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<BookFavListBean, List<Object>>() {
                            @Override
                            public List<Object> call(BookFavListBean bookFavListBean) {
                                List<Object> objectList = new ArrayList<>();
                                // Same pattern as the guide request: a missing body or an empty
                                // book list becomes an empty result.
                                if (bookFavListBean != null && !ListUtils.isEmpty(bookFavListBean.getBooks())) {
                                    objectList.addAll(bookFavListBean.getBooks());
                                }
                                return objectList;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 获取临床文献收藏列表
     */
    private void requestLiteratureData() {
        this.subscriptionList.add(
                EPocketHttpService.getEPocketUpdateCacheApi().getLiteratureCollectList(pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<LiteratureListBean>())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<LiteratureListBean, List<Object>>() {
                            @Override
                            public List<Object> call(LiteratureListBean literatureListBean) {
                                List<Object> objectList = new ArrayList<>();
                                // A missing body or an empty literature list becomes an empty
                                // result, as in the other HTTP requests.
                                if (literatureListBean != null && !ListUtils.isEmpty(literatureListBean.getLiteratureVoList())) {
                                    objectList.addAll(literatureListBean.getLiteratureVoList());
                                }
                                return objectList;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 获取文献喜欢列表
     */
    private void requestLiteratureGalleryData() {
        this.subscriptionList.add(
                EPocketHttpService.getEPocketApi().getFavoriteLiteratureGalleryList(pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<LiteratureGalleryListBean>())
                        .map(new Func1<LiteratureGalleryListBean, List<Object>>() {
                            @Override
                            public List<Object> call(LiteratureGalleryListBean literatureGalleryListBean) {
                                List<Object> objectList = new ArrayList<>();
                                // Only a null image list is filtered here; an empty one passes
                                // through as an empty result, with the same effect.
                                if (literatureGalleryListBean != null && literatureGalleryListBean.getImages() != null) {
                                    objectList.addAll(literatureGalleryListBean.getImages());
                                } else {
                                    objectList = new ArrayList<>();
                                }
                                return objectList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 获取病例收藏列表
     */
    private void requestMedicalCaseFavData() {
        this.subscriptionList.add(
                EPocketHttpService.getEPocketUpdateCacheApi().getMedicalCaseCollections(pageIndex, pageSize)
                        .lift(new OperatorNewRequestMap<MedicalCaseCollections>())
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<MedicalCaseCollections, List<Object>>() {
                            @Override
                            public List<Object> call(MedicalCaseCollections medicalCaseCollections) {
                                List<Object> objectList = new ArrayList<>();
                                // A missing body or an empty case list gives an empty result, so
                                // page 1 then shows the empty view.
                                if (medicalCaseCollections != null && !ListUtils.isEmpty(medicalCaseCollections.getMedicalCases())) {
                                    objectList.addAll(medicalCaseCollections.getMedicalCases());
                                }
                                return objectList;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * 首页需要先同步，再读取本地化收藏
     */
    private void requestTestFavData() {
        // On page 1 the server favourites are synced first, and any sync error is replaced by true
        // so the local read still happens. Later pages read the local table directly. Inside
        // flatMap, pageIndex and pageSize are read when the sync finishes, not when the request
        // starts.
        this.processForLocalFavList(
                (pageIndex == 1) ?
                        FavSyncManager.getInstance().requestSyncTest()
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                                    @Override
                                    public Observable<? extends Boolean> call(Throwable throwable) {
                                        return Observable.just(true);
                                    }
                                })
                                .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() {
                                    @Override
                                    public Observable<List<FavBean>> call(Boolean aBoolean) {
                                        // The Boolean from the sync is ignored; only its
                                        // completion matters, so the local query sees the synced
                                        // rows.
                                        return FavDBController
                                                .getInstance()
                                                .getFavListByProductById(userId,
                                                        menuCategory.getProductId(), pageSize, pageIndex);
                                    }
                                }) :
                        FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex)
        );
    }

    /**
     * 首页需要先同步，再读取本地化收藏
     */
    private void requestCalculateFavData() {
        // Same sync-then-read sequence as requestTestFavData, but it syncs calculator favourites.
        this.processForLocalFavList(
                (pageIndex == 1) ?
                        FavSyncManager.getInstance().requestSyncCalculate()
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                                    @Override
                                    public Observable<? extends Boolean> call(Throwable throwable) {
                                        return Observable.just(true);
                                    }
                                })
                                .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() {
                                    @Override
                                    public Observable<List<FavBean>> call(Boolean aBoolean) {
                                        return FavDBController
                                                .getInstance()
                                                .getFavListByProductById(userId,
                                                        menuCategory.getProductId(), pageSize, pageIndex);
                                    }
                                }) :
                        FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex)
        );
    }

    /**
     * 处理收藏的本地化数据
     */
    private void processForLocalFavList(Observable<List<FavBean>> observable) {
        // Turns local favourite rows into ProductColumnVO items by looking up each row's itemId in
        // the matching local table. subscribeOn(io) keeps these per-row database lookups off the
        // main thread.
        this.subscriptionList.add(
                observable
                        .map(new Func1<List<FavBean>, List<Object>>() {
                            @Override
                            public List<Object> call(List<FavBean> favBeanList) {
                                List<Object> productColumnVOList = new ArrayList<>();
                                // A null or empty local result maps to an empty list, which the
                                // success action turns into the empty view on page 1.
                                if (ListUtils.isEmpty(favBeanList)) {
                                    return productColumnVOList;
                                }
                                for (FavBean favBean : favBeanList) {
                                    ProductColumnVO columnVO = null;
                                    int itemId = favBean.getItemId();
                                    // This method is reached only from requestTestFavData and
                                    // requestCalculateFavData, so these are the two categories
                                    // that arrive here.
                                    switch (menuCategory) {
                                        case MENU_CATEGORY_INSPECTION_MANUAL:
                                            columnVO = FavSyncManager.testLocalItemsToProductColumn
                                                    (TestDbController.getInstance().getTestLocalByItemId(itemId));
                                            break;
                                        case MENU_CATEGORY_MEASURE_TOOL:
                                            columnVO = FavSyncManager.calculatorNewToProductColumn
                                                    (CalculatorDBController.getInstance().getCalculatorByID(itemId));
                                            break;
                                    }
                                    // One entry is added per favourite row, so the output keeps
                                    // the database order and length.
                                    productColumnVOList.add(columnVO);
                                }
                                return productColumnVOList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
        );
    }

    /**
     * Page 1 replaces dataList and passes the whole list to the view; later pages append to
     * dataList and pass only the new items. An empty later page only hides loading. For example,
     * if page 3 comes back empty, pages 1 and 2 stay on screen, pageIndex stays 3, and the next
     * loadNextPage asks for page 4.
     */
    private class DefaultSuccessAction implements Action1<List<Object>> {
        @Override
        public void call(List<Object> infoBodys) {
            favListView.hideLoading();
            if (ListUtils.isEmpty(infoBodys)) {
                if (pageIndex == 1) {
                    favListView.showEmptyView();
                }
            } else {
                favListView.hideEmptyView();
                if (pageIndex == 1) {
                    // dataList is cleared here as well as reset in loadData, so repeating the
                    // page-1 result never duplicates rows.
                    dataList.clear();
                    dataList.addAll(infoBodys);
                    favListView.showResultsByRefresh(dataList);
                } else {
                    dataList.addAll(infoBodys);
                    favListView.showResultsByLoadMore(infoBodys);
                }
            }
        }
    }

    /**
     * A NetworkConnectionException shows the network error view. Any other error becomes a message
     * through ErrorMessageFactory. A failed later page steps pageIndex back so it is requested again.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            favListView.hideLoading();
            // Page 1 is never stepped back, so a failed first load leaves pageIndex at 1, and a
            // retry through loadData starts from there anyway.
            if (pageIndex > 1) {
                --pageIndex;
            }
            if (throwable instanceof NetworkConnectionException) {
                favListView.showNetworkErrorView();
            } else {
                favListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
