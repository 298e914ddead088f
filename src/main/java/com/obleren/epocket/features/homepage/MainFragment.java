/*
 * Home-page fragment that hosts a header child fragment, a feed list with several item layouts, a
 * rotating search hint box and an AI chat entry. It creates a HomePagePresenter, starts it, and
 * receives its results through the view contract. The feed list keeps a Header at index 0.
 * Refreshed items are inserted right after it, and loaded-more items are appended at the end.
 * Search hints are stored under one ListDataSave key so that the last list survives restarts. The
 * floating window is requested on creation, and again when the fragment becomes visible after a
 * login or a recorded jump.
 */
package com.obleren.epocket.features.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.aianswer.view.AIAnswerActivity;
import com.obleren.epocket.features.homepage.feed.flow.binder.Header;
import com.obleren.epocket.features.homepage.feed.flow.binder.HeaderViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.TripleImageItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TripleImageItemViewBinder;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.epocket.widget.VerticalScrollTextView;
import com.obleren.epocket.widget.dialog.DrugDBAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MainFragment extends EPocketBaseFragment implements HomePageContract.View {

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.recycler_view_feed)
    EPocketRecyclerView recyclerView;
    @BindView(R.id.tv_search_scroll)
    VerticalScrollTextView searchScrollView;
    @BindView(R.id.home_header)
    FrameLayout homeHeader;
    @BindView(R.id.layout_home_page_search)
    LinearLayout pageSearch;
    @BindView(R.id.tv_ai_chat_entry)
    TextView tvAiChatEntry;
    /**
     * Static so that the static goSearch can reach it. It is shared by every instance and stays
     * null until a recommendation request succeeds.
     */
    public static ADBean searchRecommentItems;
    private HomePageContract.Presenter mPresenter;
    /**
     * Backing list handed to the adapter. It is changed in place, and each change is followed by a
     * matching notify call.
     */
    private LinkedList<Object> mainItems;
    private Unbinder unbinder;
    private MultiTypeAdapter adapter;
    private List<String> searchDatas = new ArrayList<>();
    private ListDataSave listDataSave;
    private HomeHeaderFragment homeHeaderFragment;
    /**
     * Set by a login broadcast or a jump flag, and consumed the next time the fragment becomes
     * visible.
     */
    private boolean isShowFloatingWindow;


    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_page, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 在Fragment中添加附加fragment
        homeHeaderFragment = new HomeHeaderFragment();
        // Fills the home_header container with the header fragment. replace() keeps only this
        // fragment in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.home_header, homeHeaderFragment).commit();
        listDataSave = new ListDataSave(getContext(), "SEARCH_LIST_SAVE");
        adapter = new MultiTypeAdapter();
        // Each item class the presenter can produce needs a binder here, or the adapter has no
        // layout for it.
        adapter.register(PureTextItem.class,
                new PureTextItemViewBinder("首页"));
        adapter.register(TopImageBottomTextItem.class,
                new TopImageBottomTextItemViewBinder("首页"));
        adapter.register(LeftTextRightImageItem.class,
                new LeftTextRightImageItemViewBinder("首页"));
        adapter.register(LeftTextRightBookItem.class,
                new LeftTextRightBookItemViewBinder("首页"));
        adapter.register(TripleImageItem.class,
                new TripleImageItemViewBinder("首页"));
        adapter.register(Header.class, new HeaderViewBinder());

        mainItems = new LinkedList<>();
        adapter.setItems(mainItems);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        //noinspection ConstantConditions
        Drawable dividerDrawable = getActivity().getResources().getDrawable(R.drawable.list_default_divider);
        itemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(itemDecoration);

        // Pull-to-refresh and scroll-to-end both go to the presenter, whose results come back
        // through showRefreshData or showLoadMoreData.
        recyclerView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreData();
            }

            @Override
            public void onRefresh() {
                mPresenter.refreshData();
            }
        });

        // The presenter must be set before start() and showFloatingWindow(), because both run at
        // once and call back into this view.
        setPresenter(new HomePagePresenter(this));
        mPresenter.start();
        mPresenter.showFloatingWindow();
        initSearchText();
        initAIChatEntry();
        subscriptionList = new CompositeSubscription();
        // Only login-done is observed here. Instead of showing the floating window at once, it
        // sets a flag that onHiddenChanged consumes when the fragment is shown again.
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(getActivity(),
                "xsl.usercenter.login.DONE").subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                    PrivacyHttpClient.updatePrivacyData();
                }
                CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                isShowFloatingWindow = true;
            }
        }));
    }

    public void showFloatWindow() {
        if (mPresenter != null)
            mPresenter.showFloatingWindow();
    }

    private void initAIChatEntry() {
        tvAiChatEntry.setOnClickListener(v -> {
            AIAnswerActivity.show(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initSearchText() {
        // When nothing is saved, a one-item list with the default hint is created and persisted,
        // so the scroll view always has at least one line.
        searchDatas = listDataSave.getDataList("SEARCH_LIST_SAVE", String.class);
        if (searchDatas == null || searchDatas.size() == 0) {
            searchDatas = new ArrayList<>();
            searchDatas.add(getString(R.string.search_default_hint));
            listDataSave.setDataList("SEARCH_LIST_SAVE", searchDatas);
        }
        searchScrollView.setMaxLines(1);//设置显示的行数
        searchScrollView.setTextStillTime(5000);//设置停留时长间隔

        searchScrollView.setTextStyle(16, 5, R.color.item_description_color);
        searchScrollView.setAnimTime(500);//设置进入和退出的时间间隔
        searchScrollView.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the searchDatas field at click time, so positions refer to whichever list
                // setSearchData installed last.
                goSearch(getActivity(), searchDatas.get(position));
            }
        });
        searchScrollView.setTextList(searchDatas);
        searchScrollView.startAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A "group" or "train" jump flag is reset to "detail", and it schedules the floating
            // window for this showing.
            if (MySharedPreferences.getIsJump().equals("group") || MySharedPreferences.getIsJump().equals("train")) {
                MySharedPreferences.setIsJump("detail");
                isShowFloatingWindow = true;

            }
        }
        // Shows the window at most once per trigger, because the flag is cleared right after the
        // request.
        if (!hidden && isShowFloatingWindow) {
            mPresenter.showFloatingWindow();
            isShowFloatingWindow = false;
        }
        // Runs on every hidden-state change, both when the fragment is hidden and when it is
        // shown.
        DrugDBAlertDialog.showIfNeed((BaseActivity) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        DrugDBAlertDialog.showIfNeed((BaseActivity) getActivity());
        // Search hints and the recommendation are fetched again on every resume, while the feed is
        // not.
        mPresenter.refreshSearchData();
        mPresenter.getRecommendData();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchScrollView != null) {
            searchScrollView.stopAutoScroll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showRefreshData(List<Object> items) {
        // Loading indicators are stopped first, so they end even when the result is empty.
        finishLoading();
        if (ListUtils.isEmpty(items)) {
            return;
        }
        // The Header is added only when the list is empty, and an empty result returns before this
        // point, so the header appears with the first non-empty refresh.
        if (ListUtils.isEmpty(mainItems)) {
            mainItems.add(new Header());
            adapter.notifyItemInserted(0);
        }
        // Inserts at index 1, ahead of the older items, instead of replacing them. With [Header,
        // A, B] and a result [C, D], the list becomes [Header, C, D, A, B], and positions 1 to 2
        // are notified.
        mainItems.addAll(1, items);
        adapter.notifyItemRangeInserted(1, items.size());
    }

    @Override
    public void showLoadMoreData(List<Object> items) {
        finishLoading();

        if (!ListUtils.isEmpty(items)) {
            // The insert position is the old size. With 5 items and 3 new ones, positions 5, 6 and
            // 7 are notified.
            int start = mainItems.size();
            mainItems.addAll(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
    }


    private void finishLoading() {
        recyclerView.finishRefreshing();
        recyclerView.finishLoadingMore();
    }

    @Override
    public void showError(Throwable error) {
        // The views are null after unbind, so an error that arrives after onDestroyView is dropped
        // here.
        if (recyclerView == null) {
            return;
        }

        finishLoading();
        adapter.notifyDataSetChanged();
        // Only connection failures show a toast. Other errors only stop the loading indicators.
        if (error instanceof NetworkConnectionException) {
            ToastUtils.showToast(ErrorMessageFactory.create(error));
        }
    }

    @Override
    public Context context() {
        // Null while the fragment is detached. The presenter's floating-window path checks for
        // that.
        return getActivity();
    }

    @Override
    public void setPresenter(HomePageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setSearchData(List<String> datas) {
        // A non-empty server list replaces the hints and is persisted. Otherwise the saved list is
        // reused, and failing that a default hint is shown, which this branch does not persist.
        if (datas != null && datas.size() > 0) {
            searchDatas = datas;
            listDataSave.setDataList("SEARCH_LIST_SAVE", searchDatas);
        } else {
            searchDatas = listDataSave.getDataList("SEARCH_LIST_SAVE", String.class);
            if (searchDatas == null || searchDatas.size() == 0) {
                searchDatas = new ArrayList<>();
                searchDatas.add(getString(R.string.search_default_hint));
            }
        }

        searchScrollView.setTextList(searchDatas);
        searchScrollView.startAutoScroll();
    }

    @Override
    public void setRecommentData(ADBean searchRecommentDatas) {
        MainFragment.searchRecommentItems = searchRecommentDatas;
    }

    /**
     * 跳转搜索页面
     *
     * @param activity : 当前activity
     * @param menu     : 搜索关键词
     */
    public static void goSearch(Activity activity, String menu) {
        StatisticsUtil.UMStatisticsCount(activity, "首页搜索", "首页搜索按钮", 200);
        // Passes the recommendation stored in the static field, which is null if no recommendation
        // has arrived yet.
        SearchTabActivity.showSearch(activity, MenuCategory.MENU_CATEGORY_ALL, "首页", menu,searchRecommentItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
