/*
 * Shows a list of recommended feed items under a collapsing app bar. SearchRecommendPresenter
 * drives the screen through the SearchRecommendContract.View callbacks. initView registers one
 * view binder per feed item type on a MultiTypeAdapter backed by mainItems, then creates the
 * presenter, which setPresenter starts immediately. setData and showLoadMoreData append to
 * mainItems. showError reveals a network-error layout whose retry button asks the presenter to
 * refresh, and onDestroy releases the presenter and stops EPocketRouter.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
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
import com.obleren.epocket.features.search.presenter.SearchRecommendContract;
import com.obleren.epocket.features.search.presenter.SearchRecommendPresenter;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchRecommendListActivity extends BaseActivity implements SearchRecommendContract.View {

    private SearchRecommendContract.Presenter mPresenter;
    private MultiTypeAdapter mAdapter;
    /**
     * Handed to the adapter by reference; setData and showLoadMoreData append to it and then
     * notify, so it is never reassigned after initView.
     */
    private LinkedList<Object> mainItems;

    @BindView(com.obleren.R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.obleren.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbar;

    @BindView(R.id.recommend_list)
    EPocketRecyclerView epRecyclerView;

    @BindView(R.id.layout_network_err)
    RelativeLayout layoutNetworkError;

    @BindView(R.id.btn_loader)
    Button btnLoader;

    /**
     * Launches the screen with no extras, so what it shows depends entirely on the presenter.
     */
    public static void startRecommendListActivity(Context mCtx) {
        Intent intent = new Intent(mCtx, SearchRecommendListActivity.class);
        mCtx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recommend_list);
        // Binding must follow setContentView, because it looks up views in the inflated layout,
        // and must precede initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        layoutNetworkError.setVisibility(View.GONE);
        tvTitle.setText("精选推荐");
        setSupportActionBar(toolbar);
        // Blanks the toolbar's own title so that tvTitle, faded by the offset listener below, is
        // the only title shown.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_new_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new MultiTypeAdapter();
        // Maps each feed item class to its binder; every binder receives the same "搜索" argument.
        mAdapter.register(PureTextItem.class, new PureTextItemViewBinder("搜索"));
        mAdapter.register(TopImageBottomTextItem.class,
                new TopImageBottomTextItemViewBinder("搜索"));
        mAdapter.register(LeftTextRightImageItem.class,
                new LeftTextRightImageItemViewBinder("搜索"));
        mAdapter.register(LeftTextRightBookItem.class,
                new LeftTextRightBookItemViewBinder("搜索"));
        mAdapter.register(TripleImageItem.class, new TripleImageItemViewBinder("搜索"));

        mainItems = new LinkedList<>();
        mAdapter.setItems(mainItems);
        epRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(
                getResources().getDrawable(R.drawable.list_default_divider));
        epRecyclerView.addItemDecoration(dividerItemDecoration);
        // Pull-to-refresh is turned off; only load-more is wired, in the listener below.
        epRecyclerView.disableRefresh();

        // Fades the title in once the visible height of the collapsing toolbar drops below twice
        // its minimum height. For example, with height 600 and minimum 100, offset -450 gives 150
        // < 200 and the title appears, while offset -300 gives 300 and it fades to alpha 0 but
        // stays VISIBLE.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (mCollapsingToolbar.getHeight() + verticalOffset
                    < 2 * ViewCompat.getMinimumHeight(mCollapsingToolbar)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.animate().alpha(1f).setDuration(200);
            } else {
                tvTitle.animate().alpha(0f).setDuration(200);
            }
        });

        // setPresenter starts the presenter at once, so it is created only after the adapter and
        // list are ready.
        setPresenter(new SearchRecommendPresenter(this));

        epRecyclerView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreData();
            }

            @Override
            public void onRefresh() {

            }
        });
        // The retry button on the error layout asks the presenter to reload from the start.
        btnLoader.setOnClickListener(v -> {
            mPresenter.refreshData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setPresenter(SearchRecommendContract.Presenter presenter) {
        mPresenter = presenter;
        presenter.start();
    }

    @Override
    public void setData(List<Object> objects) {
        if (ListUtils.isEmpty(objects)) {
            return;
        }
        layoutNetworkError.setVisibility(View.GONE);
        mainItems.addAll(objects);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreData(List<Object> objects) {
        epRecyclerView.finishLoadingMore();
        if (!ListUtils.isEmpty(objects)) {
            int startPosition = mainItems.size();
            mainItems.addAll(objects);
            mAdapter.notifyItemRangeInserted(startPosition, objects.size());
        }
    }

    @Override
    public void showError(Throwable e) {
        if (epRecyclerView == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        layoutNetworkError.setVisibility(View.VISIBLE);
        if (e instanceof NetworkConnectionException) {
            ToastUtils.showToast(ErrorMessageFactory.create(e));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        EPocketRouter.stop();
    }
}
