/*
 * Drives a favourites list screen: loadData resets paging, then loadNextPage picks one data source
 * per menu category and turns its records into single-row list items for the view. Guide,
 * literature, drug, book and medical-record favourites come from remote API calls and are
 * requested only when a user is logged in. Inspection-manual and measure-tool favourites try a
 * cloud sync on page one, then page through a local database. Results reach the view on the main
 * thread through DefaultSuccessAction, which appends to the shared dataList and advances
 * pageIndex, or through DefaultErrorAction. Every request is kept in subscriptionList, so a reload
 * or destroy cancels pending ones.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.favourate.model.BookFavListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogListBean;
import com.obleren.epocket.features.guide.model.GuideNewVo;
import com.obleren.epocket.features.guide.model.GuideVoListBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;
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

public class FavListPresenter implements FavListContract.Presenter {
    /**
     * Receives every loading, empty, error, login and list update; the constructor rejects null.
     */
    private FavListContract.View favListView;
    /**
     * Fixed for the presenter's life. It selects which request loadNextPage issues and, for local
     * favourites, how each stored row is resolved to a title.
     */
    private MenuCategory menuCategory;
    /**
     * Holds every in-flight request, so loadData can cancel stale pages with clear() and destroy
     * can cancel everything. After destroy it is null, so no loading method may be called again.
     */
    private SubscriptionList subscriptionList;
    /**
     * Read in start() and passed to the local favourite queries, so start must run before any
     * local page is loaded.
     */
    private int userId;
    /**
     * One-based number of the next page to request. loadData sets it to 1 and DefaultSuccessAction
     * increments it after each delivered page.
     */
    private int pageIndex;
    /**
     * Sent to both remote and local queries, then compared with the returned row count to decide
     * whether more pages exist.
     */
    private int pageSize;
    /**
     * Items accumulated across pages and handed in full to the view on each success; loadData
     * replaces it with a new list.
     */
    private List<CommonDataItem> dataList;

    public FavListPresenter(FavListContract.View favListView, MenuCategory menuCategory) {
        this.favListView = Preconditions.checkNotNull(favListView);
        this.menuCategory = Preconditions.checkNotNull(menuCategory);
        subscriptionList = new SubscriptionList();
    }

    /**
     * Caches the current user id before the first load, so the local queries that read it see the
     * logged-in user.
     */
    @Override public void start() {
        this.userId = UserRepository.getInstance().getUserId();

        loadData(true);
    }

    @Override public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    /**
     * Resets to page 1 with a page size of 20 and a fresh list. It cancels pending requests so an
     * old page cannot append to the new list, shows the loading state, then fetches the first
     * page.
     */
    @Override public void loadData(boolean pullToRefresh) {
        pageSize = 20;
        dataList = new ArrayList<>();
        pageIndex = 1;
        subscriptionList.clear();
        favListView.showLoading();
        favListView.hideNetworkErrorView();
        loadNextPage();
    }

    /**
     * Dispatches to the request for the current category. A category not listed here loads nothing
     * and leaves the loading state shown.
     */
    @Override public void loadNextPage() {
        switch (menuCategory) {
            case MENU_CATEGORY_GUIDE:
                requestGuideData();
                break;
            case MENU_CATEGORY_LITERATURE:
                requestLiteratureData();
                break;
            case MENU_CATEGORY_DRUG:
                requestDrugData();
                break;
            case MENU_CATEGORY_BOOK:
                requestBookFavData();
                break;
            case MENU_CATEGORY_MEDICAL_RECORD: // 医案收藏
                requestMedicalCaseFavData();
                break;
            case MENU_CATEGORY_INSPECTION_MANUAL: // 检验手册收藏
                requestTestFavData();
                break;
            case MENU_CATEGORY_MEASURE_TOOL: // 量化工具收藏
                requestCalculateFavData();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes one drug favourite remotely. On success the whole list reloads from page 1; on
     * failure a toast shows the error and the list is left as it was.
     */
    @Override public void deleteDrugFavorite(int favId) {
        subscriptionList.add(EPocketHttpService.getEPocketApi().deleteDrugFavourite(favId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override public void call(Object json) {
                        loadData(true);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * For inspection-manual favourites, page 1 runs the cloud sync and then reads the local page.
     * Later pages skip the sync and read the local database directly.
     */
    private void requestTestFavData() {
        // 第一页首先进行云同步
        Observable<List<FavBean>> requestTestFavObservable;
        if (pageIndex == 1) {
            // A failed sync is turned into a normal emission, so the local page is still read and
            // shown. The flatMap ignores the boolean either way.
            requestTestFavObservable = FavSyncManager.getInstance().requestSyncTest()
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override public Observable<? extends Boolean> call(Throwable throwable) {
                            // 同步出错直接进行本地查询
                            return Observable.just(true);
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() { // 同步完成后查询本地显示
                        @Override public Observable<List<FavBean>> call(Boolean syncSuccess) {
                            return FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
                        }
                    });
        } else { // 非第一页直接本地分页读取
            requestTestFavObservable = FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
        }
        processForLocalFavList(requestTestFavObservable);
    }

    /**
     * Follows the same sync-then-local flow as requestTestFavData, but uses the calculator sync
     * for measure-tool favourites.
     */
    private void requestCalculateFavData() {
        // 第一页首先进行云同步
        Observable<List<FavBean>> requestCalculateFavObservable;
        if (pageIndex == 1) {
            requestCalculateFavObservable = FavSyncManager.getInstance().requestSyncCalculate()
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override public Observable<? extends Boolean> call(Throwable throwable) {
                            // 同步出错直接进行本地查询
                            return Observable.just(true);
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<List<FavBean>>>() { // 同步完成后查询本地显示
                        @Override public Observable<List<FavBean>> call(Boolean syncSuccess) {
                            return FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
                        }
                    });
        } else { // 非第一页直接本地分页读取
            requestCalculateFavObservable = FavDBController.getInstance().getFavListByProductById(userId, menuCategory.getProductId(), pageSize, pageIndex);
        }
        processForLocalFavList(requestCalculateFavObservable);
    }

    /**
     * Without a logged-in user, checkLoginStatus shows the login view and no request is made.
     */
    private void requestBookFavData() {
        if (!checkLoginStatus()) {
            return;
        }
        // After lift, map runs on the io scheduler and builds one title row per book, keeping the
        // book bean as the item's tag. A null or empty response yields an empty list, which
        // DefaultSuccessAction turns into the empty view and the end of paging.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getBookFavList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<BookFavListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<BookFavListBean, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(BookFavListBean bookFavListBean) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (bookFavListBean != null && !ListUtils.isEmpty(bookFavListBean.getBooks())) {
                            for (BookIntroduceBean bookIntroduceBean : bookFavListBean.getBooks()) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_fav_list);
                                commonDataItem.bindView(com.obleren.R.id.tv_title, BookUtil.getBookName(bookIntroduceBean.getCnTitle(), bookIntroduceBean.getEnTitle()));
                                commonDataItem.setTag(bookIntroduceBean);
                                list.add(commonDataItem);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Remote medical-case favourites follow the same flow as the book request, titled by the case
     * name and tagged with the case.
     */
    private void requestMedicalCaseFavData() {
        if (!checkLoginStatus()) {
            return;
        }
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getMedicalCaseCollections(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<MedicalCaseCollections>()).subscribeOn(Schedulers.io())
                .map(new Func1<MedicalCaseCollections, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(MedicalCaseCollections medicalCaseCollections) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (medicalCaseCollections != null && !ListUtils.isEmpty(medicalCaseCollections.getMedicalCases())) {
                            for (MedicalCase medicalCase : medicalCaseCollections.getMedicalCases()) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_fav_list);
                                commonDataItem.bindView(com.obleren.R.id.tv_title, medicalCase.getMedicalName());
                                commonDataItem.setTag(medicalCase);
                                list.add(commonDataItem);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Hides the loading, network-error and empty views before the login check, so a remote request
     * runs with no spinner shown. Returns false and shows the login view when no user is logged
     * in; otherwise it hides the login view and returns true.
     */
    private boolean checkLoginStatus() {
        favListView.hideLoading();
        favListView.hideNetworkErrorView();
        favListView.hideEmptyView();
        if (!UserRepository.getInstance().isLogin()) {
            favListView.showLogin();
            return false;
        } else {
            favListView.hideLogin();
            return true;
        }
    }

    /**
     * Turns a page of local favourite rows into list items on the io scheduler by resolving each
     * row through the local product data. It then delivers the items together with the raw row
     * count.
     */
    private void processForLocalFavList(Observable<List<FavBean>> favObservable) {
        // A one-element array lets the anonymous map record the raw row count and the success
        // action read it later. For an empty page it stays 0, which ends paging.
        final int[] rawSize = new int[1];
        subscriptionList.add(favObservable
                .map(new Func1<List<FavBean>, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(List<FavBean> favBeans) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (ListUtils.isEmpty(favBeans)) {
                            return list;
                        }
                        rawSize[0] = favBeans.size();
                        ProductColumnVO columnVO;
                        // Duplicates are tracked by item id within this page only, so an item
                        // repeated on a later page is shown again. Skipped rows still count
                        // toward the page size that DefaultSuccessAction checks.
                        List<String> shownItemIds = new ArrayList<>();
                        for (FavBean bean : favBeans) {
                            columnVO = null;
                            int itemId = bean.getItemId();
                            String lable = bean.getFavLable();
                            // Each row is resolved by category: book and medical-record rows are
                            // built from the stored label and id, while inspection-manual and
                            // measure-tool rows are looked up by item id.
                            switch (menuCategory) {
                                case MENU_CATEGORY_BOOK:
                                    columnVO = FavSyncManager.bookfavEntity2ProductColumn(lable, itemId);
                                    break;
                                case MENU_CATEGORY_INSPECTION_MANUAL:
                                    // Each row triggers its own local lookup, which is one reason
                                    // this map must stay off the main thread.
                                    columnVO = FavSyncManager.testLocalItemsToProductColumn(TestDbController.getInstance().getTestLocalByItemId(itemId));
                                    break;
                                case MENU_CATEGORY_MEASURE_TOOL:
                                    columnVO = FavSyncManager.calculatorNewToProductColumn(CalculatorDBController.getInstance().getCalculatorByID(itemId));
                                    break;
                                case MENU_CATEGORY_MEDICAL_RECORD:
                                    columnVO = FavSyncManager.medclipfavEntity2ProductColumn(lable, itemId);
                                    break;
                                default:
                                    break;
                            }
                            // 跳过无法解析和重复的收藏项
                            if (columnVO == null || shownItemIds.contains(String.valueOf(columnVO.getItemID()))) {
                                continue;
                            } else {
                                shownItemIds.add(String.valueOf(columnVO.getItemID()));
                            }
                            CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_fav_list);
                            commonDataItem.bindView(com.obleren.R.id.tv_title, columnVO.getTitle());
                            commonDataItem.setTag(columnVO);
                            list.add(commonDataItem);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(rawSize), new DefaultErrorAction()));
    }

    /**
     * 指南收藏
     */
    private void requestGuideData() {
        if (!checkLoginStatus()) {
            return;
        }
        // Each guide item shows the guide name and, in the content row, the year followed by the
        // organization. A null organization passes through convertNullToString before it is
        // appended.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getGuideCollectList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<GuideVoListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<GuideVoListBean, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(GuideVoListBean guideVoListBean) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (guideVoListBean != null && !ListUtils.isEmpty(guideVoListBean.getGuideVoList())) {
                            for (GuideNewVo guide : guideVoListBean.getGuideVoList()) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_fav_list);
                                commonDataItem.bindView(com.obleren.R.id.tv_title, guide.getGuideName());
                                String content = guide.getYear() + StringUtils.convertNullToString(guide.getOrganization());
                                commonDataItem.bindView(com.obleren.R.id.tv_content, content, !TextUtils.isEmpty(content));
                                // The tag is a column object built from the guide id, the name and
                                // the same year-plus-organization text shown in the row.
                                commonDataItem.setTag(new ProductColumnVO(6, guide.getId(), guide.getGuideName(),
                                        guide.getYear() + StringUtils.convertNullToString(guide.getOrganization())));
                                list.add(commonDataItem);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * 文献资料
     */
    private void requestLiteratureData() {
        if (!checkLoginStatus()) {
            return;
        }
        // Each literature item is titled by the Chinese title, or by the English title when the
        // Chinese one is empty. Its content row is the publish time followed by the journal title.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getLiteratureCollectList(pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<LiteratureListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<LiteratureListBean, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(LiteratureListBean literatureListBean) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (literatureListBean != null && !ListUtils.isEmpty(literatureListBean.getLiteratureVoList())) {
                            for (LiteratureBean literatureBean : literatureListBean.getLiteratureVoList()) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_fav_list);

                                String title = literatureBean.getChineseTitle();
                                if (TextUtils.isEmpty(literatureBean.getChineseTitle())) {
                                    title = literatureBean.getEnglishTitle();
                                }
                                commonDataItem.bindView(com.obleren.R.id.tv_title, title);
                                String content = literatureBean.getPublishTime() + StringUtils.convertNullToString(literatureBean.getJournalTitle());
                                commonDataItem.bindView(com.obleren.R.id.tv_content, content, !TextUtils.isEmpty(content));
                                // The tag carries exactly the title and content that were bound to
                                // the row.
                                commonDataItem.setTag(
                                        new ProductColumnVO(4, literatureBean.getId(), title, content));
                                list.add(commonDataItem);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * 药品收藏夹
     */
    private void requestDrugData() {
        if (!checkLoginStatus()) {
            return;
        }
        // Drug favourite catalogs come from one call with no page arguments, so this path neither
        // reads nor advances pageIndex or dataList.
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi().getDrugFavoriteList()
                .lift(new OperatorNewRequestMap<DrugFavCatalogListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<DrugFavCatalogListBean, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(DrugFavCatalogListBean favDrugListBean) {
                        List<CommonDataItem> list = new ArrayList<>();
                        if (favDrugListBean != null && !ListUtils.isEmpty(favDrugListBean.getDrugFavoriteVoList())) {
                            for (DrugFavCatalogBean drugfav : favDrugListBean.getDrugFavoriteVoList()) {
                                // Uses the drug layout, which adds a count view beside the title.
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_favorite_drug);
                                commonDataItem.bindView(com.obleren.R.id.tv_title, drugfav.getTitle());
                                commonDataItem.bindView(R.id.tv_count, drugfav.getCount());
                                commonDataItem.setTag(drugfav);
                                list.add(commonDataItem);
                            }
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    // Shows this response directly instead of appending it, and always turns
                    // load-more off because the list is not paged.
                    @Override public void call(List<CommonDataItem> favList) {
                        if (ListUtils.isEmpty(favList)) {
                            favListView.showEmptyView();
                        } else {
                            favListView.hideEmptyView();
                        }
                        favListView.showFavList(favList);
                        favListView.hideLoading();
                        favListView.setCanLoadMore(false);
                    }
                }, new DefaultErrorAction()));
    }

    /**
     * Shared success handler for the paged requests. It builds the full list from all pages loaded
     * so far and pushes it to the view each time.
     */
    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        /**
         * Raw row count from processForLocalFavList, or null for remote lists, where the item
         * count is used instead.
         */
        private final int[] rawSize;

        DefaultSuccessAction() {
            this(null);
        }

        DefaultSuccessAction(int[] rawSize) {
            this.rawSize = rawSize;
        }

        @Override public void call(List<CommonDataItem> events) {
            // Only page 1 replaces existing items; each later page appends.
            if (pageIndex == 1) {
                dataList.clear();
            }
            pageIndex++;
            dataList.addAll(events);
            favListView.showFavList(dataList);
            favListView.hideLoading();
            if (ListUtils.isEmpty(dataList)) {
                favListView.showEmptyView();
            } else {
                favListView.hideEmptyView();
            }
            // Example: with a pageSize of 20, a local page of 20 rows with 3 skipped shows 17
            // items, but rawSize[0] is 20, so load-more stays on. A remote page of 12 items gives
            // 12 < 20 and turns it off. Exactly 20 keeps it on, so the next request may return an
            // empty page, which then turns it off.
            if ((rawSize != null ? rawSize[0] : events.size()) < pageSize) {
                favListView.setCanLoadMore(false);
            } else {
                favListView.setCanLoadMore(true);
            }
        }
    }

    /**
     * Shared failure handler. It shows the network-error view for NetworkConnectionException and a
     * message from ErrorMessageFactory otherwise. pageIndex is left unchanged, so the same page is
     * requested again on retry.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override public void call(Throwable throwable) {
            favListView.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                favListView.showNetworkErrorView();
            } else {
                favListView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
