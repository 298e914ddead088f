/*
 * Renders a sort bar with three sort choices and a button that opens a SearchFilterWindow, and
 * reports the chosen sort code, its label and the selected filter items through
 * OnFilterChangeListener. The constructors inflate nothing: setSearchType must be called first,
 * because it inflates the bar, labels the choices for the category and selects the first choice,
 * which already fires the listener. Sort clicks update order and orderName, while the window's
 * dismiss callback replaces searchFilterItems. Both paths end in onSearchFilterItemChanged, which
 * highlights the filter button when items are selected and notifies the listener.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SearchFilterView extends LinearLayout implements View.OnClickListener {

    private static final String KEY_LAST_FILTER_CACHE = "KEY_LAST_FILTER_CACHE.";

    /**
     * Sort codes passed to the listener; ORDER_MOST_READ_SORT and ORDER_MOST_SELL_SORT share value
     * 2, so the category decides which sort 2 means.
     */
    private static final int ORDER_ALL_SORT = 0;
    private static final int ORDER_RECENT_PUBLISH_SORT = 1;
    private static final int ORDER_MOST_READ_SORT = 2;
    private static final int ORDER_MOST_SELL_SORT = 2;
    private static final int ORDER_PRICE_DESC_SORT = 3;
    private static final int ORDER_PRICE_ASC_SORT = 4;

    private TextView tvFirstSort;
    private TextView tvSecondSort;
    private TextView tvThirdSort;

    private View panelFilter;
    private View panelThirdSort;
    private MenuCategory menuCategory;
    /**
     * Starts at 0; for books the third choice toggles it between ORDER_PRICE_DESC_SORT and
     * ORDER_PRICE_ASC_SORT.
     */
    private int order; // 默认为综合排序

    private String orderName; // 筛选的文字

    private OnFilterChangeListener mListener;
    private SearchFilterWindow filterWindow; // 更多筛选条件容器
    private View mBackgroundView;
    private Subscription cacheSubscription;
    /**
     * Also the baseline that the window's result is compared with, so an unchanged selection
     * triggers no notification.
     */
    private List<SearchFilterItem> searchFilterItems = new ArrayList<>(); // 选中的item列表

    public SearchFilterView(Context context) {
        super(context);
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前界面筛选类别
     *
     * @param menuCategory 阐述类别
     */
    public void setSearchType(MenuCategory menuCategory) {
        // A new category discards the cached window and the selections, since the window's
        // sections come from that category's config; the same category keeps both.
        if (this.menuCategory != menuCategory) {
            filterWindow = null;
            searchFilterItems.clear();
        }
        this.menuCategory = menuCategory;
        // With no category or no filter config the bar is emptied and no listener call is made.
        if (menuCategory == null || EPocketConfigRepository.getInstance().getSearchFilterConfig() == null) {
            removeAllViews();
        } else {
            // Any other category leaves the current child views and order as they are.
            switch (menuCategory) {
                case MENU_CATEGORY_LITERATURE:
                case MENU_CATEGORY_GUIDE:
                    // init re-inflates and selects the first choice, so every call with these
                    // categories resets order to 0 and fires the listener, reporting any kept
                    // filter items again.
                    init(getContext());
                    tvFirstSort.setText(R.string.all_sort);
                    tvSecondSort.setText(R.string.recent_publish);
                    tvThirdSort.setText(R.string.read_most);
                    // 文献的阅读数，使用文字
                    tvThirdSort.setCompoundDrawables(null, null, null, null);
                    break;
                case MENU_CATEGORY_BOOK:
                    init(getContext());
                    tvFirstSort.setText(R.string.all_sort);
                    tvSecondSort.setText(R.string.most_sell);
                    tvThirdSort.setText(R.string.price);
                    // 图书价格，有icon
                    tvThirdSort.setCompoundDrawablePadding(UIUtils.convertDpToPixel(4, getContext()));
                    // Price starts with the default icon; the up and down icons are set only once
                    // the price choice is clicked.
                    tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
                    break;
                default:
                    break;
            }
        }
    }

    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Removing first keeps repeated calls from stacking duplicate bars and separators.
        removeAllViews();
        // 更新筛选条件，重新inflate界面
        LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true);
        // 底部1dp的分隔View
        View v = new View(getContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDpToPixel(1, getContext())));
        addView(v);
        tvFirstSort = (TextView) findViewById(R.id.tv_first_sort);
        orderName = tvFirstSort.getText().toString();
        tvSecondSort = (TextView) findViewById(R.id.tv_second_sort);
        tvThirdSort = (TextView) findViewById(R.id.tv_third_sord);
        panelFilter = findViewById(R.id.panel_filter);
        panelThirdSort = findViewById(R.id.panel_third);
        tvFirstSort.setOnClickListener(this);
        tvSecondSort.setOnClickListener(this);
        panelThirdSort.setOnClickListener(this);
        panelFilter.setOnClickListener(this);
        // Simulates a tap on the first choice so the default sort is selected and reported as soon
        // as the views exist.
        onClick(tvFirstSort);
    }

    @Override
    public void onClick(View v) {

        if (cacheSubscription != null) {
            cacheSubscription.unsubscribe();
            cacheSubscription = null;
        }
        // The filter button opens the window and returns without touching the sort selection; its
        // result arrives later through the window's dismiss callback.
        if (v.getId() == R.id.panel_filter) {
            showFilterWindow();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        tvFirstSort.setSelected(false);
        tvSecondSort.setSelected(false);
        panelThirdSort.setSelected(false);

        // Only the clicked choice stays highlighted after all three are cleared.
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.tv_first_sort:
                order = ORDER_ALL_SORT;
                if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
                    // Leaving the price choice resets its arrow to the default icon for books.
                    tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
                }
                orderName = tvFirstSort.getText().toString();
                break;
            case R.id.tv_second_sort:
                if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE || menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
                    order = ORDER_RECENT_PUBLISH_SORT;
                } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
                    order = ORDER_MOST_SELL_SORT;
                }
                if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
                    tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_default, 0);
                }
                orderName = tvSecondSort.getText().toString();
                break;
            case R.id.panel_third:
                if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE || menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
                    order = ORDER_MOST_READ_SORT;
                } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
                    // Book price toggles: from any other order the first tap gives 3 with the down
                    // icon, the next 4 with the up icon, the next 3 again; e.g. 0 -> 3 -> 4 -> 3.
                    if (order == ORDER_PRICE_DESC_SORT) {
                        order = ORDER_PRICE_ASC_SORT;
                        tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_up, 0);
                    } else {
                        order = ORDER_PRICE_DESC_SORT;
                        tvThirdSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.price_down, 0);
                    }
                }
                orderName = tvThirdSort.getText().toString();
                break;
        }
        onSearchFilterItemChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnFilterChangedListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    private void showFilterWindow() {
        // 隐藏下方软键盘
        AppUtils.hideKeyboard(getContext());

        // The window is built once per category and reused. It receives searchFilterItems only at
        // construction, so that list instance must be kept rather than replaced.
        if (filterWindow == null) {
            filterWindow = new SearchFilterWindow(getContext(), menuCategory, searchFilterItems, new SearchFilterWindow.OnSelectionChangedListener() {
                @Override
                public void onChange(List<SearchFilterItem> selectedItemsList) {
                    if (mBackgroundView != null) {
                        mBackgroundView.setVisibility(GONE);
                    }
                    // 如果和本地选择一样, 则不做处理
                    boolean res = true;
                    List<SearchFilterItem> items = searchFilterItems;
                    // Compared as sets: every local item must be in the new list and the sizes
                    // must match, using SearchFilterItem.equals; e.g. [a, b] against [b, a] counts
                    // as unchanged and returns without notifying.
                    for (SearchFilterItem item : items) {
                        res &= selectedItemsList.contains(item);
                    }
                    res &= items.size() == selectedItemsList.size();
                    if (res) {
                        return;
                    }
                    // 更新本地选项
                    searchFilterItems.clear();
                    searchFilterItems.addAll(selectedItemsList);
                    onSearchFilterItemChanged();
                }
            });
        }
        // Shown below this bar; a reused window keeps its own selection list and tag checks from
        // the previous display.
        filterWindow.showAsDropDown(this);
        // 显示背景蒙版，窗口关闭时在回调中隐藏
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新回调
     */
    private void onSearchFilterItemChanged() {
        // The filter button is highlighted when at least one filter item is selected.
        if (!ListUtils.isEmpty(searchFilterItems)) {
            panelFilter.setSelected(true);
        } else {
            panelFilter.setSelected(false);
        }
        if (mListener != null) {
            // Reports the current sort together with the live searchFilterItems list, not a copy.
            mListener.onChange(order, orderName, searchFilterItems);
        }
    }

    private String getCacheKey() {
        return KEY_LAST_FILTER_CACHE + menuCategory.getCategoryName();
    }

    public interface OnFilterChangeListener {
        void onChange(int order, String filterName, List<SearchFilterItem> selectedFilterItems);
    }
}
