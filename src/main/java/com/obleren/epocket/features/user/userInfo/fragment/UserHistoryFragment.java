/*
 * Shows the user's browsing history as a paged, pull-to-refresh list, with a row of type filters
 * and a time header, and acts as the view side of a presenter contract. Becoming visible resets
 * the filter to "all" and starts the presenter. The presenter then pushes the type row, list
 * pages, load-more state, empty or error states and toasts back through the View callbacks.
 * historyType tracks the selected type so that the time header shows only for "all". The item and
 * type lists are changed in place because the adapters hold them.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoLeftTextRightBookBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoLeftTextRightImageCircleBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoPureTextBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoTopImageBottomTextBinder;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoHistoryContract;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoHistoryPresenter;
import com.obleren.epocket.features.user.userInfo.views.UserInfoHeadAdapter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.kit.utils.ToastWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

public class UserHistoryFragment extends EPocketBaseFragment implements UserInfoHistoryContract.View {

    @BindView(R.id.type_container)
    RecyclerView typeContainer;
    @BindView(R.id.userInfo_recycler_view)
    EPocketRecyclerView recyclerView;
    @BindView(R.id.tv_time_view)
    TextView timeView;
    @BindView(R.id.layout_empty)
    LinearLayout emptyView;
    @BindView(R.id.layout_net_error)
    LinearLayout netErrorView;
    @BindView(R.id.rl_history)
    RelativeLayout historyRoot;

    private MultiTypeAdapter adapter;
    /**
     * Handed to the adapter in initView; after that it is only cleared and refilled in place.
     */
    private LinkedList<Object> mainItems;
    private UserInfoHeadAdapter mHeadAdapter;
    /**
     * Only setUserVisibleHint creates it, not onViewCreated; the list listeners read it when they
     * fire, so it must be set by then.
     */
    private UserInfoHistoryContract.Presenter mPresenter;
    private Unbinder unbinder;
    private List<UserInfoType> typeLists = new ArrayList<>();


    /**
     * 导航栏类型
     */
    private String historyType = "all";


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userhistory, null);
        // Released in onDestroyView, which nulls every bound view; later callbacks check for that
        // and return.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private boolean isVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can come before the view exists, so the presenter is created on the first call
        // whatever the visibility.
        if (mPresenter == null) {
            setPresenter(new UserInfoHistoryPresenter(this));
        }
        this.isVisibleToUser = isVisibleToUser;
        mPresenter.setVisibleToUser(isVisibleToUser);
        // Each time the page becomes visible, the filter resets to "all" and loading restarts.
        if (isVisibleToUser) {
            this.historyType = "all";
            mPresenter.setHistoryType("all");
            mPresenter.start();
            // Null while the hint comes before view binding.
            if (recyclerView != null) {
                recyclerView.setTopImageVisibile(false);
            }
        }

    }


    private void initView() {
        adapter = new MultiTypeAdapter();
        // Four binders serve one model class, chosen by the index the linker returns.
        adapter.register(UserInfoResultViewModel.class)
                .to(new UserInfoPureTextBinder(),
                        new UserInfoLeftTextRightBookBinder(),
                        new UserInfoLeftTextRightImageCircleBinder(),
                        new UserInfoTopImageBottomTextBinder())
                .withLinker(new Linker<UserInfoResultViewModel>() {
                    @Override
                    public int index(int position, UserInfoResultViewModel userInfoResultViewModel) {
                        // Style ids map BOOK to 1, LEFT_CONTENT_RIGHT_IMAGE to 2,
                        // TOP_IMAGE_BOTTOM_CONTENT to 3 and anything else to 0. An item whose
                        // style is LEFT_TITLE_RIGHT_COUNT therefore falls to index 0 and renders
                        // as pure text.
                        int style = userInfoResultViewModel.getStyle();
                        if (style == UserInfoStyleType.BOOK.getStyleId()) {
                            return 1;
                        } else if (style == UserInfoStyleType.LEFT_CONTENT_RIGHT_IMAGE.getStyleId()) {
                            return 2;
                        } else if (style == UserInfoStyleType.TOP_IMAGE_BOTTOM_CONTENT.getStyleId()) {
                            return 3;
                        } else {
                            return 0;
                        }
                    }
                });
        //listData
        mainItems = new LinkedList<>();
        adapter.setItems(mainItems);
        recyclerView.setAdapter(adapter);


        // 设置下拉刷新和加载更多
        recyclerView.setOnActionListener(
                new EPocketRecyclerView.OnActionListener() {
                    @Override
                    public void onLoadMore() {
                        mPresenter.loadHistoryNextPage();
                    }

                    @Override
                    public void onRefresh() {
                        // A hidden type row sends the refresh through start(); otherwise the
                        // current type's first page reloads.
                        if (typeContainer.getVisibility() == View.GONE) {
                            mPresenter.start();
                        } else {
                            mPresenter.loadHistoryFirstPage();
                        }
                    }
                });

        recyclerView.showGoTopView(historyRoot);

        initTypeView();

    }


    private void initTypeView() {
        // Type filters are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        mHeadAdapter = new UserInfoHeadAdapter(typeLists, new UserInfoHeadAdapter.onTagClickLister() {
            @Override
            public void itemOnClick(UserInfoType userInfoType) {
                Analyzer.trackClickPageType("内容列表页", "点击" + userInfoType.getDesc(), "浏览历史");
                // The type is stored locally for the time header and in the presenter for the
                // query, and then the first page of that type is loaded.
                historyType = userInfoType.getName();
                mPresenter.setHistoryType(userInfoType.getName());
                mPresenter.loadHistoryFirstPage();
                recyclerView.setTopImageVisibile(false);
            }
        });
        typeContainer.setAdapter(mHeadAdapter);
        typeContainer.setLayoutManager(layoutManager);
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void showHeadView(List<UserInfoType> typeList) {
        // Refilled in place because mHeadAdapter holds this list; only the entry matching
        // historyType is marked selected, and the others keep their incoming flag.
        if (typeLists != null) {
            typeLists.clear();
        }
        typeLists.addAll(typeList);
        for (int i = 0; i < typeList.size(); i++) {
            String name = typeLists.get(i).getName();
            if (name.equals(historyType)) {
                typeLists.get(i).setSelect(true);
            }
        }
        if (null != mHeadAdapter) {
            mHeadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hidHeadView() {
        if (typeContainer == null)
            return;
        typeContainer.setVisibility(View.GONE);
    }

    @Override
    public void showHistoryList(LinkedList<Object> listItems, int pageIndex) {
        // timeView is null after onDestroyView, so the update is dropped.
        if (timeView == null)
            return;

        // The time header is shown only for the "all" type.
        timeView.setVisibility(historyType.equals("all") ? View.VISIBLE : View.GONE);
        if (mainItems != null) {
            // listItems replaces the shown rows entirely, so it must carry every row to display,
            // earlier pages included.
            mainItems.clear();
            mainItems.addAll(listItems);
        }
        adapter.notifyDataSetChanged();

        // Same as pageIndex == 1. Only the first page scrolls to the top.
        if (pageIndex > 0 && pageIndex == 1) {
            //滑到顶部
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        if (recyclerView == null) return;
        // true ends the load-more state so another page can be requested; false shows the no-more
        // footer.
        if (canLoadMore) {
            recyclerView.finishLoadingMore();
        } else {
            recyclerView.showLoadingNoMore();
        }
    }

    @Override
    public void showLoading() {
        if (recyclerView == null) return;
        recyclerView.showRefreshing();
    }

    @Override
    public void hideLoading() {
        if (recyclerView == null) return;
        recyclerView.finishRefreshing();
    }

    /**
     * 没有网络
     */
    @Override
    public void showNetworkErrorView() {
        // Bound views are all set and cleared together, so one null check stands for all of them.
        if (netErrorView == null) return;
        emptyView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        if (emptyView == null) return;
        emptyView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView == null) return;
        emptyView.setVisibility(View.GONE);
        // Restores the list and the type row, and restores the time header only for "all".
        timeView.setVisibility(historyType.equals("all") ? View.VISIBLE : View.GONE);
        typeContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }

    @Override
    public void refreshListItemData(int count, int index) {
        // An index at or past the list size is ignored. Example: count 12 at index 3 sets that
        // item's view count to 12 and rebinds row 3, but only if the item has statistics.
        if (mainItems != null && index < mainItems.size() && mainItems.get(index) != null) {
            Object listItem = mainItems.get(index);
            if (((UserInfoResultBean) listItem).getStatistics() != null) {
                ((UserInfoResultBean) listItem).getStatistics().setViewCount(count);
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void setPresenter(UserInfoHistoryContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        // Skipped when the fragment is detached and has no context.
        if (getContext() == null) {
            return;
        }
        ToastWrapper.showText(getContext(), msg);
    }


}
