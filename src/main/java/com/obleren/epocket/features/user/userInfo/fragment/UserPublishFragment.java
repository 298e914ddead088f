/*
 * Shows a user's published posts as a refreshable, paged list whose rows are either year headers
 * or posts, and acts as the view side of a presenter contract. The presenter is built lazily on
 * the first visibility change and started each time the page becomes visible. Pull-to-refresh and
 * load-more are passed to it, and it calls back with the items, the paging state, the spinner
 * state and the empty or error state. The views are null before binding and after onDestroyView,
 * so each callback checks them first.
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
import butterknife.Unbinder;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoPublishPostBinder;
import com.obleren.epocket.features.user.userInfo.binder.UserInfoPublishYearBinder;
import com.obleren.epocket.features.user.userInfo.model.UserInfoPublishItem;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoPublishContract;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoPublishPresenter;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.LinkedList;

import me.drakeet.multitype.MultiTypeAdapter;

public class UserPublishFragment extends EPocketBaseFragment implements UserInfoPublishContract.View {

    @BindView(R.id.publish_root_view)
    RelativeLayout rootView;
    @BindView(R.id.userPublish_recycler_view)
    EPocketRecyclerView publishRecyclerView;
    @BindView(R.id.layout_empty)
    LinearLayout emptyView;
    @BindView(R.id.layout_net_error)
    LinearLayout netErrorView;
    private MultiTypeAdapter mAdapter;
    /**
     * Backing list handed to the adapter through setItems; showPostList refills it in place rather
     * than replacing it, so the adapter keeps seeing the current items.
     */
    private LinkedList<Object> mainItems;

    private UserInfoPublishContract.Presenter mPresenter;

    private boolean isVisibleToUser = false;
    private boolean isRequest = false;

    private Unbinder unbinder;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the XML root are not applied here;
        // binding the returned view fills the @BindView fields.
        View view = inflater.inflate(R.layout.fragment_userpublish, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, and the null checks in the callbacks rely on that;
        // clearing unbinder stops a repeated call from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This can run before the view exists, so the presenter is created here and not in
        // onViewCreated; setPresenter may replace it.
        if (mPresenter == null) {
            mPresenter = new UserInfoPublishPresenter(this);
        }
        mPresenter.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            mPresenter.start();
            // Null until onCreateContentView has bound the views.
            if (publishRecyclerView != null) {
                publishRecyclerView.setTopImageVisibile(false);
            }

        }
    }

    private void initView() {

        mainItems = new LinkedList<>();
        mAdapter = new MultiTypeAdapter();
        // Each row is drawn by the binder registered for its class: UserInfoPublishItem as a year
        // row and UserInfoResultBean as a post row.
        mAdapter.register(UserInfoPublishItem.class, new UserInfoPublishYearBinder());
        mAdapter.register(UserInfoResultBean.class, new UserInfoPublishPostBinder());
        mAdapter.setItems(mainItems);

        publishRecyclerView.setAdapter(mAdapter);
        // Refresh and load-more go to mPresenter, which setUserVisibleHint has normally set by
        // this point.
        publishRecyclerView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadPostNextPage();
            }

            @Override
            public void onRefresh() {
                mPresenter.loadPostFirstPage();
            }
        });
        publishRecyclerView.showGoTopView(rootView);
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void showPostList(LinkedList<Object> mainItems, int pageNum) {
        if (publishRecyclerView == null || mAdapter == null) {
            return;
        }
        // Copies the given items into the adapter's own list instead of swapping references, then
        // redraws every row.
        if (this.mainItems != null) {
            this.mainItems.clear();
            this.mainItems.addAll(mainItems);
        }
        mAdapter.notifyDataSetChanged();
        // Page 1 means a fresh first page, for example after a refresh, so the list jumps to the
        // top; later pages keep the scroll position.
        if (pageNum == 1) {
            publishRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setCanLoadMore(boolean isCanLoadMore) {
        if (publishRecyclerView == null) {
            return;
        }
        // true ends the load-more spinner so that more pages can be requested; false shows the
        // no-more footer.
        if (isCanLoadMore) {
            publishRecyclerView.finishLoadingMore();
        } else {
            publishRecyclerView.showLoadingNoMore();
        }
    }

    @Override
    public void showLoading() {
        if (publishRecyclerView == null) {
            return;
        }
        publishRecyclerView.showRefreshing();
    }

    @Override
    public void hideLoading() {
        if (publishRecyclerView == null) {
            return;
        }
        publishRecyclerView.finishRefreshing();
    }

    /**
     * The error view, the empty view and the list are exclusive: this method and the two after it
     * each make one visible and hide the other two.
     */
    @Override
    public void showNetworkErrorView() {
        if (netErrorView == null) {
            return;
        }
        netErrorView.setVisibility(View.VISIBLE);
        publishRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        publishRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        publishRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(UserInfoPublishContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
