/*
 * Lists the current user's locally stored search keywords and lets them be reopened or cleared.
 * Each onResume reads the database on an RxJava io thread and passes the list to updateState on
 * the main thread; clearing likewise deletes on the io thread and then shows the empty state. Both
 * share one CompositeSubscription field: each run cancels the previous one first, so an older read
 * cannot overwrite a newer result, and onDestroy cancels whatever remains. Tapping an entry opens
 * the search screen with its keyword.
 */
package com.obleren.epocket.features.aianswer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.aianswer.adapter.SearchHistoryAdapter;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.epocket.widget.dialog.DialogDispatcher;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索记录 Fragment
 *
 * <p>显示本地数据库中的搜索记录
 */
public class SearchHistoryFragment extends EPocketBaseFragment {

    private EPocketRecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private TextView tvCount;
    private TextView tvClear;
    private View layoutEmpty;
    private View layoutContent;

    /**
     * Replaced on every load or clear, so it holds at most the one running database job.
     */
    private CompositeSubscription subscriptions;

    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_search_history, container, false);
        initViews(view);
        initRecyclerView();
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        tvCount = view.findViewById(R.id.tv_count);
        tvClear = view.findViewById(R.id.tv_clear);
        layoutEmpty = view.findViewById(R.id.layout_empty);
        layoutContent = view.findViewById(R.id.layout_content);

        tvClear.setOnClickListener(v -> {
            showClearConfirmDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showClearConfirmDialog() {
        DialogDispatcher.showDialogByDeleteConfirmStyle(getActivity(), "清空搜索记录",
                "历史记录删除后将不可恢复，确认全部清空吗？", new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        clearSearchHistory();
                    }

                    @Override
                    public void onRightButtonClick(String... editText) {
                        // 不做任何操作
                    }
                });
    }

    private void clearSearchHistory() {
        // Cancels an in-flight load so its result cannot refill the list after the clear finishes.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Uses the same all-category product id as loadData, so the rows cleared are the
                // rows that were listed.
                int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
                int userId = UserRepository.getInstance().getUserId();
                SearchHistoryDBController.getInstance().clearHistorysByProductID(userId, productId);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Success and failure both show the empty state; the database is not read
                        // again to check.
                        updateState(null);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        updateState(null);
                    }
                });
        subscriptions.add(subscription);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Returns early without an activity; a bean with no SearchKeyword gives a null keyword,
        // which is still tracked but opens no search. The id is passed as an empty string because
        // search records carry none.
        adapter = new SearchHistoryAdapter((bean, position) -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // 点击搜索记录项，跳转到 SearchTabActivity 搜索该关键词
            SearchKeyword searchKeyword = bean.getSearchKeyword();
            String keyword = searchKeyword != null ? searchKeyword.getKeyword() : null;
            AIAnalyzer.trackAIHistoryRecordClick("搜索记录页", "点击搜索记录详情", "搜索记录",
                    keyword, position + 1, "");
            if (!TextUtils.isEmpty(keyword)) {
                SearchTabActivity.showSearch(activity,
                        MenuCategory.MENU_CATEGORY_ALL,
                        "AI 医学问答",
                        keyword);
            }
        });
        recyclerView.setAdapter(adapter);
        // Every row arrives in one database read, so there is no next page to load.
        recyclerView.disableLoadingMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so entries added or cleared elsewhere appear when returning.
        loadData();
    }

    private void loadData() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();

        // An exception thrown inside this query reaches onError, which shows the empty state
        // rather than crashing.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<SearchHistoryBean>>() {
            @Override
            public void call(Subscriber<? super List<SearchHistoryBean>> subscriber) {
                // 查询本地数据库中全部产品搜索记录
                int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
                int userId = UserRepository.getInstance().getUserId();
                List<SearchHistoryBean> list = SearchHistoryDBController.getInstance()
                        .getSearchHistorysByProductID(productId, userId);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SearchHistoryBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateState(null);
                    }

                    @Override
                    public void onNext(List<SearchHistoryBean> list) {
                        updateState(list);
                    }
                });

        subscriptions.add(subscription);
    }

    private void updateState(List<SearchHistoryBean> list) {
        // The adapter is handed the list as is, including null after an error or a clear.
        adapter.setData(list);
        boolean isEmpty = list == null || list.isEmpty();
        layoutEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            // The count is the number of rows read, e.g. 7 saved keywords show 7; it is not
            // updated when the list is empty, since the content layout is hidden then.
            tvCount.setText(getString(R.string.ai_history_count, list.size()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running read or clear so its callback cannot touch the views after the
        // fragment is destroyed.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
