/*
 * Shows one journal's detail screen: a collapsing header with the cover, a blurred copy of the
 * cover as the header background, the title, the impact factor and the subscriber count, above a
 * paged list of literature items. onCreate binds the views, then initView wires the follow button,
 * load-more and collapse listeners, then initData builds the adapter and two presenters and starts
 * the list presenter. The presenters report back through the contract View methods below. A follow
 * or unfollow updates the shared journalBean, posts an EventBus event and sets a result intent
 * carrying the journal id, new count and status.
 */
package com.obleren.epocket.features.literature.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.adapter.RecyclerAdapter;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.JournalBean;
import com.obleren.epocket.features.literature.presenter.LiteratureListContract;
import com.obleren.epocket.features.literature.presenter.LiteratureListPresenter;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribeContract;
import com.obleren.epocket.features.literature.presenter.PeriodicalSubscribePresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.FollowButton;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 期刊详情
 */
public class LiteratureListActivity extends BaseActivity implements LiteratureListContract.View,
        PeriodicalSubscribeContract.View {
    public static final String EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED =
            "EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED";

    public static final String EVENT_BUS_UPDATE_DETAIL_PERIODICAL = "EVENT_BUS_UPDATE_DETAIL_PERIODICAL";

    // 带入期刊id
    public static final String EXTRA_PERIODICAL_ID = "EXTRA_PERIODICAL_ID";

    public static final String EXTRA_SUBSCRIBED_COUNT = "EXTRA_SUBSCRIBED_COUNT";

    public static final String EXTRA_SUBSCRIBED_STATUS = "EXTRA_SUBSCRIBED_STATUS";

    @BindView(R.id.periodical_list)
    RefreshRecyclerView refreshRecyclerView;
    @BindView(com.obleren.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.panel_periodical_header)
    View mHeaderView;
    @BindView(R.id.periodical_image_detail)
    ImageView periodicalImage;
    @BindView(R.id.periodical_name)
    TextView periodicalName;
    @BindView(com.obleren.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_follow)
    FollowButton btnFollow;
    @BindView(R.id.periodical_factor)
    TextView periodicalFactor;
    @BindView(R.id.layout_network_err)
    View layoutNetworkError;
    @BindView(R.id.periodical_subscribe_number)
    TextView periodicalSubscribeNumber;

    /**
     * 期刊ID
     */
    private static final String EXTRA_JOURNAL_ID = "journalId";
    private static final String EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT = "EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT";
    private static final String EXTRA_SOURCE = "source";

    private int journalId;
    private RecyclerAdapter adapter;
    List<CommonDataItem> mDataSource;
    private LiteratureListContract.Presenter mPresenter;
    private PeriodicalSubscribeContract.Presenter mSubscribePresenter;
    private com.obleren.epocket.features.literature.model.JournalBean journalBean;

    /**
     * Same as the four-argument form with isFromSubscribedFragment false, so a subscription change
     * posts EVENT_BUS_UPDATE_DETAIL_PERIODICAL.
     */
    public static Intent getStartIntent(Context context, int journalId, String source) {
        return getStartIntent(context, journalId, source, false);
    }

    public static Intent getStartIntent(Context context, int journalId, String source,
                                        boolean isFromSubscribedFragment) {
        Intent intent = new Intent(context, LiteratureListActivity.class);
        intent.putExtra(EXTRA_JOURNAL_ID, journalId);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT, isFromSubscribedFragment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodical);
        // Binding must run before initView, because every @BindView field is still null until
        // then.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 显示分享按钮
        getMenuInflater().inflate(R.menu.menu_literature_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true after tracking. Sharing only happens once journalBean has been
        // delivered, because the share title comes from it.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_share) {
            if (journalBean != null) {
                SocialShareUtil socialShareUtil = new SocialShareUtil(LiteratureListActivity.this);
                socialShareUtil.shareContent(MenuCategory.MENU_CATEGORY_JOURNAL.getProductId(),
                        journalId, journalBean.getTitle());
            }
        }
        SensorsDataAutoTrackHelper.trackMenuItem(LiteratureListActivity.this, item);

        return true;
    }

    private void initView() {
        layoutNetworkError.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_new_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: login, then loaded info, then the toggle. Every exit
                // path records the click with trackViewOnClick.
                if (!UserRepository.getInstance().isLogin()) {
                    Analyzer.currentSourceForLoginBox = "期刊内的文献列表页";
                    EpocketUserManageConstantDialog.unLoginNewDialog(LiteratureListActivity.this,
                            getResources().getString(R.string.tips_login_subscribe), R.drawable.float_literature_login);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The journal info has not arrived yet, or came back null, so there is no known
                // subscribe state to toggle.
                if (journalBean == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (journalBean.isSubscribed()) {
                    mSubscribePresenter.unSubscribePeriodical();
                } else {
                    mSubscribePresenter.subscribePeriodical();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshRecyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });
        // 折叠到接近最小高度时显示标题
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is 0 when fully expanded and grows more negative as the bar collapses. For
                // example, with a height of 600 and a minimum height of 150, the title fades in
                // once 600 + i drops below 300, that is, past an offset of -300. Fading out only
                // lowers alpha, so the view stays VISIBLE but transparent.
                if (mCollapsingToolbar.getHeight() + i < ViewCompat.getMinimumHeight(mCollapsingToolbar) * 2) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.animate().alpha(1.0f).setDuration(200);
                } else {
                    tvTitle.animate().alpha(0.0f).setDuration(200);
                }
            }
        });
    }

    @OnClick(R.id.btn_loader)
    void retry() {
        mPresenter.loadData(true);
    }

    @OnClick(R.id.panel_search)
    void showSearch() {
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_LITERATURE, null);
    }

    private void initData() {
        mDataSource = new ArrayList<>();
        // The id must be read before the presenters are built, because both take it in their
        // constructors.
        journalId = getJournalId();
        // One item layout is used, so every row of mDataSource is drawn with
        // listitem_literature_list.
        adapter = new RecyclerAdapter(this, mDataSource, new int[]{
                R.layout.listitem_literature_list}
        );
        refreshRecyclerView.setAdapter(adapter);

        // Created before the list presenter starts, so a follow click has a presenter to call as
        // soon as journalBean is set.
        mSubscribePresenter = new PeriodicalSubscribePresenter(this, journalId);

        setPresenter(new LiteratureListPresenter(this, journalId));
        mPresenter.start();
    }

    // 优先使用字符串形式的 "id"，否则取 journalId
    private int getJournalId() {
        // A numeric string extra named "id" takes priority. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException. With neither extra set, the id falls back
        // to 0.
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            return Integer.valueOf(id);
        } else {
            return getIntent().getIntExtra(EXTRA_JOURNAL_ID, 0);
        }
    }

    @Override
    public void showPeriodicalInfo(JournalBean bean) {
        // A null bean is stored too, which keeps the follow and share actions disabled.
        journalBean = bean;
        if (journalBean == null) {
            return;
        }

        // Hidden here; the offset listener shows it again once the header collapses.
        tvTitle.setVisibility(View.GONE);
        tvTitle.setText(journalBean.getTitle());

        // Requests the cover at 220 by 300. The listener holds only a weak reference, so a slow
        // load does not keep a closed activity alive.
        ImageLoaderUtils.loadImage(tvTitle.getContext(), journalBean.getCover(), 220, 300, new ImageLoadListener(new WeakReference<LiteratureListActivity>(this)));

        periodicalFactor.setText(getString(R.string.text_periodical_factor, journalBean.getSciif()));
        periodicalSubscribeNumber.setText(getString(R.string.text_periodical_subscribe_number, journalBean.getSubscribeNum()));
        periodicalName.setText(journalBean.getTitle());
    }

    /**
     * Dereferences journalBean without a check, so it assumes showPeriodicalInfo has already
     * delivered a non-null bean.
     */
    @Override
    public void changeSubscribeStatus(boolean isSubscribed) {
        // Updates the subscribed flag and the button first, so the count change below follows the
        // new state.
        showCurrentSubscribeStatus(isSubscribed);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERIODICAL_ID, journalBean.getId());

        // The caller's flag selects which event is posted, so only the screen that opened this one
        // reacts.
        boolean isFromSubscribeFragment = getIntent().getBooleanExtra(EXTRA_IS_FROM_SUBSCRIBED_FRAGMENT, false);

        if (isFromSubscribeFragment) {
            EventBus.getDefault().post(new BaseEvent<>(EVENT_BUS_UPDATE_DETAIL_PERIODICAL_BY_SUBSCRIBED));
        } else {
            EventBus.getDefault().post(new BaseEvent<>(EVENT_BUS_UPDATE_DETAIL_PERIODICAL));
        }

        // 关注状态更新，同步关注数
        if (isSubscribed) {
            // Adjusts the local count by one instead of reloading. For example, 41 becomes 42 on
            // subscribe and goes back to 41 on unsubscribe.
            journalBean.setSubscribeNum(journalBean.getSubscribeNum() + 1);
            Analyzer.trackWatchPeriodical(journalBean.getId(), journalBean.getTitle());
        } else {
            journalBean.setSubscribeNum(journalBean.getSubscribeNum() - 1);
            Analyzer.trackCancelWatchPeriodical(journalBean.getId(), journalBean.getTitle());
        }

        intent.putExtra(EXTRA_SUBSCRIBED_COUNT, journalBean.getSubscribeNum());
        intent.putExtra(EXTRA_SUBSCRIBED_STATUS, isSubscribed);

        // The result is overwritten on each toggle, so the caller receives only the final state
        // and count.
        setResult(Activity.RESULT_OK, intent);

        periodicalSubscribeNumber.setText(getString(R.string.text_periodical_subscribe_number, journalBean.getSubscribeNum()));
    }

    @Override
    public void showCurrentSubscribeStatus(boolean isSubscribed) {
        journalBean.setSubscribed(isSubscribed);
        // The button change is delayed by 300 ms. The flag on journalBean changes at once, so a
        // quick second click already sees the new state.
        btnFollow.postDelayed(() -> btnFollow.setFollow(isSubscribed, R.string.unsubscribe), 300);
    }

    @Override
    public void showData(List<CommonDataItem> dataSource) {
        // The whole list is replaced rather than appended to, so each call must pass the full
        // accumulated data, and a null list leaves the current rows untouched.
        if (dataSource == null) return;

        int preSize = mDataSource.size();
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // Either re-arms load-more, or marks the end of the list with a toast.
        if (canLoadMore) {
            refreshRecyclerView.onLoadComplete();
        } else {
            refreshRecyclerView.onLoadCompleteNoMore(RefreshRecyclerView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void setPresenter(LiteratureListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * The header content gives way to the error layout, so the app bar collapses without animation
     * and the toolbar title is shown in its place.
     */
    @Override
    public void showNetworkErrorView() {
        layoutNetworkError.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        mAppBarLayout.setExpanded(false, false);
    }

    @Override
    public void hideNetworkErrorView() {
        tvTitle.setVisibility(View.GONE);
        layoutNetworkError.setVisibility(View.GONE);
        // Undoes showNetworkErrorView: the title is hidden again and the app bar re-expands
        // without animation.
        mAppBarLayout.setExpanded(true, false);
    }

    /**
     * Static, so it holds no implicit reference to the activity. Each callback checks the weak
     * reference first and does nothing once the activity is gone.
     */
    private static class ImageLoadListener implements ImageLoadingListener {
        private WeakReference<LiteratureListActivity> weakReference;

        public ImageLoadListener(WeakReference<LiteratureListActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (weakReference.get() != null) {
                // On failure, a placeholder cover is shown, and the header gets no blurred
                // background.
                weakReference.get().periodicalImage.setImageResource(R.drawable.pic_book_n);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().periodicalImage.setImageBitmap(loadedImage);
            // 用封面的模糊图作为头部背景
            BitmapCacheManager.getInstance()
                    .rxGetBlurImage(imageUri, loadedImage, 20, weakReference.get().mHeaderView.getWidth(), weakReference.get().mHeaderView.getHeight())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<BitmapDrawable>() {
                        @Override
                        public void onNext(BitmapDrawable bitmapDrawable) {
                            super.onNext(bitmapDrawable);
                            // Checked again, because the blur completes asynchronously and the
                            // activity may have been destroyed in between.
                            if (weakReference.get() != null) {
                                weakReference.get().mHeaderView.setBackgroundDrawable(bitmapDrawable);
                            }
                        }
                    });
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
