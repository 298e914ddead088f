/*
 * Shows a user's followed keywords as a list that can be refreshed and paged, acting as the view
 * side of a UserInfoAttentionContract presenter. The presenter is created lazily in
 * setUserVisibleHint or refreshList, and the list's refresh and load-more actions call into it.
 * The presenter reports back through showKeyWordsList, setCanLoadMore, the loading, empty and
 * error methods, and refreshListItem. mainItems is a single list shared by the adapter and the
 * item binder, so it is changed in place and never replaced.
 */
package com.obleren.epocket.features.user.userInfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoAttentionBinder;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoAttentionContract;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoAttentionPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class UserAttentionFragment extends EPocketBaseFragment implements UserInfoAttentionContract.View {

    @BindView(R.id.lv_userinfo_attention)
    EPocketRecyclerView listView;
    @BindView(R.id.layout_empty)
    LinearLayout emptyView;
    @BindView(R.id.layout_net_error)
    LinearLayout netErrorView;
    @BindView(R.id.rl_attention)
    RelativeLayout rootView;

    /**
     * Created lazily and possibly replaced through setPresenter; destroyed in onDestroy.
     */
    UserInfoAttentionContract.Presenter presenter;
    private MultiTypeAdapter adapter;
    private UserInfoAttentionBinder binder;
    /**
     * The same instance is given to the binder and to the adapter in initView, so updates must
     * mutate it in place.
     */
    private LinkedList<Object> mainItems;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root params are not resolved against a container.
        View view = inflater.inflate(R.layout.fragment_userattention, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Does nothing until a presenter exists; otherwise it restarts loading and hides the list's
     * top image.
     */
    public void refreshData() {
        if (presenter != null){
            presenter.start();
            if (listView != null) {
                listView.setTopImageVisibile(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can run before the view exists, so the presenter is created here rather
        // than in onViewCreated.
        if (presenter == null){
            setPresenter(new UserInfoAttentionPresenter(this));
        }
        if (isVisibleToUser) {
            initData();
            // listView is null until ButterKnife has bound the view, which may not have happened
            // when this hint arrives.
            if (listView != null) {
                listView.setTopImageVisibile(false);
            }
        }
    }

    private void initView() {
        adapter = new MultiTypeAdapter();
        mainItems = new LinkedList<>();
        // The binder gets the presenter held at this moment, which is null if neither
        // setUserVisibleHint nor refreshList has created one yet.
        binder = new UserInfoAttentionBinder(adapter, mainItems,presenter);
        adapter.register(KeyWordItemBean.class, binder);
        adapter.setItems(mainItems);
        listView.setAdapter(adapter);
        listView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onRefresh() {
                // Both list actions call the presenter without a null check, so a presenter must
                // exist before the user pulls or scrolls.
                presenter.start();
            }

            @Override
            public void onLoadMore() {
                presenter.loadKeyWordsNextPage();
            }
        });
        listView.showGoTopView(rootView);
    }


    private void initData() {
        presenter.start();
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void showKeyWordsList(List<KeyWordItemBean> data, int page) {
        if (!ListUtils.isEmpty(data)) {
            if (mainItems != null) {
                mainItems.clear();
                mainItems.addAll(data);
            }
            adapter.notifyDataSetChanged();
            // Only short lists jump back to the top: 15 items scroll to position 0, while 40 items
            // keep the current scroll.
            if (mainItems.size() <= 20) {
                listView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // true ends the load-more indicator so more pages can load; false shows the no-more-data
        // state.
        if (canLoadMore) {
            listView.finishLoadingMore();
        } else {
            listView.showLoadingNoMore();
        }
    }

    @Override
    public void showLoading() {
        // Guards against calls that arrive before the views are bound.
        if (listView == null) {
            return;
        }
        listView.showRefreshing();
    }

    @Override
    public void hideLoading() {
        if (listView == null) {
            return;
        }
        listView.finishRefreshing();
    }

    @Override
    public void showNetworkErrorView() {
        // Unlike the loading methods, this method and the other view-state methods below assume
        // the views are bound.
        netErrorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // netErrorView is not changed here; hideEmptyView resets it.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the presenter if needed and asks it to refresh after a deletion.
     */
    public void refreshList() {
        if (presenter == null) {
            presenter = new UserInfoAttentionPresenter(this);
        }
        presenter.refreshDelInfo();
    }

    @Override
    public void refreshListItem(int position) {
        mainItems.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void setPresenter(UserInfoAttentionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
