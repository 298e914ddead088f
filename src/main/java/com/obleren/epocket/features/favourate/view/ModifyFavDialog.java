/*
 * Shows a DialogPlus dialog that lists the user's favourite catalogues, one checkable row each,
 * and sends the checked catalogue ids to the presenter. setPresenter must run before show, because
 * show creates the views and the list and then asks the presenter to load. The presenter answers
 * through the view methods, which fill the list, toggle the loading spinner and swap in an error
 * view. A row tap flips the flag on that row's UserInfoResultBean; confirm collects the ids of
 * flagged rows for modifyFav, and showModifyFavSuccess notifies the listener and closes. A header
 * row opens AddFavCatalogActivity and, on an OK result, registers the new id and reloads.
 */
package com.obleren.epocket.features.favourate.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.favourate.presenter.ModifyFavContract;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ModifyFavDialog implements ModifyFavContract.View, OnClickListener {
    private DialogPlus dialogPlus;
    private OnModifyFavListener listener;
    private int productId = 1;
    private int drugId;
    private String drugType;
    private EPocketBaseActivity activity;
    LayoutInflater mInflater;
    private View dialogView;

    RefreshListView mFavListView;

    CommonAdapter mAdapter;
    /**
     * Backs mAdapter; it is changed in place with clear and addAll so the adapter keeps the same
     * list reference.
     */
    List<CommonDataItem> mDataSource;

    ViewStub mFailedView;
    /**
     * A ViewStub can be inflated only once, so this flag stops a second inflate when the error
     * view is shown again.
     */
    private boolean isFailedViewInited;

    private ModifyFavContract.Presenter mPresenter;


    /**
     * Only stores the arguments; the views, list and adapter are created in show, so view
     * callbacks that touch them need show to have run.
     */
    public ModifyFavDialog(EPocketBaseActivity activity, int drugId, String drugType, OnModifyFavListener listener) {
        this.drugId = drugId;
        this.drugType = drugType;
        this.listener = listener;
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);

    }

    public void show() {

        // Inflated on every call, so each show builds a fresh list, adapter and dialog.
        dialogView = mInflater.inflate(R.layout.fragment_modify_fav, null);
        mFavListView = (RefreshListView) dialogView.findViewById(R.id.listView);
        mFailedView = (ViewStub) dialogView.findViewById(R.id.failed_view);
        mDataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(context(), mDataSource, new int[]{R.layout.item_modify_fav});
        mFavListView.setAdapter(mAdapter);
        // Uses the presenter given to setPresenter, which therefore has to be called before show.
        mPresenter.loadData(true);
        mFavListView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        initHeader();

        mFavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include the header added by initHeader; with one header,
                // position 1 maps to data item 0, while the header at position 0 gives -1 and is
                // only tracked.
                int dataPosition = position - mFavListView.getHeaderViewsCount();
                if (dataPosition < 0) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                CommonDataItem item = mDataSource.get(dataPosition);
                UserInfoResultBean beans = (UserInfoResultBean) item.getTag();
                // Only the local flag changes here; nothing is sent until confirm.
                beans.setCollectStatus(!beans.isCollectStatus());
                // Rebinds the checkbox value so the redrawn row shows the new state.
                item.bindView(R.id.cb_in_fav_catalog, beans.isCollectStatus());
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        int screenHeight = ScreenUtils.getScreenSize(activity).y;
        // Dialog content takes 80% of the screen height, e.g. 2000 px gives 1600 px.
        int height = (int) (screenHeight * (0.8));
        dialogPlus = DialogPlus.newDialog(activity).setContentHolder(new ViewHolder(dialogView)).setContentHeight(height)
                .setOnClickListener(this).create();
        dialogPlus.show();
    }

    private void initHeader() {
        View headView = mInflater.inflate(R.layout.activity_favcatalog_layout_headview, null);
        headView.findViewById(R.id.activity_favcatalog_layout_addnewcata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddFavCatalogActivity.class);

                // Request code 0 is the value the callback checks before acting.
                activity.startActivityForResult(intent, 0, new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                            // Falls back to 0 when the result carries no id extra.
                            int addCatalogId = data.getIntExtra("id", 0);
                            mPresenter.addNewAddCatalogId(addCatalogId);
                            // Reloads after the new id is registered, so the refreshed list can
                            // include the new catalogue.
                            mPresenter.loadData(true);
                        }
                        // Returns true whatever the request code or result.
                        return true;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mFavListView.addHeaderView(headView);
    }

    public void dismiss() {
        if (dialogPlus != null) {
            dialogPlus.dismiss();
        }
    }

    @Override
    public Context context() {
        return activity;
    }

    @Override
    public void showFavCatalogList(List<CommonDataItem> dataItems) {
        // A null or empty result leaves the list empty rather than keeping old rows.
        mDataSource.clear();
        if (!ListUtils.isEmpty(dataItems)) {
            mDataSource.addAll(dataItems);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showModifyFavSuccess(boolean isFavorite) {
        if (listener != null) {
            listener.onConfirmResult(isFavorite);
        }
        // Dismisses only after the listener has been told the result.
        dismiss();
    }

    @Override
    public void showModifyFavFailed(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void setPresenter(ModifyFavContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void showNetworkErrorView() {
        if (!isFailedViewInited) {
            // inflate replaces the stub with its layout, which holds the retry button found below.
            mFailedView.inflate();
            isFailedViewInited = true;
        }
        mFavListView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        // The retry listener is set each time the error view is shown, using the button now
        // present in dialogView.
        dialogView.findViewById(R.id.btn_loader).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        mFailedView.setVisibility(View.GONE);
        mFavListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        mFavListView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mFavListView.setPullRefreshing(false);
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadMoreError() {
        mFavListView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        int id = view.getId();
        // Only the cancel and confirm ids are handled; clicks on other views do nothing.
        if (id == com.obleren.R.id.btn_cancel) {
            dismiss();
        } else if (id == com.yzy.notification.R.id.btn_confirm) {
            List<Integer> catalogIdList = new ArrayList<>();
            // Collects, in list order, the ids of rows whose flag is set; with no rows flagged the
            // list sent is empty.
            for (CommonDataItem item : mDataSource) {
                UserInfoResultBean bean = (UserInfoResultBean) item.getTag();
                if (bean.isCollectStatus()) {
                    catalogIdList.add(Integer.valueOf(bean.getId()));
                }
            }
            // The dialog stays open here; in this class it closes through dismiss, called on
            // cancel or from showModifyFavSuccess.
            mPresenter.modifyFav(catalogIdList);
        }
    }

    /**
     * Receives the favourite flag passed to showModifyFavSuccess, just before the dialog closes.
     */
    public interface OnModifyFavListener {
        void onConfirmResult(boolean isFaved);
    }
}
