/*
 * Shows one pharmacopoeia category as a two-level list: parent rows expand to show their child
 * categories, and tapping a category with no children opens its drug list. The presenter is
 * started from initViews and reports back through the view contract. showLoading and hideLoading
 * drive the pull-refresh spinner, and showDrugCategoryList stores the category tree and flattens
 * it into adapter rows off the main thread. Expansion state is kept on the DrugCategoryBean
 * objects themselves, so a tap flips the flag and flattens the same stored list again. Arguments
 * must be read in onCreate before the view is built, because both presenters are constructed from
 * them.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.presenter.DrugCategoryListContract;
import com.obleren.epocket.features.drug.presenter.DrugCategoryListPresenter;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DrugCategoryListFragment extends EPocketBaseFragment implements
        DrugCategoryListContract.View {
    /**
     * Set by ButterKnife.bind in onCreateContentView, so it is null until the content view has
     * been inflated.
     */
    @BindView(R.id.listView)
    RefreshListView mDrugLv;

    private DrugCategoryListContract.Presenter mPresenter;

    //UI相关变量
    private String type;
    /**
     * dataSource is the same list object handed to this adapter. It is cleared and refilled in
     * place, never replaced, and a clicked position indexes straight into it.
     */
    private CommonAdapter mAdapter;
    private List<CommonDataItem> dataSource;
    //数据相关变量
    private String categoryType;
    /**
     * The last tree passed to showDrugCategoryList. A tap on a parent flips that parent's expanded
     * flag inside this list and renders it again.
     */
    private List<DrugCategoryBean> drugCategoryList;

    /**
     * Argument bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_DRUG_TYPE = "ARG_DRUG_TYPE";
    private static final String ARG_DRUG_CATEGORY_TYPE = "ARG_DRUG_CATEGORY_TYPE";

    /**
     * @param type         药典类型：西药、中成药、中药、方剂
     * @param categoryType 药典一级分类属性
     */
    public static DrugCategoryListFragment newInstance(String type, String categoryType) {
        // Both values go into the fragment's arguments rather than fields, so they come back with
        // the fragment when it is recreated and are re-read in onCreate.
        DrugCategoryListFragment fragment = new DrugCategoryListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DRUG_TYPE, Preconditions.checkNotNull(type));
        args.putString(ARG_DRUG_CATEGORY_TYPE, Preconditions.checkNotNull(categoryType));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and categoryType stay null and are passed to the presenters as
        // null.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_DRUG_TYPE);
            categoryType = getArguments().getString(ARG_DRUG_CATEGORY_TYPE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lv_common, null);
        ButterKnife.bind(this, view);
        // The presenter built here from type is replaced in initViews before anything is started.
        DrugCategoryListContract.Presenter presenter = new DrugCategoryListPresenter(this, type);
        setPresenter(presenter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Creates the empty row list and adapter, hooks up taps and pull-to-refresh, then installs and
     * starts the presenter that fills the list.
     */
    private void initViews() {
        dataSource = new ArrayList<>();
        // The two layouts match the ids parseData gives parent and child items, so the adapter can
        // inflate either row type.
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_drug_category_parent_list, R.layout.item_drug_category_child_list});
        mDrugLv.setAdapter(mAdapter);
        mDrugLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonDataItem dataItem = dataSource.get(position);
                // Rows whose tag is not a DrugCategoryBean do nothing except the tracking call
                // below.
                if (dataItem.getTag() != null && dataItem.getTag() instanceof DrugCategoryBean) {
                    DrugCategoryBean categoryBean = (DrugCategoryBean) dataItem.getTag();
                    // A category with children toggles open or closed and the whole list is
                    // rebuilt from drugCategoryList. A category without children opens the drug
                    // list for that category.
                    if (!ListUtils.isEmpty(categoryBean.getChildCategoryVoList())) {
                        categoryBean.setExpanded(!categoryBean.isExpanded());
                        showDrugCategoryList(drugCategoryList);
                    } else {
                        //进入二级药品列表
                        DrugListActivity.show(getActivity(), categoryBean, type);
                    }
                }
                // Runs for every click, whichever branch was taken.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mDrugLv.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter to reload, with true passed as the refresh
                // flag.
                mPresenter.loadData(true);
            }
        });
        // This presenter, built from categoryType, replaces the one set in onCreateContentView. It
        // is the one started here, used for retries and refreshes, and destroyed in onDestroyView.
        DrugCategoryListContract.Presenter presenter = new DrugCategoryListPresenter(this, categoryType);
        setPresenter(presenter);
        mPresenter.start();
    }

    @Override
    public void showNetworkErrorView() {
        // When the local drug database is available, the error page offers a jump to drug search.
        // Otherwise its button retries by starting the presenter again.
        if (DrugDB.getInstance().isAvailable()) {
            showNetworkErrorView(R.layout.drug_search_no_internet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTabActivity.showSearch(getActivity(), MenuCategory.MENU_CATEGORY_DRUG, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            showNetworkErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // The list's pull-refresh spinner doubles as the loading indicator. It is cleared after
        // every render.
        mDrugLv.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mDrugLv.setPullRefreshing(false);
    }

    @Override
    public void showLoadMoreError() {
        mDrugLv.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showDrugCategoryList(List<DrugCategoryBean> data) {
        // The raw tree is stored before conversion so later expand or collapse taps can re-render
        // it.
        drugCategoryList=data;
        // Flattening runs on the computation scheduler, and the result is applied on the main
        // thread because the adapter and list view must be touched there.
        Observable.just(data)
                .map(new Func1<List<DrugCategoryBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<DrugCategoryBean> drugCategoryBeans) {
                        return parseData(drugCategoryBeans);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> commonDataItems) {
                        // parseData returns null for an empty or null tree. In that case the list
                        // is cleared and left empty rather than keeping old rows.
                        dataSource.clear();
                        if (!ListUtils.isEmpty(commonDataItems)) {
                            dataSource.addAll(commonDataItems);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Also runs after expand and collapse taps, which never showed the
                        // spinner.
                        hideLoading();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's lifetime is tied to the view, not to the fragment.
        mPresenter.destroy();
    }

    @Override
    public void setPresenter(DrugCategoryListContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void scrollAtPosition(int position) {
        mDrugLv.setSelection(position);
    }

    @Override
    public Context context() {
        return getActivity();
    }

    /**
     * Flattens the tree into rows: each parent becomes a row, followed by its children only if it
     * is expanded. For example, parent A (expanded, 3 children) and parent B (collapsed) give 5
     * rows: A, its 3 children, then B. Only one level of children is rendered.
     */
    private List<CommonDataItem> parseData(List<DrugCategoryBean> data) {
        if (ListUtils.isEmpty(data)) {
            return null;
        }
        List<CommonDataItem> dataItems = new ArrayList<>();
        for (DrugCategoryBean categoryBean : data) {
            //一级菜单处理
            CommonDataItem parentDataItem = new CommonDataItem(R.layout.item_drug_category_parent_list);
            parentDataItem.bindView(R.id.tv_drug_name, categoryBean.getName());
            parentDataItem.setTag(categoryBean);
            dataItems.add(parentDataItem);
            //二级菜单处理
            if (ListUtils.isEmpty(categoryBean.getChildCategoryVoList())) {
                //没有二级目录，则不显示展开/折叠按钮
                parentDataItem.bindView(R.id.iv_is_expand, false);
            } else {
                if (categoryBean.isExpanded()) { //二级展开
                    // The open icon is shown, and the children are added right after their parent
                    // so they appear beneath it.
                    parentDataItem.bindView(R.id.iv_is_expand, R.drawable.unfold_grey_p, true);
                    for (DrugCategoryBean childCategoryBean : categoryBean.getChildCategoryVoList()) {
                            CommonDataItem childDataItem = new CommonDataItem(R.layout.item_drug_category_child_list);
                            childDataItem.bindView(R.id.tv_drug_name, childCategoryBean.getName());
                            childDataItem.setTag(childCategoryBean);
                            dataItems.add(childDataItem);
                    }
                } else { //二级折叠
                    // A collapsed parent shows the closed icon and adds no child rows.
                    parentDataItem.bindView(R.id.iv_is_expand, R.drawable.unfold_grey_n, true);
                }
            }
        }
        return dataItems;
    }
}
