/*
 * Lists the clinical guides that are already downloaded, offers a footer link to the download
 * history page, and supports a long-press edit mode for multi-select deletion. mDataList holds the
 * rows loaded by getGuideDownloadHistory, mSelectedItems holds the current selection, and
 * isInEditMode decides whether rows show a selection icon or a progress bar. The list is reloaded
 * when the view is created, on login-status broadcasts, on download success for item type "1" and
 * on EVENT_DEL_GUIDE events. Entering edit mode removes the footer and hides the toolbar, and
 * leaving it restores both and clears the selection.
 */
package com.Dordara.clinicalguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.view.GuideDownLoadHistory;
import com.obleren.epocket.features.guide.view.GuideDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.EPocketProgressDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ClinicalGuideDownloadFragment extends EPocketBaseFragment implements EPocketDownloadCallback {

    private ListView listView;
    private GuideAdapter adapter;
    private View mFooterView;
    private View panelEditHeader;
    private View panelDelete;
    private TextView tvSelectAll;
    private TextView tvSelectCount;

    /**
     * Saved in onCreateContentView and used by the adapter to inflate each row.
     */
    LayoutInflater inflater;
    /**
     * Backs the adapter; getGuideDownloadHistory replaces its contents as a whole.
     */
    private List<GuideItemBean> mDataList = new ArrayList<>();
    private boolean isInEditMode = false;
    private EPocketCoverView coverView;
    /**
     * Holds rows taken from mDataList; membership uses List.contains, that is, equals on
     * GuideItemBean.
     */
    private List<GuideItemBean> mSelectedItems = new ArrayList<>();
    /**
     * Holds only the latest history query, because each reload overwrites the field.
     */
    private Subscription historySubscription;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the list, then registers for downloads of item type "1"; success() reloads the
        // list after each finished download.
        getGuideDownloadHistory();
        DownloaderTaskManager.getInstance().registerListenerForItemType("1", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so the manager stops calling back into a
        // destroyed view.
        DownloaderTaskManager.getInstance().unRegister(this);
        // Cancels only the most recent query; earlier ones were already overwritten in the field.
        if (historySubscription != null) {
            historySubscription.unsubscribe();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The content is inflated with the activity context; the saved inflater is kept for the
        // adapter rows.
        View view = View.inflate(getActivity(), R.layout.clinical_guide_download_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.clinical_guide_download_fragment_listview);
        ///在此处声明覆盖界面的view
        coverView = (EPocketCoverView) view.findViewById(R.id.cover_view);
        panelEditHeader = view.findViewById(R.id.panel_edit_header);
        panelDelete = view.findViewById(R.id.panel_delete);

        // These controls are looked up inside the edit header panel, not the root view.
        tvSelectAll = (TextView) panelEditHeader.findViewById(R.id.tv_select_all);
        tvSelectCount = (TextView) panelEditHeader.findViewById(R.id.tv_select_count);
        TextView tvCancelSelect = (TextView) panelEditHeader.findViewById(R.id.tv_cancel_select);

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection: when every row is selected and the list is not empty, it
                // clears them all; otherwise it selects every row. With 3 rows, 3 selected becomes
                // 0, and 2 selected becomes 3. The size check assumes the selection holds only
                // distinct rows from mDataList.
                if (!ListUtils.isEmpty(mSelectedItems) && mSelectedItems.size() == mDataList.size()) {
                    mSelectedItems.clear();
                } else {
                    mSelectedItems.clear();
                    mSelectedItems.addAll(mDataList);
                }

                onSelectCountChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCancelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitEditStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        panelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedGuides();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // mInflater comes from the base fragment. The footer is added before setAdapter and is
        // removed and re-added as edit mode toggles.
        mFooterView = mInflater.inflate(R.layout.header_guide_download, null);
        listView.addFooterView(mFooterView);
        // Sets the first list and cover visibility from the login state before any history has
        // arrived.
        showCoverView();

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.UMStatistics(getActivity(), "DownloadHistory");
                Analyzer.trackPageView("page","指南下载历史页");

                // Opens the history page only when the role check returns true; the message text
                // is handed to that check.
                if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(getActivity(),
                        "注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GuideDownLoadHistory.class);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new GuideAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data, such as the footer row, give null and are only tracked.
                // For example, with 4 rows the footer sits at position 4.
                GuideItemBean item = getValidItem(position);
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // In edit mode a tap toggles the row's selection instead of opening the guide.
                if (isInEditMode) {
                    if (mSelectedItems.contains(item)) {
                        mSelectedItems.remove(item);
                    } else {
                        mSelectedItems.add(item);
                    }
                    onSelectCountChanged();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                StatisticsUtil.UMStatistics(getActivity(), "已下载点击");
                GuideUtils.openGuide(getActivity(), item);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                GuideItemBean item = getValidItem(position);
                if (item != null) {
                    onBecomeEditStatus(item);
                }
                return true;
            }
        });

        // subscriptionList is a base-class field. A login-status broadcast re-evaluates the cover
        // and reloads the history for the new user state.
        subscriptionList = new CompositeSubscription();
        subscriptionList.add(AppUtils.getLoginStatusBroadcast()
                        .subscribe(new CommonSubscriber<RxLocalBroadReceiver.IntentWithContext>() {
                            @Override
                            public void onNext(RxLocalBroadReceiver.IntentWithContext broadcast) {
                                super.onNext(broadcast);
                                showCoverView();
                                getGuideDownloadHistory();
                            }
                        })
        );
    }

    private void showCoverView() {
        // Logged in: the list is shown and the cover switches to its downloaded-records state.
        // Logged out: the list is hidden behind the not-logged-in cover.
        if (UserRepository.getInstance().isLogin()) {
            listView.setVisibility(View.VISIBLE);
            coverView.showViewByGuideDownloadedPageHasDownloadRecord();
        } else {
            listView.setVisibility(View.GONE);
            coverView.showViewByGuideDownloadedPageUnLogin();
        }
    }

    /**
     * Refreshes the count label, the select-all label, the delete panel's enabled state and the
     * rows. Through the adapter override it also re-evaluates the cover.
     */
    private void onSelectCountChanged() {
        tvSelectCount.setText(getString(R.string.select_count, mSelectedItems.size()));

        if (!ListUtils.isEmpty(mSelectedItems) && mSelectedItems.size() == mDataList.size()) {
            tvSelectAll.setText(getString(R.string.cancel_all));
        } else {
            tvSelectAll.setText(getString(R.string.select_all));
        }

        panelDelete.setEnabled(!ListUtils.isEmpty(mSelectedItems));
        adapter.notifyDataSetChanged();
    }

    private void deleteSelectedGuides() {
        // A progress dialog stays up while each selected guide is deleted by id on the io thread.
        // On completion the fragment leaves edit mode, which clears the selection, and dismisses
        // the dialog on the main thread.
        final EPocketProgressDialog progressDialog = EPocketProgressDialog.newInstance();
        progressDialog.show(getFragmentManager());
        Observable.from(mSelectedItems)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GuideItemBean, Boolean>() {
                    @Override
                    public Boolean call(GuideItemBean guideItemBean) {
                        GuideUtils.deleteGuide(guideItemBean.getId());
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        onExitEditStatus();
                        progressDialog.dismissAllowingStateLoss();
                    }
                });

    }

    private void onExitEditStatus() {
        // The footer was removed when edit mode began; it is re-added only if absent, because this
        // runs from both cancel and after deletion.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(mFooterView);
        }

        ((EPocketBaseActivity) getActivity()).showToolbar();
        mSelectedItems.clear();
        panelEditHeader.setVisibility(View.GONE);
        panelDelete.setVisibility(View.GONE);
        isInEditMode = false;
        onSelectCountChanged();
    }

    /**
     * Returns null when the list is empty or the position is past the last data row.
     */
    private GuideItemBean getValidItem(int position) {
        if (ListUtils.isEmpty(mDataList)) {
            return null;
        }

        if (mDataList.size() <= position) {
            return null;
        }

        return mDataList.get(position);
    }

    private void onBecomeEditStatus(GuideItemBean item) {
        // Removes the footer so that edit mode shows only guide rows.
        listView.removeFooterView(mFooterView);

        isInEditMode = true;
        ((EPocketBaseActivity) getActivity()).hideToolbar();
        panelDelete.setVisibility(View.VISIBLE);
        // Resets the selection so that only the long-pressed row starts out selected.
        mSelectedItems.clear();
        mSelectedItems.add(item);
        panelEditHeader.setVisibility(View.VISIBLE);
        onSelectCountChanged();
    }

    private class GuideAdapter extends BaseAdapter {

        @Override
        public void notifyDataSetChanged() {
            if (mDataList.isEmpty()) {
                showCoverView();
            } else {
                coverView.hide();
            }

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache;
            // A new view gets its child lookups cached in a ViewCache stored as the tag; recycled
            // views reuse that tag.
            if (convertView == null) {
                viewCache = new ViewCache();
                convertView = inflater.inflate(R.layout.item_guide, null);
                viewCache.name = (TextView) convertView.findViewById(R.id.tv_guide_name);
                viewCache.des = (TextView) convertView.findViewById(R.id.tv_guide_org);
                viewCache.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
                viewCache.bar = (GuideDownloadProgressBar) convertView.findViewById(R.id.progressbar_download);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            GuideItemBean bean = mDataList.get(position);
            if (bean != null) {
                viewCache.name.setText(bean.getGuideName());
                // Shows the year, two spaces, then the organization, unless the organization is
                // empty or the literal text "null", in which case only the year is shown.
                if (!TextUtils.isEmpty(bean.getOrganization()) && !"null".equals(bean.getOrganization())) {
                    viewCache.des.setText(bean.getYear() + "  " + bean.getOrganization());
                } else {
                    viewCache.des.setText(bean.getYear());
                }

                // Edit mode swaps the progress bar for the selection icon: choice_p when the row
                // is selected, choice_n when it is not.
                viewCache.ivSelected.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
                viewCache.ivSelected.setImageResource(mSelectedItems.contains(bean)
                        ? R.drawable.choice_p : R.drawable.choice_n);

                viewCache.bar.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
                // Rows here are already downloaded, so the bar is always set to the open-guide
                // state.
                viewCache.bar.setGuideState(GuideDownloadProgressBar.ProgressState.OPEN_GUIDE);

            }
            return convertView;
        }

        private class ViewCache {
            TextView name;
            TextView des;
            GuideDownloadProgressBar bar;
            ImageView ivSelected;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the page view only when the fragment becomes visible to the user.
        if (isVisibleToUser) {
            Analyzer.trackPageView("page", "已下载指南页");
        }
    }

    /**
     * Only success() reacts to downloads; this and the other progress and unzip callbacks are
     * required by EPocketDownloadCallback and do nothing here.
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void completed(BaseDownloadTask task) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String zipPath, String targetDir) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String zipPath, String targetDir) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String zipPath, String targetDir) {

    }

    @Override
    public void success(BaseDownloadTask task, String targetFilePath) {
        // Reloads the list so that a newly finished guide appears.
        getGuideDownloadHistory();
    }

    /**
     * Queries the history on the io thread and applies it on the main thread by replacing
     * mDataList and notifying the adapter. On error the stack trace is printed and the current
     * list stays as it is.
     */
    void getGuideDownloadHistory() {
        historySubscription = DownloadHistoryDao.getDownloadGuideHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GuideItemBean>>() {
                    @Override
                    public void call(List<GuideItemBean> guideHistory) {
                        // Hides the cover at once for non-empty results; the adapter refresh below
                        // makes the same choice for empty ones.
                        if (!ListUtils.isEmpty(guideHistory)) {
                            coverView.hide();
                        }
                        mDataList.clear();
                        mDataList.addAll(guideHistory);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // A null event or any other event name causes no reload.
        if (event != null && "EVENT_DEL_GUIDE".equals(event.getEventName())) {
            getGuideDownloadHistory();
        }
    }
}
