/*
 * Shows a pull-to-refresh, paged list of medical cases for one department, and lets the user
 * switch department from a filter popup. The activity is the view side of MedicalCaseListContract.
 * It builds a MedicalCaseListPresenter with a starting department and forwards refresh, load-more,
 * row taps and department changes to it. The presenter calls back showData, setCanLoadMore and the
 * loading and error methods. The chosen department is saved in EPocketStorage, so the next launch
 * reopens on it.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.R;
import com.Dordara.view.FilterDisplayAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.MainFragment;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例列表界面
 */
public class MedicalCaseListActivity extends EPocketBaseActivity implements MedicalCaseListContract.View {

    /**
     * Storage key for the last department the user picked. getDefaultCategory reads it and the
     * filter callback writes it. The empty-string concatenation leaves the value as
     * "MedicalCase.KEY_LAST_SELECTED_DEPARTMENT".
     */
    private static final String KEY_LAST_SELECTED_DEPARTMENT = "MedicalCase" + "" +
                                                               ".KEY_LAST_SELECTED_DEPARTMENT";

    @BindView(R.id.iv_category_icon) ImageView ivCategoryIcon;
    @BindView(R.id.tv_category_name) TextView tvCategoryName;
    @BindView(R.id.listView) RefreshListView listView;

    /**
     * Backing list, shared by reference with mAdapter. showData changes it in place and the
     * row-click handler indexes it by position, so it must not be replaced after initView.
     */
    private List<CommonDataItem> mDataSource;
    private CommonAdapter mAdapter;
    /**
     * Set in initView through setPresenter and cleared to null in onDestroy. The list, filter and
     * retry callbacks call it directly, so they rely on firing only between those two points.
     */
    private MedicalCaseListContract.Presenter mPresenter;
    private FilterDisplayAction filterDisplayAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_case_list);
        // Must run after setContentView so the @BindView fields resolve, and before initView,
        // which uses listView and the header views.
        ButterKnife.bind(this);
        setMyTitle(R.string.title_activity_medical_case_list);
        StatisticsUtil.UMStatisticsCount(this, "首页病例", "首页病例库", 10);
        Analyzer.trackMedicalRecordLibrary("page","library_list");
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medical_case_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item is handled here and consumed by returning true. Other items fall through
        // to the base class. The menu click is tracked on both paths after the action runs.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean isSuccess = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return isSuccess;
    }

    private void doSearch() {
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_MEDICAL_RECORD, "病例列表页",
                "", MainFragment.searchRecommentItems);
    }

    /**
     * Wires the filter popup, the adapter and the list listeners. It then picks the starting
     * department, creates the presenter and starts it. The listeners call mPresenter, so the
     * presenter has to exist by the time the user can pull, scroll or tap.
     */
    private void initView() {
        filterDisplayAction = new FilterDisplayAction(this,
                MenuCategory.MENU_CATEGORY_MEDICAL_RECORD.getProductId(),
                new FilterDisplayAction.AfterOnListItemClickCallBack() {
                    @Override
                    public void afterOnItemClick(ChildCategoryVoList department,
                            ChildCategoryVoList general) {
                        // On a pick, the header shows the department name with the image of the
                        // general category. The department is persisted for the next launch, and
                        // the presenter is switched to it.
                        setCurrentCategory(department, general.getCategoryImage());
                        EPocketStorage.getInstance()
                                .setObjectForKey(KEY_LAST_SELECTED_DEPARTMENT, department);
                        mPresenter.setCategory(department);
                    }
                });

        mDataSource = new ArrayList<>();
        mAdapter = new CommonAdapter(this, mDataSource,
                new int[]{R.layout.item_medical_case_list});
        listView.setAdapter(mAdapter);
        // Pull-to-refresh reloads from the first page through loadData(true). Reaching the end of
        // the list asks the presenter for the next page.
        listView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // The row is marked read through the presenter before the detail page opens. The
                // row's tag is cast to MedclipEntity, and its id is what the detail page receives.
                mPresenter.setCurrentIsRead(position);
                CommonDataItem item = mDataSource.get(position);
                MedclipEntity medical = (MedclipEntity) item.getTag();
                Intent iDetail = MedclipDetailActivity.getStartIntent(
                        MedicalCaseListActivity.this,
                        medical.getId(), "病例列表页");
                startActivity(iDetail);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        // The same default department seeds the popup's selection, the header and the presenter,
        // so all three agree at start.
        ChildCategoryVoList defaultCategory = getDefaultCategory();
        filterDisplayAction.setDefaultMedclipDepartment(defaultCategory);
        setCurrentCategory(defaultCategory, defaultCategory.getCategoryImage());
        setPresenter(new MedicalCaseListPresenter(this, defaultCategory));
        mPresenter.start();

        // An Integer bound to the title view is treated as a color resource id and applied as its
        // text color. The hook then returns true to report the view as handled. Any other view or
        // data returns false.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object data) {

                if (view.getId() == R.id.tv_case_title && null != data && data instanceof Integer) {
                    TextView viewTv = (TextView) view;
                    int color = (Integer) data;
                    viewTv.setTextColor(getResources().getColor(color));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Picks the starting department in priority order: the saved last selection, then the
     * logged-in account's department, then the stored interest department, then the first entry of
     * the medical catalog. If all are absent it returns the blank ChildCategoryVoList made at the
     * start, so callers always get an object.
     */
    private ChildCategoryVoList getDefaultCategory() {
        ChildCategoryVoList lastDepartment = EPocketStorage.getInstance()
                .getObjectForKey(KEY_LAST_SELECTED_DEPARTMENT, ChildCategoryVoList.class);
        if (lastDepartment == null) {
            lastDepartment = new ChildCategoryVoList();
            DepartmentBean department = CategoryUtil.getAccountDepartmentIfLoggedIn();
            if (department == null) {
                department = EPocketStorage.getInstance()
                        .getObjectForKey("KEY_INTERESTING_DEPARTMENT",
                                DepartmentBean.class);
            }
            if (department != null) {
                // Only name, id and parent id are copied over from DepartmentBean. No category
                // image is set here, so the header icon gets whatever getCategoryImage returns for
                // this object.
                lastDepartment = new ChildCategoryVoList();
                lastDepartment.setName(department.getName());
                lastDepartment.setId(department.getId());
                lastDepartment.setParentId(department.getPid());
            } else {
                List<ChildCategoryVoList> departments = EPocketConfigRepository.getInstance()
                        .getMedicalCatalogList();
                if (!ListUtils.isEmpty(departments)) {
                    lastDepartment = departments.get(0);
                }
            }
        }
        return lastDepartment;
    }

    void setCurrentCategory(ChildCategoryVoList department, String categoryImg) {
        // Each department shown in the header is also recorded as a page view carrying the
        // department id.
        Analyzer.trackPageView("page", "病例列表页", "item_nid", String.valueOf(department.getId()));
        tvCategoryName.setText(department.getName());
        ImageLoaderUtils.displayImageForIv(ivCategoryIcon, categoryImg,
                ImageLoaderUtils.defaultBookCatalogOpts);
    }

    /**
     * Presenter callbacks that touch listView check this first. Once the activity is destroyed or
     * the list view is unbound, they do nothing.
     */
    private boolean isActive() {
        return !(isDestoryed() || listView== null);
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and dropped before the base teardown. After that, the
        // callbacks above find no presenter to act on.
        if (null != mPresenter) {
            mPresenter.destroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the department filter popup, anchored to the header panel.
     */
    @OnClick(R.id.panel_category_area)
    void showCategory() {
        Analyzer.trackPageView("page", "病例科室筛选页");
        filterDisplayAction.show(findViewById(R.id.panel_category_area));
    }

    @Override
    public void showData(List<CommonDataItem> itemList) {
        // Replaces the whole list with the presenter's items. A null or empty list clears what is
        // on screen.
        mDataSource.clear();
        if (!ListUtils.isEmpty(itemList)) {
            mDataSource.addAll(itemList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        if (!isActive()) {
            return;
        }
        // true ends the current page load and leaves paging enabled. false marks the end of data,
        // with the toast variant of the no-more state.
        if (canLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void setPresenter(MedicalCaseListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showNetworkErrorView() {
        // Retry reloads from the first page, the same as pull-to-refresh.
        showNetworkErrorView(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                mPresenter.loadData(true);
            }
        });
    }

    @Override
    public void showLoading() {
        if (!isActive()) {
            return;
        }
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (!isActive()) {
            return;
        }
        listView.setPullRefreshing(false);
    }

    @Override
    public void showLoadMoreError() {
        if (!isActive()) {
            return;
        }
        // Ends a failed page load, showing the network-failure string on the list.
        listView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public Context context() {
        return this;
    }
}
