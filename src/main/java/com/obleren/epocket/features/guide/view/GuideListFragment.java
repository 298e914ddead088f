/*
 * Shows the clinical guide list filtered by a department category and a guide feature. It adds a
 * header that links to the most-read and latest-published lists, and a download control on each
 * row. Creating the content view binds the views and configures the list, then onViewCreated
 * creates and starts the presenter. The presenter calls back with the current category and feature
 * and with the lists for the two filter popups, and it calls showGuideLv to reload. The list pulls
 * every page from presenter.getGuideList through its fetch listener, so changing a filter only
 * requires the presenter to update its state and call showGuideLv. mCurrentCategory and
 * mCurrentFeature hold the active filters for the header links and page-view tracking.
 */
package com.obleren.epocket.features.guide.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.presenter.GuideListContract;
import com.obleren.epocket.features.guide.presenter.GuideListPresenter;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.DepartmentCategoryPopupWindow;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class GuideListFragment extends EPocketBaseFragment implements GuideListContract.View, AdapterView.OnItemClickListener {
    @BindView(R.id.tv_guide_category_name)
    TextView tvGuideCategoryName;
    @BindView(R.id.tv_guide_feature)
    TextView tvGuideFeatureName;

    @BindView(R.id.panel_guide_category)
    View panelGuideCategory;

    @BindView(R.id.panel_guide_feature)
    View panelGuideFeature;

    @BindView(R.id.listView_guide_list)
    XslRefreshListView listView;

    /**
     * Header added above the guide rows. Its presence shifts click positions by the header count.
     */
    View mHeaderView;

    private GuideListContract.Presenter presenter;

    private DepartmentCategoryPopupWindow departmentCategoryPopupWindow;

    private GuideFeaturePopupWindow guideFeaturePopupWindow;

    private ChildCategoryVoList mCurrentCategory;
    private GuideFeature mCurrentFeature;

    /**
     * initView runs here, before onViewCreated creates the presenter. The fetch listener only
     * reads the presenter field at the moment a page is requested.
     */
    @Override protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.clinical_guide_listfragment, null);
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new GuideListPresenter(this);
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @Override public void onEvent(BaseEvent event) {
        super.onEvent(event);
        //收到指南事件，重新刷新临床指南列表
        if (event.getData() instanceof GuideItemBean) {
            listView.start();
        }
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_guide_list, null);
        listView.addHeaderView(mHeaderView);
        mHeaderView.findViewById(R.id.panel_most_read).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analyzer.trackClick("page", "指南列表页", "description", "点击最多阅读按钮");
                // Passes the current category, which is null until the presenter has called
                // showGuideCategory.
                startActivity(TopGuideListActivity.getMostReadIntent(getActivity(), mCurrentCategory));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mHeaderView.findViewById(R.id.panel_latest_publish).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analyzer.trackClick("page", "指南列表页", "description", "点击最新发布按钮");
                startActivity(TopGuideListActivity.getLatestPublishIntent(getActivity(), mCurrentCategory));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            // Each page request goes to the presenter, which returns the rows as an Observable.
            @Override public Observable<List<CommonDataItem>> getData(int pageNo, int pageSize) {
                return presenter.getGuideList(pageNo, pageSize);
            }

            @Override public void onFetchError(int pageIndex, Throwable e) {
                //无网
                if (pageIndex == 1) {
                    showNetworkErrorView();
                }
            }

        });

        listView.setOnItemClickListener(this);

        //处理指南下载按钮是否显示
        listView.setViewHooker(new CommonAdapter.ViewHooker() {


            // Only the download progress bar of a row whose data is a GuideItemBean is handled
            // here and returns true. Every other view returns false.
            @Override public boolean isHookSuccess(int position, final View itemView, final Object viewData) {
                if (itemView.getId() == R.id.progressbar_download) {
                    if (viewData != null && viewData instanceof GuideItemBean) {
                        final GuideDownloadProgressBar guideDownloadProgressBar = (GuideDownloadProgressBar) itemView;
                        GuideItemBean guideItemBean = (GuideItemBean) viewData;
                        guideDownloadProgressBar.setGuideInfo(guideItemBean);
                        // The click listener is set again on each bind, so the closure always uses
                        // the viewData of the row currently being bound.
                        guideDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // The source for the login prompt and the guide's download source
                                // are set before GuideUtils acts on the bar.
                                Analyzer.currentSourceForLoginBox = "指南列表页";
                                GuideItemBean guide = (GuideItemBean) viewData;
                                guide.setDownloadSource("指南列表页");
                                GuideUtils.operateGuideProgressBar(getActivity(), guide, guideDownloadProgressBar);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        //如果不可以下载，隐藏下载入口
                        guideDownloadProgressBar.setVisibility(GuideUtils.canDownload(guideItemBean) ? View.VISIBLE : View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed together with the view, because it was created in
        // onViewCreated.
        presenter.destroy();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsUtil.UMStatistics(getActivity(), "临床指南点击");  //点击每一个指南，就统计一次
        // Header views take the first list positions. With one header, position 1 gives realPos 0.
        int realPos = position - listView.getHeaderViewsCount();
        if (ListUtils.isEmpty(listView.getDataSource())) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Clicks on a header (negative realPos) or past the end of the data are only tracked.
        if (realPos < 0 || realPos >= listView.getDataSource().size()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        Object tag = listView.getDataSource().get(realPos).getTag();
        final GuideItemBean guideItemBean = (GuideItemBean) tag;
        if (guideItemBean == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Marks the row read by its data index before the detail screen opens.
        presenter.setCurrentIsRead(realPos);

        startActivity(ClinicalGuideInfoActivity.getStartIntent(getActivity(), guideItemBean.getId(), "指南列表页"));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override public void showGuideCategory(ChildCategoryVoList category) {
        // Stored before trackCurrentPage runs, so the page view uses the new category.
        mCurrentCategory = category;
        trackCurrentPage();
        tvGuideCategoryName.setText(category.getName());
    }

    @Override public void showGuideFeature(GuideFeature feature) {
        mCurrentFeature = feature;
        tvGuideFeatureName.setText(feature.getName());
    }

    @Override public void showGuideCategoryList(List<ChildCategoryVoList> allCategory, ChildCategoryVoList currentCategory) {
        departmentCategoryPopupWindow = new DepartmentCategoryPopupWindow(getActivity(), allCategory, new DepartmentCategoryPopupWindow.AfterOnListItemClickCallBack() {

            @Override public void afterOnItemClick(ChildCategoryVoList category, ChildCategoryVoList parent) {
                //继承父的图片
                if (TextUtils.isEmpty(category.getCategoryImage())) {
                    if (parent != null) {
                        category.setCategoryImage(parent.getCategoryImage());
                    }
                }
                presenter.setCurrentCategory(category);
            }
        });
        // The panel's selected state follows the popup: it is set on click and cleared on dismiss.
        departmentCategoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                panelGuideCategory.setSelected(false);
            }
        });
        // Pre-selects the category the presenter reported as current.
        departmentCategoryPopupWindow.setDefaultSelected(currentCategory);
        panelGuideCategory.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analyzer.trackPageView("page", "指南科室筛选页");
                // The activity can be null while the fragment is detached, so the statistics call
                // is skipped then.
                if (getActivity() != null) {
                    StatisticsUtil.UMStatistics(getActivity(), "临床指南科室");
                }
                panelGuideCategory.setSelected(true);
                departmentCategoryPopupWindow.show(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry hides the error view and restarts the list, which fetches again through
                // the presenter.
                hideNetworkErrorView();
                listView.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override public void reloadGuideList() {
        // Redraws the rows from the list's current data source without fetching again.
        listView.notifyDataChanged();
    }

    @Override public List<CommonDataItem> getDataSource() {
        // Lets the presenter read and update the loaded rows, for example to mark one as read.
        return listView.getDataSource();
    }

    @Override public void showGuideFeatureList(List<GuideFeature> featureList, GuideFeature currentFeature) {
        // A new popup is built each time the presenter supplies a feature list, and the panel's
        // click listener is replaced so it shows the newest popup.
        guideFeaturePopupWindow = new GuideFeaturePopupWindow(getContext(), featureList, new GuideFeaturePopupWindow.OnFeatureChangedListener() {
            @Override public void onChange(GuideFeature newFeature) {
                presenter.setCurrentFeature(newFeature);
            }
        });
        guideFeaturePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                panelGuideFeature.setSelected(false);
            }
        });
        panelGuideFeature.setOnClickListener(new OnContinuousClickListener() {
            @Override public void onContinuousClick(View v) {
                panelGuideFeature.setSelected(true);
                guideFeaturePopupWindow.show(v);
            }
        });
        // Safe to call here because the popup's constructor has already built its rows.
        guideFeaturePopupWindow.setDefaultSelected(currentFeature);
    }

    @Override public void showGuideLv() {
        trackCurrentPage();
        // Jumps to the top before restarting, so results for a new filter start from the first
        // row.
        listView.setSelection(0);
        listView.start();
    }

    @Override public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    @Override public void setPresenter(GuideListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is tracked every time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            trackCurrentPage();
        }
    }

    private void trackCurrentPage() {
        // Tracking is skipped until the presenter has set both the category and the feature.
        if (mCurrentCategory != null && mCurrentFeature != null) {
            Analyzer.trackPageView("page", "指南列表页", "item_nid", String.valueOf(mCurrentCategory.getId()), "item_type", mCurrentFeature.getName());
        }
    }

}
