/*
 * Lists books filtered by a department (category) and a book type, acting as the view side of a
 * presenter contract. onCreate builds the views, list adapter and type popup in initView, then
 * creates and starts BookCategoryPresenter. The presenter pushes results back through
 * showBookList, showTypeInfo, initBookDepartmentList and the loading callbacks. Choices made in
 * the department window and the type popup go back to the presenter as setCurrentCategory and
 * setCurrentType, while pull-to-refresh and load-more call loadData(true) and loadBookNextPage.
 * mDataSource is the list the adapter renders, and it is only ever changed in place.
 */
package com.obleren.epocket.features.book.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.DepartmentWindow;
import com.obleren.epocket.widget.SelectionListPopupWindow;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品目查书页面.
 */
public class BookCategoryActivity extends EPocketBaseActivity
        implements BookCategoryContract.View {

    /**
     * Boolean extra read by isDirectShowDepartmentWindow; when it is true, the department window
     * opens on its own once the presenter supplies the departments.
     */
    public static final String KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW = "KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW";

    @BindView(R.id.listView)         RefreshListView    mBookLv;
    @BindView(R.id.panel_book_category) LinearLayout mPanelBookCategory;
    @BindView(R.id.panel_book_type)  LinearLayout       mPanelBookType;
    @BindView(R.id.panel_menu_area)  LinearLayout       mPanelMenuArea;
    @BindView(R.id.text_book_shore_catalog) TextView    mTvCatalog;
    @BindView(R.id.tv_book_type)     TextView           mTvBookType;
    @BindView(R.id.view_parting_line) View viewPartingLine;

    private CommonAdapter              mAdapter;
    private BookCategoryContract.Presenter presenter;
    private List<CommonDataItem>        mDataSource;
    private SelectionListPopupWindow<BookTypeBean> mSelectionListPopupWindow;
    private DepartmentWindow departmentWindow;

    /**
     * Opens the screen without showing the department window automatically.
     */
    public static void go(Context context) {
        go(context, false);
    }

    public static void go(Context context, boolean isDirectShowDepartmentWindow) {
        Intent intent = new Intent(context, BookCategoryActivity.class);
        intent.putExtra(KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW, isDirectShowDepartmentWindow);
        context.startActivity(intent);
    }

    // Override methods ########################################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the presenter is created and started so that the popup, adapter and
        // data list already exist when view callbacks such as showTypeInfo and showBookList use
        // them.
        initView();
        setPresenter(new BookCategoryPresenter(this));
        presenter.start();
    }

    private boolean isDirectShowDepartmentWindow() {
        return getIntent().getBooleanExtra(KEY_IS_DIRECT_SHOW_DEPARTMENT_WINDOW, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens search scoped to the book menu category and consumes the event;
        // every other item goes to the default handling. Both paths report the item to the
        // auto-track helper.
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "图书分类查找页");
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean flag = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return flag;
    }

    @Override
    public void setBookStoreBanner(List<BannerInfo> bannerInfos) {
    }

    // Implements method #######################################################

    @Override
    public void showBookList(List<CommonDataItem> list) {
        // The list is cleared first so that a null or empty result leaves an empty list rather
        // than stale rows; the same list object is kept, and the adapter is then told to redraw.
        mDataSource.clear();
        if (!ListUtils.isEmpty(list)) {
            mDataSource.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean hasNext) {
        // With more pages, the list just ends its loading state; without them, it switches to the
        // no-more state, which shows a toast.
        if(hasNext){
            mBookLv.onLoadComplete();
        }
        else{
            mBookLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    /**
     * Builds the department window from the config repository's book catalog list, preselects
     * selectedDepartmentBean and, if the launch intent asked for it, opens the window. A pick in
     * the window first updates the catalog label and then hands the choice to the presenter.
     */
    @Override
    public void initBookDepartmentList(List<DepartmentBean> bookDepartmentBeanList,
            DepartmentBean selectedDepartmentBean) {
        // 显示出Department列表，供用户选择
        departmentWindow = new DepartmentWindow(BookCategoryActivity.this, EPocketConfigRepository.getInstance().getBookCatalogList(), new DepartmentWindow.SelectDepartmentCallback() {
            @Override
            public void onDepartmentSelectedListener(DepartmentBean parentDepartment, DepartmentBean department) {
                showCategoryInfo(department, parentDepartment);
                presenter.setCurrentCategory(department, parentDepartment);

            }
        });
        departmentWindow.setDefaultSelected(selectedDepartmentBean);
        if(isDirectShowDepartmentWindow()) {
            // Showing is posted to the divider's queue so it runs after the current callback, once
            // the view is attached and the popup has a window to anchor to.
            viewPartingLine.post(new Runnable() {
                @Override
                public void run() {
                    departmentWindow.show(viewPartingLine);
                }
            });
        }
    }

    /**
     * Only the second argument is used: its name goes into the catalog label, and a null value
     * leaves the label unchanged.
     */
    @Override
    public void showCategoryInfo(DepartmentBean departmentBean, DepartmentBean childDepartmentBean) {
        // 显示书籍分类信息
        if (childDepartmentBean == null) {
            return;
        }
        mTvCatalog.setText(childDepartmentBean.getName());
    }

    @Override
    public void showTypeInfo(BookTypeListBean bookTypeListBean, BookTypeBean selectedType) {
        // A null list keeps the popup's previous entries, while the label is cleared separately
        // whenever no type is selected.
        if (bookTypeListBean != null) {
            mSelectionListPopupWindow.setSelectionList(bookTypeListBean.getCategoryTypeList());
            mSelectionListPopupWindow.setDefaultSelected(selectedType);
        }
        if (selectedType == null) {
            mTvBookType.setText("");
        } else {
            mTvBookType.setText(selectedType.getTypeName());
        }
    }

    @Override
    public void setPresenter(BookCategoryContract.Presenter newPresenter) {
        this.presenter = newPresenter;
    }

    @Override
    public void showLoading() {
        mBookLv.setPullRefreshing(true);
    }

    /**
     * Ends both the pull-to-refresh spinner and any load-more in progress, so one call covers
     * either kind of load.
     */
    @Override
    public void hideLoading() {
        mBookLv.setPullRefreshing(false);
        mBookLv.onLoadComplete();
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showEmptyView() {}

    @Override
    public void hideEmptyView() {}

    @Override
    public void showNetworkErrorView() {}

    @Override
    public void showLoadMoreError() {
        mBookLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public Context context() {
        return this;
    }

    // Custom methods ##########################################################

    /**
     * 初始化界面.
     */
    private void initView() {
        setContentView(R.layout.activity_book_category);
        setMyTitle(R.string.find_category);

        // Each change in the type popup goes straight to the presenter; the type label is updated
        // only when the presenter calls showTypeInfo back.
        mSelectionListPopupWindow = new SelectionListPopupWindow<>(this, new SelectionListPopupWindow.OnSelectionChangedListener<BookTypeBean>() {
            @Override
            public void onChange(BookTypeBean selectedType) {
                presenter.setCurrentType(selectedType);
            }
        });

        mPanelBookCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // When the first visible row is at or past the header count (for example 2 headers
                // and first visible row 3), the list has scrolled past its headers and the window
                // opens at once. Otherwise, such as at row 0, opening is posted to run after work
                // already queued on the list. The click is tracked either way.
                if(mBookLv.getHeaderViewsCount() <= mBookLv.getFirstVisiblePosition()) {
                    departmentWindow.show(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    mBookLv.post(new Runnable() {
                        @Override
                        public void run() {
                            departmentWindow.show(view);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

            }
        });

        mPanelBookType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the same rule as the category panel, applied here to the type popup.
                if(mBookLv.getHeaderViewsCount() <= mBookLv.getFirstVisiblePosition()) {
                    mSelectionListPopupWindow.show(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    mBookLv.post(new Runnable() {
                        @Override
                        public void run() {
                            mSelectionListPopupWindow.show(v);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        mDataSource = new ArrayList();
        // The adapter renders mDataSource with the single book item layout, and showBookList
        // refills this same list.
        mAdapter = new CommonAdapter(this, mDataSource, new int[] { R.layout.item_book_list});

        // Pulling down calls loadData(true), while reaching the end of the list calls
        // loadBookNextPage.
        mBookLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(true);
            }
        });

        mBookLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadBookNextPage();
            }
        });

        mBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted: with one header,
                // a tap at position 3 reads data index 2. Each row's tag must be a
                // BookIntroduceBean, whose id is passed as a string together with this page's
                // source label.
                int dataPosition = position - mBookLv.getHeaderViewsCount();
                CommonDataItem commonDataItem = mDataSource.get(dataPosition);
                BookIntroduceBean bookIntroduceBean = (BookIntroduceBean) commonDataItem.getTag();
                startActivity(BookDetailsActivity.getStartIntent(BookCategoryActivity.this,
                        String.valueOf(bookIntroduceBean.getId()), "图书分类查找页"));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mBookLv.setAdapter(mAdapter);
        mBookLv.setHorizontalScrollEnable(true);
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int id, View dataView, Object data) {
                // For the publisher TextView, an Integer value is treated as a color resource id
                // and applied as the text color. Returning true marks the view as handled, and
                // false leaves every other view to the adapter.
                if(dataView.getId() == R.id.tv_book_publisher && data != null
                        && data instanceof Integer){
                    ((TextView)dataView).setTextColor(getResources().getColor((int)data));
                    return true;
                }
                return false;
            }
        });
    }
}
