/*
 * Runs a paged search and pushes the results into a SearchAllView. A trimmed keyword goes either
 * to the online search API or to local drug, calculator or inspection databases. loadData resets
 * to page 1 and cancels pending requests. loadNextPage raises pageIndex and runs the same dispatch
 * in doSearch. Result lists reach the view on the main thread through ShowSearchResultAction or
 * DefaultErrorAction, and both record whether the finished search was offline so the next page can
 * skip the network check. Offline drug search steps through levels kept in mDrugSearchLevel, so
 * later pages reuse whichever level first gave results. All requests share one SubscriptionList,
 * which destroy releases.
 */
package com.obleren.epocket.features.search.presenter;

import android.text.TextUtils;

import com.AlvaTor.CheckInternet;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.search.model.CommonBeanArrayWrapper;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 搜索的Presenter实现
 */
public class SearchAllPresenter implements SearchContract.SearchAllPresenter {
    /**
     * Offline drug search levels. 0 means not yet decided for this keyword. 1 means the direct
     * Chinese search with the keyword found rows. 2 means the search with
     * DrugUtil.getChineseKeyWord of the keyword found rows. 3 means it fell back to
     * DrugUtil.searchByFunction.
     */
    private static final int DRUG_SEARCH_LEVEL0 = 0;
    private static final int DRUG_SEARCH_LEVEL1 = 1;
    private static final int DRUG_SEARCH_LEVEL2 = 2;
    private static final int DRUG_SEARCH_LEVEL3 = 3;
    /**
     * Key under which setSearchFilter puts the sort order in filterParams.
     */
    public static final String KEY_ORDER = "order";
    private SearchContract.SearchAllView searchAllView;
    /**
     * Rows shown so far. Page 1 replaces the contents and later pages append to them.
     */
    private List<SearchResultViewModel> searchResults;
    /**
     * Extra query parameters sent only by searchSingle. The map stays empty until setSearchFilter
     * replaces it.
     */
    private Map<String, String> filterParams;
    /**
     * Holds every running request. loadData clears it, which unsubscribes them, and destroy
     * unsubscribes it and sets it to null.
     */
    private SubscriptionList subscriptionList;
    private String searchKeyword;
    private String searchLabel;
    private final MenuCategory menuCategory;
    /**
     * Copied from isCurrentOfflineSearch when a result or error arrives. loadNextPage uses it to
     * allow paging with no network after an offline drug result.
     */
    private boolean isPreviousOfflineSearch;
    /**
     * doSearch sets this false, and only doSearchByOfflineDrug sets it true. It is read by
     * trackOfflineSearch and copied into isPreviousOfflineSearch.
     */
    private boolean isCurrentOfflineSearch;
    /**
     * Start time of the latest doSearch, used for the duration reported by trackOfflineSearch.
     */
    private long startTime;
    /**
     * One-based page number. The calculator and inspection queries receive pageIndex - 1, while
     * the drug queries receive pageIndex unchanged.
     */
    private int pageIndex;
    private int pageSize;
    private String orderName;
    private boolean isDrugDbAvailable;
    /**
     * Compared against the DRUG_SEARCH_LEVEL constants. It is reset to 0 only when an offline drug
     * search starts on page 1, and set by the level methods as results come in.
     */
    private double mDrugSearchLevel;
    /**
     * Keyword actually sent to the drug database. The level-0 fallback can replace it with the
     * converted Chinese keyword.
     */
    private String drugRealSearchWord;
    private String filterName;
    /**
     * Pinyin of the keyword, computed before each offline drug search and passed to
     * DrugUtil.searchByChinese.
     */
    private String pinyinKeyWord;
    /**
     * startSearchKeyword sets this false, so the next refreshData call only re-enables it and
     * hides loading instead of reloading.
     */
    private boolean isCanRefresh = true;

    /**
     * The page size is fixed at 20. Drug database availability is read once here and kept for the
     * life of this presenter.
     */
    public SearchAllPresenter(SearchContract.SearchAllView searchAllView, MenuCategory menuCategory) {
        this.menuCategory = menuCategory;
        this.searchAllView = Preconditions.checkNotNull(searchAllView);
        searchResults = new LinkedList<>();
        pageSize = 20;
        subscriptionList = new SubscriptionList();
        isDrugDbAvailable = DrugDB.getInstance().isAvailable();
        filterParams = new HashMap<>();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        if (TextUtils.isEmpty(searchKeyword)) {
            searchAllView.showDefaultView();
            return;
        }

        // The emptied list is pushed at once so stale rows disappear while the new request loads.
        if (!ListUtils.isEmpty(searchResults)) {
            searchResults.clear();
            searchAllView.showResultsByRefresh(searchResults);
        }
        searchAllView.hidDefaultView();
        searchAllView.hideEmptyView();
        this.pageIndex = 1;
        searchAllView.showLoading();
        // The list is null after destroy.
        if (subscriptionList != null) {
            subscriptionList.clear();
        }
        doSearch();
    }

    /**
     * A null menuCategory or MENU_CATEGORY_ALL runs the all-category search, and any other
     * category runs the single-category search. Resetting the offline flag here means only the
     * offline drug path marks a search as offline.
     */
    private void doSearch() {
        isCurrentOfflineSearch = false;
        startTime = System.currentTimeMillis();
        if (menuCategory != null && MenuCategory.MENU_CATEGORY_ALL != menuCategory) {
            doSearchSingle();
        } else {
            doSearchAll();
        }
    }

    /**
     * The drug, measure tool and inspection categories always search their local databases, even
     * when online. Other categories need the network; without it they show the error banner and
     * stop loading with no results.
     */
    private void doSearchSingle() {
        if (isOfflineMenuCategory(menuCategory)) {
            doSearchByOfflineSingle();
        } else if (isNetworkAvailable()) {
            searchAllView.hideNetworkErrorView();
            searchSingle();
        } else {
            showNotNetWorkBannerIfNeeded();
            searchAllView.hideLoading();
        }
    }

    /**
     * When the all-category search has no network, it falls back to the offline drug database
     * rather than showing nothing.
     */
    private void doSearchAll() {
        if (isNetworkAvailable()) {
            searchAllView.hideNetworkErrorView();
            searchAll();
        } else {
            showNotNetWorkBannerIfNeeded();
            doSearchByOfflineDrug();
        }
    }

    /**
     * Only reached for the three categories that isOfflineMenuCategory accepts, so the default
     * branch does not occur from doSearchSingle.
     */
    private void doSearchByOfflineSingle() {
        switch (menuCategory) {
            case MENU_CATEGORY_DRUG:
                doSearchByOfflineDrug();
                break;
            case MENU_CATEGORY_MEASURE_TOOL:
                doSearchByOfflineMeasureTool();
                break;
            case MENU_CATEGORY_INSPECTION_MANUAL:
                doSearchByOfflineInspectionManual();
                break;
            default:
                break;
        }
    }

    /**
     * Pinyin for the keyword is computed on the computation scheduler. On the main thread it is
     * then stored, and the database query for the current level starts. The level is reset only on
     * page 1, so a new keyword detects its level again while later pages keep the level found. If
     * the drug database is unavailable, this only hides loading, with no empty view.
     */
    private void doSearchByOfflineDrug() {
        if (isDrugDbAvailable) {
            isCurrentOfflineSearch = true;
            if(pageIndex == 1) mDrugSearchLevel = 0;
            drugRealSearchWord = searchKeyword;
            subscriptionList.add(DrugUtil.getPinyin(drugRealSearchWord, 0L).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>(){
                @Override
                public void onNext(String pinyin) {
                    super.onNext(pinyin);
                    pinyinKeyWord = pinyin;
                    searchOfflineDrug();
                }
            }));
        } else {
            searchAllView.hideLoading();
        }
    }

    /**
     * Local calculator search on the IO scheduler, shown through the shared result and error
     * actions.
     */
    private void doSearchByOfflineMeasureTool() {
        subscriptionList.add(getOfflineMeasureToolData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(), new DefaultErrorAction()));
    }

    /**
     * Local inspection manual search on the IO scheduler, shown through the shared result and
     * error actions.
     */
    private void doSearchByOfflineInspectionManual() {
        subscriptionList.add(getOfflineInspectionManualData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(), new DefaultErrorAction()));
    }

    private boolean isNetworkAvailable() {
        return CheckInternet.getInstance(EPocketApplicationDelegate.getInstance()).checkInternet();
    }

    /**
     * Runs the drug query that getOfflineDrugData builds for the current level, off the main
     * thread.
     */
    private void searchOfflineDrug() {
        subscriptionList.add(getOfflineDrugData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(), new DefaultErrorAction()));
    }

    @Override
    public void loadNextPage() {
        if (isNetworkInterrupt()) {
            searchAllView.showNetworkErrorToast();
            searchAllView.hideLoading();
            return;
        }
        pageIndex++;
        doSearch();
    }

    private boolean isNetworkInterrupt() {
        return !isNetworkAvailable() && !isPreviousOfflineSearch;
    }

    @Override
    public void startSearchKeyword(boolean isSearch, SearchKeyword keyword) {
        isCanRefresh = false;
        if (keyword == null || TextUtils.isEmpty(keyword.getKeyword())) {
            searchResults.clear();
            searchAllView.showDefaultView();
        } else {
            String newSearchKeyword = keyword.getKeyword().trim();
            if (!ListUtils.isEmpty(searchResults) && newSearchKeyword.equals(searchKeyword)) {
                return;
            }
            searchKeyword = newSearchKeyword;
            searchLabel = keyword.getLabel();
            searchAllView.hideEmptyView();
            searchAllView.hideNetworkErrorView();
            loadData(true);
        }
    }

    @Override
    public void refreshData() {
        if (isCanRefresh) {
            loadData(true);
        } else {
            isCanRefresh = true;
            searchAllView.hideLoading();
        }
    }

    private void showNotNetWorkBannerIfNeeded() {
        searchAllView.showNetworkErrorView();
    }

    private Observable<List<SearchResultViewModel>> getOfflineMeasureToolData() {
        // Reads one zero-based page of calculators. An empty or null list maps to an empty list,
        // not null. Each row becomes an offline, non-all-search model with action "calculator".
        // The read flag is looked up last because the lookup receives the filled model.
        return CalculatorDBController.getInstance().findCalculatorByKeyword(searchKeyword, pageIndex - 1, pageSize)
                .map(new Func1<List<CalculatorBean>, List<SearchResultViewModel>>() {
                    @Override
                    public List<SearchResultViewModel> call(List<CalculatorBean> calculatorBeans) {
                        List<SearchResultViewModel> searchResultViewModelList = new LinkedList<>();
                        if (ListUtils.isEmpty(calculatorBeans)) {
                            return searchResultViewModelList;
                        }
                        for (CalculatorBean calculatorBean : calculatorBeans) {
                            SearchResultViewModel searchResultViewModel = new SearchResultViewModel();
                            searchResultViewModel.setSdType(menuCategory.getCategoryName());
                            searchResultViewModel.setAction("calculator");
                            searchResultViewModel.setId(String.valueOf(calculatorBean.getID()));
                            searchResultViewModel.setTitle(calculatorBean.getTitle());
                            searchResultViewModel.setKeyword(searchKeyword);
                            searchResultViewModel.setOffline(true);
                            searchResultViewModel.setAllSearch(false);
                            searchResultViewModel.setRead(UserRecordRepository.getInstance()
                                    .isExistSearchReadRecordByElement(searchResultViewModel));
                            searchResultViewModelList.add(searchResultViewModel);
                        }
                        return searchResultViewModelList;
                    }
                });
    }

    private Observable<List<SearchResultViewModel>> getOfflineInspectionManualData() {
        // Same mapping as the calculator search, but it reads the inspection table, uses the item
        // id, and sets action "inspection".
        return TestDbController.getInstance().findTestBySearchKey(searchKeyword, pageIndex - 1, pageSize)
                .map(new Func1<List<TestLocalBean>, List<SearchResultViewModel>>() {
                    @Override
                    public List<SearchResultViewModel> call(List<TestLocalBean> testLocalBeans) {
                        List<SearchResultViewModel> searchResultViewModelList = new LinkedList<>();
                        if (ListUtils.isEmpty(testLocalBeans)) {
                            return searchResultViewModelList;
                        }
                        for (TestLocalBean testLocalBean : testLocalBeans) {
                            SearchResultViewModel searchResultViewModel = new SearchResultViewModel();
                            searchResultViewModel.setSdType(menuCategory.getCategoryName());
                            searchResultViewModel.setAction("inspection");
                            searchResultViewModel.setId(String.valueOf(testLocalBean.getItemID()));
                            searchResultViewModel.setTitle(testLocalBean.getTitle());
                            searchResultViewModel.setKeyword(searchKeyword);
                            searchResultViewModel.setOffline(true);
                            searchResultViewModel.setAllSearch(false);
                            searchResultViewModel.setRead(UserRecordRepository.getInstance()
                                    .isExistSearchReadRecordByElement(searchResultViewModel));
                            searchResultViewModelList.add(searchResultViewModel);
                        }
                        return searchResultViewModelList;
                    }
                });
    }

    private Observable<List<SearchResultViewModel>> getOfflineDrugData() {
        // Keywords that are only English or numbers search by English name first, and fall back to
        // a function search on the same page when that returns nothing.
        if (DrugUtil.isEnglishOrNumber(drugRealSearchWord)) {
            return DrugUtil.searchByEnglish(drugRealSearchWord, pageIndex)
                    .map(new SearchResultBeanMap(searchKeyword,menuCategory))
                    .flatMap(new Func1<List<SearchResultViewModel>, Observable<List<SearchResultViewModel>>>() {
                        @Override
                        public Observable<List<SearchResultViewModel>> call(List<SearchResultViewModel> searchResultViewModels) {
                            if (ListUtils.isEmpty(searchResultViewModels)) {
                               return DrugUtil.searchByFunction(drugRealSearchWord, pageIndex).map(new SearchResultBeanMap(searchKeyword,menuCategory));
                            } else {
                                return Observable.just(searchResultViewModels);
                            }
                        }
                    });
        } else {
            // Built first. When the level is already 1 or 2, this Chinese search is used as is,
            // with the converted keyword for level 2.
            Observable<List<SearchResultViewModel>> searchObservable = DrugUtil.searchByChinese(this.mDrugSearchLevel == DRUG_SEARCH_LEVEL2 ? DrugUtil.getChineseKeyWord(searchKeyword) : searchKeyword,pageIndex,pinyinKeyWord).map(new SearchResultBeanMap(searchKeyword, menuCategory));
           // At level 0, an empty direct search converts the keyword. If the conversion is
           // non-empty and differs from the keyword, level 2 is tried, otherwise level 3. A
           // non-empty result fixes level 1. For example, if keyword X finds nothing and converts
           // to Y, Y is searched; if Y finds rows, page 2 searches Y directly.
           if (this.mDrugSearchLevel == DRUG_SEARCH_LEVEL0) {
                searchObservable = searchObservable.flatMap(new Func1<List<SearchResultViewModel>, Observable<List<SearchResultViewModel>>>() {

                    @Override
                    public Observable<List<SearchResultViewModel>> call(List<SearchResultViewModel> searchResultViewModels) {
                        if (ListUtils.isEmpty(searchResultViewModels)) {
                            String chineseKeyWord = DrugUtil.getChineseKeyWord(searchKeyword);
                            if (!drugRealSearchWord.equals(chineseKeyWord) && !TextUtils.isEmpty(chineseKeyWord)) {
                                drugRealSearchWord = chineseKeyWord;
                                return getDrugLevel2Search(drugRealSearchWord);
                            } else {
                                return getDrugLevel3Search(drugRealSearchWord);
                            }
                        } else {
                            mDrugSearchLevel = DRUG_SEARCH_LEVEL1;
                            return Observable.just(searchResultViewModels);
                        }
                    }
                });
            } else if (this.mDrugSearchLevel != DRUG_SEARCH_LEVEL1 && this.mDrugSearchLevel != DRUG_SEARCH_LEVEL2) {
                searchObservable = getDrugLevel3Search(searchKeyword);
            }
            return searchObservable;
         }
    }

    /**
     * Recomputes and stores the pinyin of the original keyword, then searches with the converted
     * keyword. An empty result falls through to level 3 with the original keyword, and any rows
     * fix level 2 for later pages.
     */
    private Observable<List<SearchResultViewModel>> getDrugLevel2Search(final String keyword) {
        return DrugUtil.getPinyin(searchKeyword, 0L).flatMap(new Func1<String, Observable<List<SearchResultViewModel>>>() {
            @Override
            public Observable<List<SearchResultViewModel>> call(String pinyin) {
                pinyinKeyWord = pinyin;
                return DrugUtil.searchByChinese(keyword, pageIndex,pinyin).map(new SearchResultBeanMap(searchKeyword, menuCategory));
            }
        }).flatMap(new Func1<List<SearchResultViewModel>, Observable<List<SearchResultViewModel>>>() {
            @Override
            public Observable<List<SearchResultViewModel>> call(List<SearchResultViewModel> searchResultViewModels) {
                if (ListUtils.isEmpty(searchResultViewModels)) {
                    return getDrugLevel3Search(searchKeyword);
                } else {
                    mDrugSearchLevel = DRUG_SEARCH_LEVEL2;
                    return Observable.just(searchResultViewModels);
                }
            }
        });
    }

    private Observable<List<SearchResultViewModel>> getDrugLevel3Search(final String keyword) {
        // The level is set as soon as this observable is built, before it runs, so later pages go
        // straight to the function search.
        mDrugSearchLevel = DRUG_SEARCH_LEVEL3;
        return DrugUtil.searchByFunction(keyword, pageIndex).map(new SearchResultBeanMap(searchKeyword, menuCategory));
    }

    @Override
    public void destroy() {
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }

    @Override
    public void start() {
        loadData(true);
    }

    /**
     * 全部搜索
     */
    private void searchAll() {
        // Queries every category at once, with the label and current time. Mapping runs on the IO
        // scheduler. A null wrapper or result list maps to null, which ShowSearchResultAction
        // treats as empty. Null rows and actions rejected by isSupportedType are dropped, and the
        // rest are marked online and all-search.
        subscriptionList.add(EPocketHttpService.getSearchApi()
                .searchAll(searchKeyword, pageIndex, pageSize, searchLabel, System.currentTimeMillis())
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CommonBeanArrayWrapper<SearchResultBean>, List<SearchResultViewModel>>() {
                    @Override
                    public List<SearchResultViewModel> call(CommonBeanArrayWrapper<SearchResultBean> commonBeanArrayWrapper) {
                        if (commonBeanArrayWrapper == null || commonBeanArrayWrapper.getResults() == null) {
                            return null;
                        } else {
                            List<SearchResultViewModel> searchResultVMList = new LinkedList<>();
                            List<SearchResultBean> searchResultBeanList = commonBeanArrayWrapper.getResults();
                            for (SearchResultBean bean : searchResultBeanList) {
                                if (bean == null) continue;
                                if (isSupportedType(bean)) {
                                    SearchResultViewModel vm = new SearchResultViewModel(bean, commonBeanArrayWrapper.getVersion());
                                    vm.setRead(UserRecordRepository.getInstance().isExistSearchReadRecordByElement(vm));
                                    vm.setKeyword(searchKeyword);
                                    vm.setLabel(searchLabel);
                                    vm.setOffline(false);
                                    vm.setAllSearch(true);
                                    searchResultVMList.add(vm);
                                }
                            }
                            return searchResultVMList;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(), new DefaultErrorAction()));
    }

    /**
     * Records whether this search was offline and hides loading. An empty page 1 shows the empty
     * view; an empty later page changes nothing, including the load-more status. Load more stays
     * enabled only after a full page: 20 rows gives true, 13 gives false. Page 1 replaces the
     * list, while later pages append and pass only the new rows to the view.
     */
    private class ShowSearchResultAction implements Action1<List<SearchResultViewModel>> {

        @Override
        public void call(List<SearchResultViewModel> searchResultViewModels) {
            isPreviousOfflineSearch = isCurrentOfflineSearch;
            searchAllView.hideLoading();
            if (ListUtils.isEmpty(searchResultViewModels)) {
                if (pageIndex == 1) {
                    trackOfflineSearch(0);
                    searchAllView.showEmptyView();
                }
            } else {
                searchAllView.setLoadingMoreStatus(searchResultViewModels.size() < pageSize ? false : true);
                if (pageIndex == 1) {
                    trackOfflineSearch(searchResultViewModels.size());
                    searchResults.clear();
                    searchResults.addAll(searchResultViewModels);
                    searchAllView.showResultsByRefresh(searchResults);
                } else {
                    searchResults.addAll(searchResultViewModels);
                    searchAllView.showResultsByLoadMore(searchResultViewModels);
                }
            }
        }
    }

    /**
     * Every error is reported. A NetworkConnectionException shows the network banner and retries
     * the same page against the offline drug database. Any other error shows a message built by
     * ErrorMessageFactory.
     */
    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            isPreviousOfflineSearch = isCurrentOfflineSearch;
            searchAllView.hideLoading();
            ExceptionUtil.reportException(throwable);
            if (throwable instanceof NetworkConnectionException) {
                searchAllView.showNetworkErrorView();
                doSearchByOfflineDrug();
                return;
            }
            searchAllView.showError(ErrorMessageFactory.create(throwable));
        }
    }

    /**
     * Searches one category, using its product name as the action and sending the current
     * filterParams. Rows are mapped as in searchAll but marked as not all-search.
     */
    private void searchSingle() {
        final String action = menuCategory.getProductName();
        subscriptionList.add(EPocketHttpService.getSearchApi()
                .searchSingle(System.currentTimeMillis(), action, searchKeyword, pageIndex, pageSize, searchLabel, filterParams)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CommonBeanArrayWrapper<SearchResultBean>,List<SearchResultViewModel>>() {
                    @Override
                    public List<SearchResultViewModel> call(CommonBeanArrayWrapper<SearchResultBean> commonBeanArrayWrapper) {
                        if (commonBeanArrayWrapper == null || commonBeanArrayWrapper.getResults() == null) {
                            return null;
                        } else {
                            List<SearchResultViewModel> searchResultVMList = new LinkedList<>();
                            List<SearchResultBean> searchResultBeanList = commonBeanArrayWrapper.getResults();
                            for (SearchResultBean bean : searchResultBeanList) {
                                if (bean == null) continue;
                                if (isSupportedType(bean)) {
                                    SearchResultViewModel vm = new SearchResultViewModel(bean, commonBeanArrayWrapper.getVersion());
                                    vm.setRead(UserRecordRepository.getInstance().isExistSearchReadRecordByElement(vm));
                                    vm.setKeyword(searchKeyword);
                                    vm.setLabel(searchLabel);
                                    vm.setOffline(false);
                                    vm.setAllSearch(false);
                                    searchResultVMList.add(vm);
                                }
                            }
                            return searchResultVMList;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(), new DefaultErrorAction()));
    }

    @Override
    public void setSearchFilter(int order, String orderName, List<SearchFilterItem> filters) {
        this.orderName = orderName;
        String filterName = "";
        Map<String, String> newParams = new HashMap<>();
        newParams.put(KEY_ORDER, String.valueOf(order));
        if (!ListUtils.isEmpty(filters)) {
            for (SearchFilterItem filter : filters) {
                newParams.put(filter.getKey(), filter.getValue());
                filterName += filter.getName();
                filterName += "，";
            }
            //去掉最后一个「，」
            filterName = filterName.substring(0, filterName.length() - 1);
        }
        this.filterName = filterName;
        this.filterParams = newParams;
        loadData(true);
    }


    /**
     * Only online results whose action is in this list are kept.
     */
    private boolean isSupportedType(SearchResultBean bean) {
        return "guide".equals(bean.getAction())
                || "drug".equals(bean.getAction())
                || "literature".equals(bean.getAction())
                || "book".equals(bean.getAction())
                || "case".equals(bean.getAction())
                || "circle".equals(bean.getAction())
                || "webView".equals(bean.getAction())
                || "calculator".equals(bean.getAction())
                || "inspection".equals(bean.getAction())
                || "journal".equals(bean.getAction())
                || "quanGroup".equals(bean.getAction())
                || "course".equals(bean.getAction());
    }

    private boolean isOfflineMenuCategory(MenuCategory menuCategory) {
        return MenuCategory.MENU_CATEGORY_DRUG == menuCategory
                || MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL == menuCategory
                || MenuCategory.MENU_CATEGORY_MEASURE_TOOL == menuCategory;
    }

    /**
     * Reports only offline drug searches, and is called only for page 1. The duration runs from
     * the startTime set by doSearch.
     */
    private void trackOfflineSearch(int count) {
        if (!isCurrentOfflineSearch) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        Analyzer.trackSearchAll("keyword", searchKeyword,
                "result_number", count,
                "item_type", "全部",
                "duration", duration,
                "search_type", "离线包搜索");
    }

    /**
     * Converts drug database rows into offline drug models for the given keyword. The all-search
     * flag is true only for MENU_CATEGORY_ALL. Rows whose original-drug flag equals 1 also get a
     * tag and a tag color.
     */
    private static class SearchResultBeanMap implements Func1<List<DrugSearchListBean.DrugSearchBean>, List<SearchResultViewModel>> {

        private String keyword;
        private MenuCategory menu;

        SearchResultBeanMap(String keyword, MenuCategory menu) {
            this.keyword = keyword;
            this.menu = menu;
        }

        @Override
        public List<SearchResultViewModel> call(List<DrugSearchListBean.DrugSearchBean> drugSearchBeans) {
            List<SearchResultViewModel> searchResultViewModels = new LinkedList<>();
            SearchResultViewModel vm;
            for (DrugSearchListBean.DrugSearchBean bean : drugSearchBeans) {
                vm = new SearchResultViewModel();
                vm.setAction("drug");
                vm.setId(String.valueOf(bean.getId()));
                vm.setTitle(bean.getDrugName());
                vm.setPublisher(bean.getProperty());
                vm.setKeyword(keyword);
                vm.setOffline(true);
                vm.setAllSearch(menu == MenuCategory.MENU_CATEGORY_ALL);
                vm.setDrugType(bean.getType());
                if (bean.getOriginalDrug() == 1) {
                    vm.setTag("原研药");
                    vm.setTagColor("#fc9153");
                }
                vm.setRead(UserRecordRepository.getInstance().isExistSearchReadRecordByElement(vm));
                searchResultViewModels.add(vm);
            }
            return searchResultViewModels;
        }

    }
}
