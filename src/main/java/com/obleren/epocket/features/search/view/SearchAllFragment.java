/*
 * Search result screen for one menu category. onCreate reads the category and a recommended ADBean
 * from the arguments. onViewCreated sets up the default and history panels, a multi-type result
 * list with pull-to-refresh and load-more, then creates a SearchAllPresenter and starts it. The
 * presenter drives the screen through the SearchAllView callbacks: it toggles the history,
 * default, empty and network-error panels and replaces or appends results in searchResults, a list
 * the adapter shares. Listeners the host sets before the views exist are kept in fields and
 * applied during onViewCreated. startSearch and insertSearchKeyWord need the views to exist.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightBookBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightImageBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightSquareImageBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightVideoBinder;
import com.obleren.epocket.features.search.binder.SearchResultPureTextBinder;
import com.obleren.epocket.features.search.binder.SearchResultTopImageBottomTextBinder;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.features.search.presenter.SearchAllPresenter;
import com.obleren.epocket.features.search.presenter.SearchContract;
import com.obleren.epocket.repository.UserRepository;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchAllFragment extends EPocketBaseFragment implements SearchContract.SearchAllView {
    private static final String EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY";
    private static final String EXTRA_KEY_RECOMMENT = "EXTRA_KEY_RECOMMENT";
    private static final String EXTRA_KEY_DETAIL_RECOMMENT = "EXTRA_KEY_DETAILRECOMMENT";
    private Unbinder unbinder;
    private SearchContract.SearchAllPresenter presenter;
    private MultiTypeAdapter adapter;
    /**
     * The adapter holds this same list, so every change to it must be followed by a matching
     * notify call.
     */
    private List<SearchResultViewModel> searchResults;
    @BindView(R.id.pullLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.result_list)
    RecyclerView resultList;
    @BindView(R.id.emptylayout)
    SearchHistoryView historyView;
    @BindView(R.id.search_default_layout)
    SearchDefaultView defaultView;
    @BindView(R.id.banner)
    RelativeLayout banner;
    @BindView(R.id.search_no_network_banner_tips)
    TextView bannerTips;
    @BindView(R.id.cover_view) SearchCoverView coverView;
    @BindView(R.id.view_search_filter)
    SearchFilterView mSearchFilterView;

    /**
     * Stays null when the fragment is built by the no-argument newInstance.
     */
    private MenuCategory menuCategory;
    private ADBean mainItem;
    /**
     * These three listeners are kept so they can be applied again each time the view is built.
     */
    private SearchHistoryView.HistoryItemClickListener historyItemClickListener;
    private SearchDefaultView.HistoryItemClickListener defaultHistoryItemClickListener;
    private SearchDefaultView.HistoryOpenClickListener openClickListener;

    public SearchAllFragment() {
        // Required empty public constructor
    }

    public static SearchAllFragment newInstance() {
        return new SearchAllFragment();
    }

    /**
     * Storing both values in the arguments Bundle lets them come back when the system recreates
     * the fragment.
     */
    public static SearchAllFragment newInstance(MenuCategory menuCategory, ADBean adBean) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_KEY_CATEGORY, menuCategory);
        extras.putSerializable(EXTRA_KEY_RECOMMENT, adBean);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are absent when the no-argument factory was used, and then both fields
        // stay null.
        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(EXTRA_KEY_CATEGORY);
            mainItem = (ADBean) getArguments().getSerializable(EXTRA_KEY_RECOMMENT);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_all_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mSearchFilterView.setSearchType(menuCategory);
        // Filter changes go straight to the presenter. The presenter is only assigned in
        // onViewCreated, so this relies on the filter not firing before then.
        mSearchFilterView.setOnFilterChangedListener(new SearchFilterView.OnFilterChangeListener() {
            @Override
            public void onChange(int position, String name, List<SearchFilterItem> items) {
                presenter.setSearchFilter(position, name, items);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDefaultView();
        // The history panel always uses the product id of the ALL category, whatever menuCategory
        // is.
        historyView.setProductId(MenuCategory.MENU_CATEGORY_ALL.getProductId());
        historyView.setOnHistoryItemClickListener(historyItemClickListener);
        searchResults = new LinkedList<>();
        adapter = new MultiTypeAdapter();
        // The Linker returns an index into the binder list given to to(...). For example, an item
        // whose style equals the LEFT_TEXT_RIGHT_BOOK id returns 2 and is drawn by
        // SearchResultLeftTextRightBookBinder. Any unmatched style returns 0 and falls back to
        // pure text.
        adapter.register(SearchResultViewModel.class)
                .to(
                        new SearchResultPureTextBinder(),
                        new SearchResultLeftTextRightImageBinder(),
                        new SearchResultLeftTextRightBookBinder(),
                        new SearchResultLeftTextRightSquareImageBinder(),
                        new SearchResultLeftTextRightVideoBinder(),
                        new SearchResultTopImageBottomTextBinder())
                .withLinker(new Linker<SearchResultViewModel>() {
                    @Override
                    public int index(int position, SearchResultViewModel item) {
                        int stype = item.getStyle();
                        if (stype == StyleType.LEFT_TEXT_RIGHT_IMAGE.getStyleId()) {
                            return 1;
                        } else if (stype == StyleType.LEFT_TEXT_RIGHT_BOOK.getStyleId()) {
                            return 2;
                        } else if (stype == StyleType.LEFT_TEXT_RIGHT_SQUARE_IMAGE.getStyleId()) {
                            return 3;
                        }
                        else if (stype == StyleType.LEFT_TEXT_RIGHT_VIDEO.getStyleId()) {
                            return 4;
                        }
                        else if (stype == StyleType.TOP_IMAGE_BOTTOM_TEXT.getStyleId()) {
                            return 5;
                        }
                        return  0;
                    }
                });

        // The presenter has to exist before the refresh listeners can fire, and it is started only
        // at the end, once every view is wired.
        setPresenter(new SearchAllPresenter(this, menuCategory));
        // The adapter gets the shared list reference, not a copy, which is why the show-results
        // methods change searchResults and then notify the adapter.
        adapter.setItems(searchResults);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        layoutManager.setAutoMeasureEnabled(true);
        resultList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(resultList.getContext(), layoutManager.getOrientation());
        Drawable drawable = getResources().getDrawable(R.drawable.list_default_divider);
        dividerItemDecoration.setDrawable(drawable);
        resultList.addItemDecoration(dividerItemDecoration);
        resultList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refreshData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                presenter.loadNextPage();
            }
        });
        // The header is cast to ClassicsHeader so the last-refresh time text can be switched off.
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        if (refreshHeader != null) {
            refreshHeader.setEnableLastTime(false);
        }
        presenter.start();
    }

    private void initDefaultView(){
        defaultView.setProductId(MenuCategory.MENU_CATEGORY_ALL.getProductId());
        defaultView.setDataItems(mainItem);
        defaultView.setOnHistoryItemClickListener(defaultHistoryItemClickListener);
        defaultView.setHistoryOpenClickListener(openClickListener);
        defaultView.setSearchType(menuCategory);
    }

    /**
     * The listener is applied now if the view exists, and it is always stored so onViewCreated
     * applies it again after the view is rebuilt.
     */
    public void setOnHistoryClickListener(SearchHistoryView.HistoryItemClickListener listener) {
        if (historyView != null) {
            historyView.setOnHistoryItemClickListener(listener);
        }
        this.historyItemClickListener = listener;
    }

    public void setOnDefaultHistoryClickListener(SearchDefaultView.HistoryItemClickListener listener) {
        if (defaultView != null) {
            defaultView.setOnHistoryItemClickListener(listener);
        }
        this.defaultHistoryItemClickListener = listener;
    }

    public void setHistoryIsOpenClickListener(SearchDefaultView.HistoryOpenClickListener listener) {
        if (defaultView != null) {
            defaultView.setHistoryOpenClickListener(listener);
        }
        this.openClickListener = listener;
    }

    public void isOpen(boolean isOpenHistory){
        if (defaultView!=null){
            defaultView.isOpen(isOpenHistory);
        }
    }

    /**
     * There are no null checks here, so this must be called between onViewCreated and
     * onDestroyView with a non-null keyword.
     */
    public void startSearch(boolean isWord, SearchKeyword keyWord,boolean isOpenHistory) {
        defaultView.isOpen(isOpenHistory);
        defaultView.setSearchKey(keyWord.getKeyword());
        historyView.setSearchKey(keyWord.getKeyword());
        presenter.startSearchKeyword(isWord, keyWord);
    }

    @Override
    public void showNetworkErrorView() {
        if (banner == null) {
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // Only the ALL category shows the message banner. Other categories hide the banner again
        // and show the empty cover instead.
        if (MenuCategory.MENU_CATEGORY_ALL == menuCategory) {
            bannerTips.setText(getString(R.string.search_no_network_banner_message));
        } else {
            hideNetworkErrorView();
            showEmptyView();
        }
    }

    @Override
    public void hideNetworkErrorView() {
        if (banner == null) {
            return;
        }
        banner.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // resultList and refreshLayout are bound and cleared together by the binding, so checking
        // one of them covers both. A delay of 0 ends the refresh and load-more animations at once.
        if (resultList == null) {
            return;
        }
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadmore(0);
    }

    @Override
    public void showResultsByRefresh(List<SearchResultViewModel> res) {
        // The old size must be read before clearing, so the removal range is right. For example,
        // with 10 old rows and 20 new ones, rows 0 to 9 are reported removed and then 20 rows are
        // reported inserted at 0.
        final int size = searchResults.size();
        searchResults.clear();
        adapter.notifyItemRangeRemoved(0, size);

        searchResults.addAll(res);
        adapter.notifyItemRangeInserted(0, res.size());
    }

    @Override
    public void showResultsByLoadMore(List<SearchResultViewModel> res) {
        // New rows are appended after the existing ones. For example, with 20 rows already shown
        // and 10 arriving, the insert is reported at position 20 with a count of 10.
        final int start = searchResults.size();
        searchResults.addAll(res);
        adapter.notifyItemRangeInserted(start, res.size());
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showData(List<CommonDataItem> data) {

    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {

    }

    @Override
    public void showNetworkErrorToast() {
        ToastUtils.showText(getContext(), "当前网络较差，无法继续加载");
    }

    @Override
    public void showHistoryView() {
        if (historyView == null) {
            return;
        }
        historyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHistoryView() {
        if (historyView == null) {
            return;
        }
        historyView.setVisibility(View.GONE);
    }

    @Override
    public void showDefaultView() {
        if (defaultView == null){
            return;
        }
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidDefaultView() {
        if (defaultView == null){
            return;
        }
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingMoreStatus(boolean status) {

    }

    @Override
    public void showEmptyView() {
        if (coverView == null) {
            return;
        }
        // The checks run in order: guide, then drug, then any offline category, and the online
        // empty view is used otherwise.
        if (MenuCategory.MENU_CATEGORY_GUIDE == menuCategory) {
            coverView.showViewByGuide();
        }else if (MenuCategory.MENU_CATEGORY_DRUG == menuCategory ){
            coverView.showViewByDrug();
        } else if (MenuCategory.isOffline(menuCategory)) {
            coverView.showViewByOffline();
        } else {
            coverView.showViewByOnLine();
        }
    }

    @Override
    public void hideEmptyView() {
        if (coverView == null) {
            return;
        }
        coverView.hideView();
    }

    @Override
    public Context context() {
        // getContext returns null while the fragment is not attached to a host.
        return getContext();
    }

    @Override
    public void setPresenter(SearchContract.SearchAllPresenter presenter) {
        // onViewCreated calls this with a new presenter each time the view is built.
        this.presenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the default view before unbinding clears the reference
        if (defaultView != null) {
            defaultView.onDestory();
        }
        // Unbinding sets all bound view fields to null, which is what the null checks in the
        // callbacks test.
        if(unbinder!=null) {
            unbinder.unbind();
        }
    }

    /**
     * If the keyword already exists for this user and the ALL category's product id, its record is
     * updated; otherwise a new record is inserted. Either way the default panel then reloads its
     * history list.
     */
    public void insertSearchKeyWord(String searchKeyWord) {
        int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
        if (SearchHistoryDBController.getInstance().isExistBySearchKey(searchKeyWord,productId,UserRepository.getInstance().getUserId())) {
            SearchHistoryDBController.getInstance().updateBySearchKeyProductID(searchKeyWord,UserRepository.getInstance().getUserId(),productId);
        } else {
            SearchHistoryDBController.getInstance().insertBySearchKeyProductID(searchKeyWord,UserRepository.getInstance().getUserId(), productId);
        }
        defaultView.refreshHistoryData();
    }

    @OnClick(R.id.banner_close)
    public void onClick() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
