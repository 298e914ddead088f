/*
 * Shows the measurement-tool category page. It is a list whose header holds recently used tools
 * and a placeholder for the category panel, and whose rows are the calculators of the chosen
 * category. The activity is the view side of CalculateListContract: it builds the header, hands
 * the presenter in, then starts the presenter and the list. The presenter later calls back with
 * recent records, the category tree and the chosen category. The category panel lies outside the
 * list and is moved on every scroll to follow the header's placeholder, so it scrolls with the
 * header and then sticks to the top.
 */
package com.obleren.epocket.features.calculate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ListViewCompat;

import butterknife.BindView;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.calculate.presenter.CalculateListContract;
import com.obleren.epocket.features.calculate.presenter.CalculateListPresenter;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.features.user.UserRecordHistoryActivity;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.DepartmentWindow;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.epocket.widget.lv.XslRefreshListView;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.util.List;

import rx.Observable;

/**
 * 计量工具分类列表页
 */

public class CalculateListActivity extends EPocketBaseActivity implements CalculateListContract.View {

    /**
     * Assigned by CalculateListActivity_ViewBinding, as is mRootView; the root's window position
     * is the reference edge for all panel offsets.
     */
    @BindView(R.id.listView)
    XslRefreshListView listView;
    @BindView(R.id.rootView)
    View mRootView;

    /**
     * Created only in initDepartmentList, so it stays null until the presenter has delivered the
     * category tree; the panel click that uses it is attached in the same call.
     */
    DepartmentWindow departmentWindow;

    CalculateListContract.Presenter mPresenter;

    View mHeaderView;
    /**
     * Looked up in the activity layout, not the header; it floats over the list, and
     * checkIfFloatHeader drives its top margin.
     */
    View mDepartmentPanel;
    /**
     * Area inside the header whose window position the floating panel follows.
     */
    View mDepartmentPlaceHolderView;
    TextView mTvDepartmentName;
    ImageView mIvDepartmentIcon;
    LinearLayout recentAreaLayout;
    /**
     * Read from the launch intent only when search is chosen; it is null when the activity was
     * started through getStartIntent.
     */
    private ADBean adBean;

    /**
     * Passes the ad bean under the key RECOMMEND, which onOptionsItemSelected reads back and
     * forwards to the search screen.
     */
    public static void go(Context context,ADBean adBean) {
        Intent intent = new Intent(context, CalculateListActivity.class);
        intent.putExtra("RECOMMEND",adBean);
        context.startActivity(intent);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, CalculateListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_category_list);
        setMyTitle(R.string.title_activity_calculate_category_list);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            adBean = (ADBean) getIntent().getSerializableExtra("RECOMMEND");
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_MEASURE_TOOL, "计量工具分类页", "", adBean);
            // Tracking also runs in this early-return branch, so the search item is recorded like
            // every other item.
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    private void initViews() {
        // Inflated without a parent and attached below as a list header. The recent area and the
        // placeholder are looked up in it, while the name, the icon and the panel are looked up in
        // the activity layout.
        mHeaderView = mInflater.inflate(R.layout.header_calculate_category_list, null);
        mTvDepartmentName = (TextView) findViewById(R.id.tv_department_name);
        mIvDepartmentIcon = (ImageView) findViewById(R.id.iv_category_image);
        recentAreaLayout = (LinearLayout) mHeaderView.findViewById(R.id.panel_recent_area);
        mDepartmentPanel = findViewById(R.id.panel_calculator_category);
        mDepartmentPlaceHolderView = mHeaderView.findViewById(R.id.panel_category_placeholder_area);
        listView.addHeaderView(mHeaderView);
        // Both gestures are off, so rows load only when listView.start() is called, here and from
        // refreshListView.
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreEnable(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback so the floating panel keeps pace with the header.
                checkIfFloatHeader();
            }
        });

        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int index, int size) {
                // index and size are ignored: the presenter returns the whole list for the current
                // category at once, or an empty list before a category is set.
                return mPresenter.getCalculateList();
            }

            @Override
            public void onFetchError(int index, Throwable e) {

            }
        });

        // Must come before listView.start(), because getData above dereferences mPresenter.
        setPresenter(new CalculateListPresenter(this));

        mPresenter.start();
        listView.start();
    }

    @Override
    public void showRecentList(List<UseRecord> useRecordList) {
        // An empty or missing list hides the whole recent area and adds no rows.
        if (!ListUtils.isEmpty(useRecordList)) {
            recentAreaLayout.setVisibility(View.VISIBLE);
        } else {
            recentAreaLayout.setVisibility(View.GONE);
            return;

        }

        LinearLayout panelRecentUse = (LinearLayout) mHeaderView.findViewById(R.id.panel_recent_use);

        // Each record becomes one inflated row appended to panel_recent_use; the presenter passes
        // at most three.
        for (final UseRecord record : useRecordList) {
            View item = mInflater.inflate(R.layout.item_recent_use, null);
            TextView tvName = (TextView) item.findViewById(com.obleren.R.id.tv_name);
            panelRecentUse.addView(item);

            tvName.setText(record.getTitle());
            tvName.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    // Builds the detail target from the measure-tool product id and the record's
                    // item id and title, tagged as a recent-use source, and opens it only once
                    // storage permission is granted.
                    final ProductColumnVO vo = new ProductColumnVO(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                            record.getItemId(), record.getTitle(), null);
                    vo.setSource("最近使用");
                    XPermissionUtils.checkAndRequestStoragePermission(CalculateListActivity.this, new XPermissionUtils.XPermissionCallback() {
						@Override
						public void onGranted() {
							IntentUtil.goDetail(CalculateListActivity.this, vo);
						}
						@Override
						public void onDenied() {
						}
					});
                }
            });
        }
    }

    @Override
    public void refreshListView() {
        listView.start();
    }

    @Override
    public void showMore(boolean isMore) {
        // Visibility follows isMore, but the click listener is set either way and opens the full
        // use history for the measure-tool category.
        View panelMore = mHeaderView.findViewById(R.id.panel_more);
        if (isMore) {
            panelMore.setVisibility(View.VISIBLE);
        } else {
            panelMore.setVisibility(View.GONE);
        }

        panelMore.setOnClickListener(new OnContinuousClickListener() {

            @Override
            public void onContinuousClick(View v) {
                startActivity(UserRecordHistoryActivity.getStartIntent(context(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL));
            }
        });
    }

    @Override
    public void initDepartmentList(List<DepartmentBean> departmentList, DepartmentBean defaultCategory) {
        // Each selection in the window is forwarded to the presenter, which ignores a repeat of
        // the current category.
        departmentWindow = new DepartmentWindow(this, departmentList, new DepartmentWindow.SelectDepartmentCallback() {
            @Override
            public void onDepartmentSelectedListener(DepartmentBean department, DepartmentBean subDepartment) {
                mPresenter.setCurrentCategory(department, subDepartment);
            }
        });

        mDepartmentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //如果分类panel目前处于显示状态,就直接显示窗口
                if (listView.getHeaderViewsCount() <= listView.getFirstVisiblePosition()) {
                    departmentWindow.show(v);
                } else {
                    // Otherwise the list is scrolled first, and showing the window is posted so it
                    // runs after the list has handled the scroll.
                    scrollToTopIfNeed();
                    listView.post(new Runnable() {
                        public void run() {
                            departmentWindow.show(v);
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Preselects the presenter's choice, which is the stored category or else the first entry.
        departmentWindow.setDefaultSelected(defaultCategory);
    }

    @Override
    public void showDepartmentInfo(DepartmentBean department, DepartmentBean subDepartment) {
        // A call with no department leaves the panel unchanged.
        if (department == null)
            return;

        String imgUrl = "";

        // The icon comes from the sub-department when one is given, while the text is always the
        // parent department's name.
        if (subDepartment == null) {
            imgUrl = department.getImageUrl();
        } else {
            imgUrl = subDepartment.getImageUrl();
        }

        ImageLoaderUtils.displayImageForIv(mIvDepartmentIcon, imgUrl, ImageLoaderUtils.defaultBookCatalogOpts);
        mTvDepartmentName.setText(department.getName());

    }

    @Override
    public void setPresenter(CalculateListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Activity初始化完成之前已经滚动到header被完全隐藏的位置时
     * 如果此时弹出分类选择窗口，会导致分类窗口超出屏幕。
     * 在弹出窗口之前将列表向顶端滚动
     */
    private void scrollToTopIfNeed() {
        int[] hLocation = new int[2];
        mHeaderView.getLocationInWindow(hLocation);
        int[] rootViewLocation = new int[2];
        mRootView.getLocationInWindow(rootViewLocation);

        // Distance from the root's top edge to the bottom of the recent area. For example, header
        // top 250, a recent area 120 high and root top 150 give 220, and scrolling by 220 brings
        // that bottom edge level with the root's top. A negative value means the edge is already
        // above the root, so nothing moves.
        int needScrollHeight = hLocation[1] + recentAreaLayout.getHeight() - rootViewLocation[1];
        if (needScrollHeight < 0)
            return;
        ListViewCompat.scrollListBy(listView, needScrollHeight);
    }

    /**
     * 检查分类panel现实位置,动态悬停在列表顶部
     * 分类panel的位置边界 始终不低于 rootView.top
     */
    private void checkIfFloatHeader() {
        int[] placeholderLocation = new int[2];
        mDepartmentPlaceHolderView.getLocationInWindow(placeholderLocation);
        int[] rootViewLocation = new int[2];
        mRootView.getLocationInWindow(rootViewLocation);
        // Placeholder's distance below the root's top, clamped to zero so the panel never rises
        // above the root. For example, placeholder 400 and root 150 give a margin of 250, while
        // placeholder 100 gives -50 and so a margin of 0.
        int offSet = placeholderLocation[1] - rootViewLocation[1];

        offSet = offSet < 0 ? 0 : offSet;
        // The cast requires the panel's parent to be a FrameLayout; the new margin applies after
        // requestLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDepartmentPanel.getLayoutParams();
        lp.topMargin = offSet;
        mDepartmentPanel.requestLayout();
    }

    /**
     * Lets the presenter reach the activity to start screens and request permissions.
     */
    @Override
    public Context context() {
        return this;
    }

}
