/*
 * Shows a paged book ranking list whose kind comes from an int top type passed in the launching
 * Intent: goHotTop, goNewTop and goMoreBooksTop pass 302, 303 and 301, along with an optional
 * title. onCreate reads the extras, builds the refreshable list and its adapter, then hands the
 * type to a BookTopPresenter and starts it. The presenter drives the screen back through the View
 * methods here: pull-to-refresh and load-more call into it, and it answers with showBookList,
 * setCanLoadMore and the loading and error calls. mDataSource is the adapter's backing list and is
 * replaced as a whole on each showBookList; item clicks read it to open book details.
 */
package com.obleren.epocket.features.book.top;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.buy.vip.banner.VipBannerView;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能：图书排行
 */

public class BookTopActivity extends EPocketBaseActivity implements BookTopContract.View {

    /**
     * Intent extra keys shared by go and initData; the stored top type is read back with -1 as the
     * fallback.
     */
    private static final String EXTRA_TOP_TYPE = "EXTRA_TOP_TYPE";
    private static final String EXTRA_CATEGORY_TITLE = "EXTRA_CATEGORY_TITLE";

    @BindView(R.id.panel_root)
    LinearLayout panelRoot;

    private int topType;
    private String titleText;
    private Context context;
    /**
     * Assigned through setPresenter in onCreate; the list listeners and onDestroy read it, so they
     * rely on onCreate having run fully.
     */
    BookTopContract.Presenter presenter;
    private RefreshListView mBookListView;
    private CommonAdapter mAdapter;
    private List<CommonDataItem> mDataSource;

    public static void goHotTop(Context context, String titleText) {
        go(context, 302, titleText);
    }

    public static void goNewTop(Context context, String titleText) {
        go(context, 303, titleText);
    }

    public static void goMoreBooksTop(Context context, String titleText) {
        go(context, 301, titleText);
    }

    /**
     * All three public entry points funnel here, so the extra keys are written in one place.
     */
    private static void go(Context context, int topType, String titleText) {
        Intent intent = new Intent(context, BookTopActivity.class);
        intent.putExtra(EXTRA_TOP_TYPE, topType);
        intent.putExtra(EXTRA_CATEGORY_TITLE, titleText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setView, which reads titleText and context, and setView before
        // start, because start goes straight to showLoading, which uses mBookListView.
        initData();
        setView();
        setPresenter(new BookTopPresenter(this, topType));
        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens book-category search tagged with this page's source label and
        // consumes the event; other items fall through to the superclass, and both paths report
        // the item to the analytics auto-track helper.
        if (item.getItemId() == R.id.action_search) {
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, getPageSource());
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    private void initData() {
        context = this;
        mDataSource = new ArrayList<>();
        // With no extra the type is -1, which getPageSource and the presenter treat like any type
        // other than 302 and 303.
        topType = getIntent().getIntExtra(EXTRA_TOP_TYPE, -1);
        titleText = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
    }

    private void setView() {
        setContentView(R.layout.activity_book_top);
        // An empty or null title leaves the current title unchanged.
        if (!TextUtils.isEmpty(titleText)) {
            setMyTitle(titleText);
        }

        mBookListView = (RefreshListView) findViewById(R.id.book_top_list_view);
        mBookListView.setHorizontalScrollEnable(true);
        mBookListView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1 through the presenter's first-page load.
                presenter.loadData(true);
            }
        });
        mBookListView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more asks for the presenter's current pageIndex, which only advances after
                // a successful page.
                presenter.loadBookNextPage();
            }
        });
        mBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to
                // index mDataSource; with one header, position 3 maps to item 2.
                int index = position - mBookListView.getHeaderViewsCount();
                CommonDataItem item = mDataSource.get(index);
                // The tag is the BookIntroduceBean the presenter stored on each row, which
                // supplies the id for the details screen.
                BookIntroduceBean reference = (BookIntroduceBean) item.getTag();
                context.startActivity(BookDetailsActivity.getStartIntent(context,
                        String.valueOf(reference.getId()), getPageSource()));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mAdapter = new CommonAdapter(context, mDataSource, new int[]{R.layout.item_book_list});
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object item) {
                // The hook handles only the publisher text view when its bound value is an
                // Integer, using that value as a color resource id; returning true reports the
                // view as handled, false leaves it to the adapter.
                if (view.getId() == R.id.tv_book_publisher && item != null && item instanceof Integer) {
                    ((TextView) view).setTextColor(getResources().getColor((Integer) item));
                    return true;
                }
                return false;
            }
        });
        mBookListView.setAdapter(mAdapter);
        // The VIP banner is added into panelRoot with the same page source label.
        VipBannerView.newInstance(context()).attachedToLayout(panelRoot, getPageSource());
    }

    /**
     * Maps the top type to the page source label passed to search, details and the banner: 302 and
     * 303 get their own labels, and every other value, including 301 and -1, gets the default.
     */
    private String getPageSource() {
        String pageSource = "图书医生还在看页";
        if (302 == topType) {
            pageSource = "图书热读页";
        } else if (303 == topType) {
            pageSource = "新书页";
        }
        return pageSource;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's request subscriptions once the activity is torn down.
        presenter.destroy();
    }

    @Override
    public Context context() {
        return context;
    }

    @Override
    public void showBookList(List<CommonDataItem> books) {
        // The presenter passes its full accumulated list, so the backing list is cleared and
        // refilled rather than appended to; empty input leaves the list empty.
        mDataSource.clear();
        if (!ListUtils.isEmpty(books)) {
            mDataSource.addAll(books);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoad) {
        // true just ends the load-more state so further pages can be requested; false marks the
        // end of data using the show-toast handler.
        if (canLoad) {
            mBookListView.onLoadComplete();
        } else {
            mBookListView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showTitle(int id) {
        setMyTitle(id);
    }

    @Override
    public void showNetworkErrorView() {

    }

    @Override
    public void setPresenter(BookTopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        mBookListView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-refresh spinner and any pending load-more footer, since either path
        // may have started the request.
        mBookListView.setPullRefreshing(false);
        mBookListView.onLoadComplete();
    }

    @Override
    public void showError(String message) {
        // Puts the list into its failed-load state with the fixed network-failure string resource.
        mBookListView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void showLoadMoreError() {
        mBookListView.onLoadFailed(R.string.network_failed_notice);
    }

}
