/*
 * Shows one category's favourites in a pull-to-refresh list and hands user actions to a presenter.
 * The presenter calls back through the view contract to fill the list, switch the empty, login and
 * loading states, and say whether more pages exist. The category comes from the fragment arguments
 * in onCreate and goes to the presenter that is built when the content view is inflated. Each
 * onResume starts the presenter again, and onDestroyView destroys it. A tap opens a detail screen
 * chosen by the type of the item's tag, and in the drug category a long press on a favourite
 * folder offers rename or delete.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.presenter.FavListContract;
import com.obleren.epocket.features.favourate.presenter.FavListPresenter;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.DialogDispatcher;
import com.obleren.epocket.widget.dialog.DialogGenerator;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends EPocketBaseFragment implements FavListContract.View {
    /**
     * Argument key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    @BindView(R.id.listView)
    RefreshListView mFavLv;
    @BindView(R.id.panel_empty_area)
    View panelEmptyArea;
    @BindView(R.id.panel_login)
    View panelLoginArea;
    @BindView(R.id.btn_login)
    Button btnLogin;
    private FavListContract.Presenter mPresenter;
    private CommonAdapter mAdapter;
    private List<CommonDataItem> dataSource;
    /**
     * Stays null when the fragment has no arguments. It gates the drug-folder tap and long-press
     * branches and is passed to the presenter.
     */
    private MenuCategory menuCategory;

    /**
     * Stores the category as a serializable argument, so the framework restores it when it
     * recreates the fragment.
     */
    public static FavListFragment newInstance(MenuCategory category) {
        FavListFragment fragment = new FavListFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PRODUCT_TYPE, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(KEY_PRODUCT_TYPE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_list, null);
        ButterKnife.bind(this, rootView);
        // The presenter is built only after the fields are bound, and it gets the category read in
        // onCreate, which the lifecycle runs before this method.
        setPresenter(new FavListPresenter(this, menuCategory));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // A new list and adapter are made each time the view is created. The click handlers index
        // into this list by position, so its order must match the rows shown.
        dataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_fav_list, R.layout.item_favorite_drug});
        mFavLv.setAdapter(mAdapter);
        mFavLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing depends only on the runtime type of the tag. Products, drug folders
                // (only in the drug category), books and medical cases each open their own screen,
                // and any other tag opens nothing.
                CommonDataItem commonDataItem = dataSource.get(position);
                if (commonDataItem.getTag() instanceof ProductColumnVO) {
                    ProductColumnVO productColumnVO = (ProductColumnVO) commonDataItem.getTag();
                    // The source label is written onto the tapped object itself before the detail
                    // screen opens; the book and medical-case branches pass the same label.
                    productColumnVO.setSource("收藏");
                    IntentUtil.goDetail(getActivity(), productColumnVO);
                } else if (commonDataItem.getTag() instanceof DrugFavCatalogBean && menuCategory == MenuCategory.MENU_CATEGORY_DRUG) {
                    FavDrugListActivity.showFavDrugList((EPocketBaseActivity) getActivity(), (DrugFavCatalogBean) commonDataItem.getTag());
                } else if (commonDataItem.getTag() != null && commonDataItem.getTag() instanceof BookIntroduceBean) {
                    BookIntroduceBean bookIntroduceBean = (BookIntroduceBean) commonDataItem.getTag();
                    startActivity(BookDetailsActivity.getStartIntent(getActivity(),
                            String.valueOf(bookIntroduceBean.getId()),
                            "收藏"));
                } else if (commonDataItem.getTag() instanceof MedicalCase) {
                    MedicalCase medicalCase = (MedicalCase) commonDataItem.getTag();
                    MedclipDetailActivity.go(getActivity(),
                            medicalCase.getId(), "收藏");
                }
                // Runs after whichever branch matched, and also when none did, so every tap is
                // recorded.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mFavLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from the first page.
                mPresenter.loadData(true);
            }
        });
        mFavLv.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Reaching the end of the list asks for the next page; setCanLoadMore later
                // reports whether another page exists.
                mPresenter.loadNextPage();
            }
        });
        mFavLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press on every row, so no click follows it,
                // even when the row is not a drug folder and no dialog appears.
                CommonDataItem commonDataItem = dataSource.get(position);
                if (isDrugCatalogBean(commonDataItem)) {
                    showOptionDialog(commonDataItem);
                }
                return true;
            }
        });
    }

    /**
     * The folder id and name are copied into final locals before the dialog opens, so the
     * callbacks act on this folder even if the list refreshes while the dialog is up.
     */
    private void showOptionDialog(CommonDataItem commonDataItem) {
        DrugFavCatalogBean drugFavCatalogBean = (DrugFavCatalogBean) commonDataItem.getTag();
        final int drugFavoriteId = drugFavCatalogBean.getId();
        final String drugFavoriteName = drugFavCatalogBean.getTitle();
        new DialogGenerator().showOptionDialog(getActivity(),
                getString(R.string.ep_modify_name), getString(R.string.ep_delete))
                .setOnOptionButtonClickListener(new DialogGenerator.OnOptionButtonClickListener() {
                    @Override
                    public void onClick(String clickItem) {
                        //删除收藏夹
                        if (clickItem.equals(getString(R.string.ep_delete))) {
                            showDeleteDrugCollectDialog(drugFavoriteId);
                        } else {//修改收藏夹名称
                            modifyDrugFavoriteName(drugFavoriteId, drugFavoriteName);
                        }
                    }
                });
    }

    private void modifyDrugFavoriteName(int drugFavoriteId, String drugFavoriteName) {
        // Opens the folder editor with the folder id, the rename title and the current name as
        // extras. When that screen closes, onResume starts the presenter again.
        final Intent intent = new Intent(getActivity(), AddFavCatalogActivity.class);
        intent.putExtra("drugFavoriteId", drugFavoriteId);
        intent.putExtra("titleName", getString(R.string.ep_modify_name));
        intent.putExtra("drugFavoriteName", drugFavoriteName);
        getActivity().startActivity(intent);
    }

    private void showDeleteDrugCollectDialog(final int drugFavoriteId) {
        DialogDispatcher.showDialogByDeleteConfirmStyle(getActivity(),
                "删除该收藏夹？", getString(R.string.delete_drug_collect_alert_content), new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        // Only the left button deletes; the right button does nothing here.
                        mPresenter.deleteDrugFavorite(drugFavoriteId);
                    }

                    @Override
                    public void onRightButtonClick(String... strings) {

                    }
                });
    }

    private boolean isDrugCatalogBean(CommonDataItem commonDataItem) {
        // A drug-folder tag counts only in the drug category, the same condition the tap handler
        // uses.
        return commonDataItem.getTag() instanceof DrugFavCatalogBean && menuCategory == MenuCategory.MENU_CATEGORY_DRUG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the rename screen closes, not
        // only on first display.
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a network error reloads from the first page and records the
                // click.
                mPresenter.loadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showLoading() {
        mFavLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavLv.setPullRefreshing(false);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadMoreError() {
        mFavLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroy();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showFavList(List<CommonDataItem> list) {
        // The list is cleared even when the result is null or empty, so an empty result removes
        // the old rows. hideLoading then ends any pull indicator.
        dataSource.clear();
        if (!ListUtils.isEmpty(list)) {
            dataSource.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void showEmptyView() {
        panelEmptyArea.setVisibility(View.VISIBLE);
        // The empty panel and the list swap visibility, so hideEmptyView must run before results
        // can be seen again.
        mFavLv.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        panelEmptyArea.setVisibility(View.GONE);
        mFavLv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCanLoadMore(boolean hasMoreData) {
        // true resets the load-more footer for the next page; false puts the list into its no-more
        // state in the toast style.
        if (hasMoreData) {
            mFavLv.onLoadComplete();
        } else {
            mFavLv.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLogin() {
        panelLoginArea.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener. A tap logs a statistics event and then opens
        // login through the user repository.
        btnLogin.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                EpStatisticsUtility.onEvent(getActivity(), "收藏界面", "登录按钮");
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }
        });
    }

    @Override
    public void hideLogin() {
        // Only the login panel is hidden; the visibility of the list and the empty panel is left
        // as it is.
        panelLoginArea.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FavListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
