/*
 * Shows the user's purchased books in a pull-to-refresh, paged list and lets each row download,
 * pause, update or open its book. onViewCreated builds the adapter over mDataSource, then creates
 * a BoughtBookPresenter and starts it. From then on the presenter drives the view through the
 * contract callbacks: loading state, login prompt, list data and load-more state. Pull and
 * load-more gestures call back into presenter.loadData(true) and loadNextPage. onDestroyView
 * destroys the presenter so its subscriptions and download listener are dropped.
 */
package com.obleren.epocket.features.book.bought;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BoughtBookFragment extends EPocketBaseFragment
        implements BoughtBookContract.View, SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    BoughtBookContract.Presenter presenter;
    @BindView(R.id.listView)
    RefreshListView listView;
    CommonAdapter adapter;
    /**
     * Backing list handed to the adapter. showBoughtBookList refills it in place rather than
     * replacing it, so the adapter keeps seeing the same list object.
     */
    List<CommonDataItem> mDataSource;
    @BindView(R.id.panel_root)
    LinearLayout mRootLayout;
    /**
     * Login prompt, inflated lazily by showLogin; it is null whenever the prompt is not attached
     * to mRootLayout.
     */
    LinearLayout mLayoutLoginArea;

    public BoughtBookFragment() {
    }

    public static BoughtBookFragment newInstance() {
        return new BoughtBookFragment();
    }

    @Override protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bought_book, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data source and adapter are in place before presenter.start(), because start may
        // call straight back into showLoading, showLogin or hideLogin on this view.
        mDataSource = new ArrayList<>();
        adapter = new CommonAdapter(getActivity(), mDataSource, new int[] { R.layout.item_bought_book });
        listView.setAdapter(adapter);
        // The presenter is created here, so it replaces any presenter passed in earlier through
        // setPresenter.
        presenter = new BoughtBookPresenter(this);
        presenter.start();
        listView.setOnPullRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag is the BookDetailInfo the presenter attached. A tap opens the
                // book only when BookUtil reports a non-empty local path; otherwise the tap is
                // only tracked.
                BookDetailInfo bookDetailInfo = (BookDetailInfo) mDataSource.get(position).getTag();
                String fileName = BookUtil.getLocalBookPath(bookDetailInfo.getId());
                if (!TextUtils.isEmpty(fileName)) {
                    BookUtil.openBook(getActivity(), bookDetailInfo);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Intercepts binding of the row's download progress bar, which the presenter bound to the
        // BookDetailInfo. It returns true only for that case, and every other child view is left
        // to the adapter.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override public boolean isHookSuccess(int position, View childView, Object tag) {
                if (childView instanceof BookDownloadProgressBar && tag != null && tag instanceof BookDetailInfo) {
                    final BookDetailInfo info = (BookDetailInfo) tag;
                    // Every book in this list gets charge type 0 before the info is handed to the
                    // progress bar.
                    info.setChargeType(0);
                    final BookDownloadProgressBar progressBar = (BookDownloadProgressBar) childView;
                    progressBar.setBoughtBookInfo(info);
                    progressBar.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            downloadOrOpenBook(progressBar, info);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Calls start() again, which reloads from page 1 and also repeats start's broadcast and
        // download-listener registration.
        if (event != null && "EVENT_DEL_BOOK".equals(event.getEventName())) {
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    @Override public Context context() {
        return getActivity();
    }

    /**
     * Copies the presenter's accumulated rows into the adapter's list; null or empty input leaves
     * the list empty. Calling hideLoading stops the pull spinner.
     */
    @Override public void showBoughtBookList(List<CommonDataItem> dataItems) {
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataItems)) {
            mDataSource.addAll(dataItems);
        }
        adapter.notifyDataSetChanged();
        hideLoading();
    }

    /**
     * When false, the list shows its no-more state with a toast, so further load-more gestures are
     * ended there.
     */
    @Override public void setCanLoadMore(boolean isCanLoadMore) {
        if (isCanLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override public void showLogin() {
        // Only the first call while no prompt is shown inflates one and inserts it at index 0,
        // above the list; repeated calls do nothing.
        if (mLayoutLoginArea == null) {
            mLayoutLoginArea = (LinearLayout) mInflater.inflate(R.layout.layout_my_book_login_tips, null);
            mRootLayout.addView(mLayoutLoginArea, 0);
            mLayoutLoginArea.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserRepository.getInstance().goToLoginActivity(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override public void hideLogin() {
        mRootLayout.removeView(mLayoutLoginArea);
        // Resetting to null lets the next showLogin inflate and attach a fresh prompt.
        mLayoutLoginArea = null;
    }

    @Override public void showEmptyView() {
    }

    @Override public void hideEmptyView() {

    }

    @Override public void showNetworkErrorView() {

    }

    @Override public void setPresenter(BoughtBookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override public void hideLoading() {
        listView.setPullRefreshing(false);
    }

    @Override public void showError(String message) {
        ToastUtils.showToast(message);
    }

    @Override public void showLoadMoreError() {
        listView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override public void onRefresh() {
        // A pull always reloads from page 1, dropping rows already accumulated in the presenter.
        presenter.loadData(true);
    }

    @Override public void loadMore() {
        // Continues from the presenter's current page index without resetting it.
        presenter.loadNextPage();
    }

    private void downloadOrOpenBook(BookDownloadProgressBar progressBar, BookDetailInfo bookDetailInfo) {
        // Dispatches on the bar's state. OPEN_BOOK opens the book; START_DOWNLOAD, RESUME_DOWNLOAD
        // and UPDATE_BOOK start a download through BookUtil; any other state pauses the task keyed
        // by the book id with item type "0", the same type the presenter registers its download
        // listener for.
        if (progressBar.getBookState() == BookDownloadProgressBar.ProgressState.OPEN_BOOK) {
            BookUtil.openBook(getActivity(), bookDetailInfo);
        } else if (progressBar.getBookState() == BookDownloadProgressBar.ProgressState.START_DOWNLOAD ||
                progressBar.getBookState() == BookDownloadProgressBar.ProgressState.RESUME_DOWNLOAD ||
                progressBar.getBookState() == BookDownloadProgressBar.ProgressState.UPDATE_BOOK) {
            BookUtil.downloadBook(getActivity(), bookDetailInfo);
        } else {
            DownloaderTaskManager.getInstance().pause(String.valueOf(bookDetailInfo.getId()), "0");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's subscriptions and download-listener registration.
        presenter.destroy();
    }
}
