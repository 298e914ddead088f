/*
 * Shows the user's collected items as a paged, pull-to-refresh list, with a row of type filters
 * above it, and acts as the view side of a presenter contract. Visibility changes drive loading:
 * each time the page becomes visible, the filter resets to "all" and the presenter starts. After
 * that, the presenter pushes back the type row, list pages, load-more state and empty or error
 * states through the View callbacks. The fragment keeps the current type name in historyType so
 * that the drug-specific UI and item updates follow it. It changes the list and type collections
 * in place so the adapters bound to them see each change.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.obleren.epocket.features.user.userInfo.binder.UserInfoCollectDrugBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoLeftTextRightBookBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoLeftTextRightImageCircleBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoPureTextBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoTopImageBottomTextBinder;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.features.user.userInfo.model.UserInfoType;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoCollectContract;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoCollectPresenter;
import com.obleren.epocket.features.user.userInfo.views.UserInfoHeadAdapter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

public class UserCollectFragment extends EPocketBaseFragment implements UserInfoCollectContract.View {

    @BindView(R.id.userInfo_recycler_view)
    EPocketRecyclerView recyclerView;
    @BindView(R.id.type_container)
    RecyclerView typeContainer;
    @BindView(R.id.drug_View)
    RelativeLayout drugView;
    @BindView(R.id.tv_drug_edit)
    TextView drugEdit;
    @BindView(R.id.layout_empty)
    LinearLayout emptyView;
    @BindView(R.id.layout_net_error)
    LinearLayout netErrorView;
    @BindView(R.id.ll_collect)
    FrameLayout rootView;
    private MultiTypeAdapter adapter;
    /**
     * Handed to the adapter once in initView; after that it is only cleared, refilled or trimmed
     * in place and never reassigned, so the adapter and this field hold the same list.
     */
    private LinkedList<Object> mainItems;
    private UserInfoHeadAdapter mHeadAdapter;
    /**
     * Created by setUserVisibleHint or by onViewCreated, whichever runs first; initView, the drug
     * binder and the list listeners all need it set.
     */
    private UserInfoCollectContract.Presenter mPresenter;
    private Unbinder unbinder;

    /**
     * 导航栏属性
     */
    private List<UserInfoType> typeLists = new ArrayList<>();

    /**
     * 导航栏类型
     */
    private String historyType = "all";


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercollect, null);
        // The Unbinder returned here is released in onDestroyView, which nulls every bound view
        // field; later presenter callbacks see those nulls and return early.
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
        // setUserVisibleHint may already have created the presenter before the view exists, so one
        // is created here only if none exists, and both paths share a single presenter.
        if (mPresenter == null) {
            initData();
        }
        initView();
    }

    private boolean isVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This hint can arrive before onViewCreated, so the presenter is also created here when it
        // is missing.
        if (mPresenter == null) {
            this.mPresenter = new UserInfoCollectPresenter(this);
        }
        mPresenter.setVisibleToUser(isVisibleToUser);
        // Each time the page becomes visible, the filter is reset to "all" both locally and in the
        // presenter, and loading restarts; a type picked earlier is not kept.
        if (isVisibleToUser) {
            this.historyType = "all";
            mPresenter.setHistoryType("all");
            mPresenter.start();
            // recyclerView is still null when the hint comes before the view is bound.
            if (recyclerView != null) {
                recyclerView.setTopImageVisibile(false);
            }
        }

    }


    private void initView() {
        adapter = new MultiTypeAdapter();
        // Five binders serve one model class; the linker below returns an index into this list in
        // registration order.
        adapter.register(UserInfoResultViewModel.class)
                .to(new UserInfoPureTextBinder(),
                        new UserInfoLeftTextRightBookBinder(),
                        new UserInfoLeftTextRightImageCircleBinder(),
                        new UserInfoTopImageBottomTextBinder(),
                        new UserInfoCollectDrugBinder(this.mPresenter))
                .withLinker(new Linker<UserInfoResultViewModel>() {
                    @Override
                    public int index(int position, UserInfoResultViewModel userInfoResultViewModel) {
                        // Maps the item's style id to a binder index: BOOK gives 1,
                        // LEFT_CONTENT_RIGHT_IMAGE gives 2, TOP_IMAGE_BOTTOM_CONTENT gives 3, and
                        // LEFT_TITLE_RIGHT_COUNT gives 4, the drug binder that holds the
                        // presenter. Any other style gives 0, pure text. For example, an item
                        // whose style equals LEFT_TITLE_RIGHT_COUNT's id renders with
                        // UserInfoCollectDrugBinder.
                        int style = userInfoResultViewModel.getStyle();
                        if (style == UserInfoStyleType.BOOK.getStyleId()) {
                            return 1;
                        } else if (style == UserInfoStyleType.LEFT_CONTENT_RIGHT_IMAGE.getStyleId()) {
                            return 2;
                        } else if (style == UserInfoStyleType.TOP_IMAGE_BOTTOM_CONTENT.getStyleId()) {
                            return 3;
                        } else if (style == UserInfoStyleType.LEFT_TITLE_RIGHT_COUNT.getStyleId()) {
                            return 4;
                        } else {
                            return 0;
                        }
                    }
                });


        //listData
        mainItems = new LinkedList<>();
        // The adapter gets this same list, which later updates change in place.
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
                        // With the type row hidden (after hidHeadView, or after an empty or error
                        // view), a refresh goes through start(); otherwise only the first page of
                        // the current type is reloaded.
                        if (typeContainer.getVisibility() == View.GONE) {
                            mPresenter.start();
                        } else {
                            mPresenter.loadHistoryFirstPage();
                        }
                    }
                });

        recyclerView.showGoTopView(rootView);

        initTypeView();

    }

    private void initData() {
        setPresenter(new UserInfoCollectPresenter(this));
    }

    private void initTypeView() {
        // Type filters are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        // The head adapter shares typeLists, which showHeadView refills in place.
        mHeadAdapter = new UserInfoHeadAdapter(typeLists, new UserInfoHeadAdapter.onTagClickLister() {
            @Override
            public void itemOnClick(UserInfoType userInfoType) {
                Analyzer.trackClickPageType("内容列表页", "点击" + userInfoType.getDesc(), "我的收藏");
                // The chosen type is kept locally for the drug checks and in the presenter for
                // queries, and then its first page is loaded.
                historyType = userInfoType.getName();
                mPresenter.setHistoryType(userInfoType.getName());
                mPresenter.loadHistoryFirstPage();
                recyclerView.setTopImageVisibile(false);
            }
        });
        typeContainer.setAdapter(mHeadAdapter);
        typeContainer.setLayoutManager(layoutManager);
    }


    /**
     * 刷新item的浏览数，并重新获取收藏状态
     *
     * @param viewType 资源类型
     * @param id       资源id
     * @param index    数据位置
     * @param viewCount 浏览数
     */
    public void refreshItemData(String viewType, String id, int index, int viewCount) {
        // For the "drug" type, nothing is updated and no collect status is requested.
        if (historyType.equals("drug"))
            return;

        if (mainItems != null && mainItems.get(index) != null) {
            Object listItem = mainItems.get(index);
            // The new view count is written into the existing item in place.
            if (((UserInfoResultBean) listItem).getStatistics() != null) {
                ((UserInfoResultBean) listItem).getStatistics().setViewCount(viewCount);
            }
        }
        // The presenter is then asked for the collect status of the same resource id and list
        // position.
        if (mPresenter != null)
            mPresenter.getCollectStatus(viewType, id, index);
    }


    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void showHeadView(List<UserInfoType> typeList) {
        if (typeLists != null) {
            // typeLists is the list the head adapter holds, so it is emptied and refilled rather
            // than replaced.
            typeLists.clear();
        }
        typeLists.addAll(typeList);
        for (int i = 0; i < typeList.size(); i++) {
            String name = typeLists.get(i).getName();
            // Only the entry whose name matches the current type is marked selected; the others
            // keep the select flag they arrived with.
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
    public void showCollectList(LinkedList<Object> listItems, int pageIndex) {
        // Returns when the view is unbound, since onDestroyView clears every bound field.
        if (recyclerView == null)
            return;
        // The drug edit panel shows only for the "drug" type with at least one item.
        drugView.setVisibility(historyType.equals("drug") && listItems != null && listItems.size() > 0 ? View.VISIBLE : View.GONE);
        if (mainItems != null) {
            // The whole list is replaced, so listItems must hold every row to show, including
            // earlier pages after a load-more.
            mainItems.clear();
            mainItems.addAll(listItems);
        }
        adapter.notifyDataSetChanged();

        // This is the same as pageIndex == 1. Only a first page scrolls to the top, so load-more
        // keeps the user's position.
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
        // All bound views are set and cleared together by the binding, so checking one covers the
        // rest.
        if (netErrorView == null) return;
        emptyView.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        drugView.setVisibility(View.GONE);
    }


    @Override
    public void showEmptyView() {
        if (emptyView == null) return;
        emptyView.setVisibility(View.VISIBLE);
        typeContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        drugView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView == null) return;
        emptyView.setVisibility(View.GONE);
        typeContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        // Here the drug panel follows the type alone, whatever the item count.
        drugView.setVisibility(historyType.equals("drug") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshListItem(UserInfoResultViewModel item, int index) {
        if (mainItems == null || mainItems.get(index) == null)
            return;

        // An item that is no longer collected leaves the list. Example with 5 rows and index 2:
        // after removal the count is 4, so positions 2 and 3 are rebound and pick up their new
        // positions. Removing index 4 instead leaves a count of 4, equal to the index, so no range
        // is rebound.
        if (!item.isCollectStatus()) {
            mainItems.remove(index);
            adapter.notifyItemRemoved(index);
            if (index != adapter.getItemCount()) { //如果移除的不是最后一个，就刷新其后的所有条目
                adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index);
            }
        } else {
            // A still-collected item causes every row to be rebound.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshDrugFavoriteItem(int index, String favorite) {
        if (mainItems == null || mainItems.get(index) == null)
            return;
        UserInfoResultBean item = (UserInfoResultBean) mainItems.get(index);
        // The favorite string becomes the item's name, and only that row is rebound.
        item.setName(favorite);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void setPresenter(UserInfoCollectContract.Presenter presenter) {
        // Used by initData; setUserVisibleHint assigns the field directly.
        this.mPresenter = presenter;
    }
}
