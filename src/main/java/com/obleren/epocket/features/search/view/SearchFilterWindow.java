/*
 * Builds a drop-down panel of tag groups, one per SearchFilterListBean in the current category's
 * filter config, where each group contributes at most one chosen item. The passed-in items seed
 * selectedItemsList and the checked tags, each tag click updates that list, and on dismiss,
 * whether from the confirm button or a touch outside, the list is handed to
 * OnSelectionChangedListener.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchFilterListBean;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.TagGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFilterWindow extends PopupWindow {

    View topPanel;
    LinearLayout contentView;

    /**
     * Chosen by menuCategory in setLayoutContentView; stays null for any other category, which
     * then shows no sections.
     */
    List<SearchFilterListBean> searchFilterList; // filter的区域列表，比如丛书，学科，年份等
    OnSelectionChangedListener mListener;
    MenuCategory menuCategory;
    SearchFilterConfig searchConfig;
    /**
     * The selection that dismiss reports; holds at most one item per group key because each tag
     * click first clears its group.
     */
    private List<SearchFilterItem> selectedItemsList = new ArrayList<>();

    public SearchFilterWindow(Context context, MenuCategory menuCategory, List<SearchFilterItem> selectedItems,
                              OnSelectionChangedListener listener) {
        super(context);
        mListener = listener;
        this.menuCategory = menuCategory;
        searchConfig = EPocketConfigRepository.getInstance().getSearchFilterConfig();
        setLayoutContentView(context, selectedItems);
    }

    public void setLayoutContentView(Context context, final List<SearchFilterItem> selectedItems) {
        // 将布局xml对应的View添加到PopupWindow中
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_search_filter, null);
        topPanel = view.findViewById(R.id.panel_top_area);
        contentView = (LinearLayout) view.findViewById(R.id.panel_content_area);
        TextView confirmTv = (TextView) view.findViewById(com.obleren.R.id.tv_confirm);
        // Confirm only dismisses; the dismiss listener does the reporting.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setContentView(view);

        // 根据当前选择的类别，显示不同的Filter内容
        if (menuCategory == MenuCategory.MENU_CATEGORY_GUIDE) {
            searchFilterList = searchConfig.getGuide();
        } else if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE) {
            searchFilterList = searchConfig.getLiterature();
        } else if (menuCategory == MenuCategory.MENU_CATEGORY_BOOK) {
            searchFilterList = searchConfig.getBook();
        }

        // With no sections the window dismisses and returns before the dismiss listener is
        // installed, so closing this window later reports nothing.
        if (ListUtils.isEmpty(searchFilterList)) {
            dismiss();
            return;
        }

        for (final SearchFilterListBean bean : searchFilterList) {
            View item = inflater.inflate(R.layout.item_filter_view, null);
            TextView tv_title = (TextView) item.findViewById(com.obleren.R.id.tv_title);
            tv_title.setText(bean.getName());
            final TagGroup tagGroup = (TagGroup) item.findViewById(R.id.tag_layout);

            List<String> tags = new ArrayList<>();
            List<Integer> selectedIndexes = new ArrayList<>();
            List<SearchFilterItem> filterList = bean.getFilterList();
            // A bean without a filter list is skipped after its row is inflated, so no row is
            // added for it.
            if (filterList == null) {
                continue;
            }
            for (int i = 0; i < filterList.size(); i++) {
                SearchFilterItem filterItem = bean.getFilterList().get(i);
                tags.add(filterItem.getName());
                // Only passed-in items that exist in this config are kept, so selections missing
                // from the config drop out of the reported list.
                if (selectedItems != null && selectedItems.contains(filterItem)) {
                    selectedIndexes.add(i);
                    selectedItemsList.add(filterItem);
                }
            }
            tagGroup.setTags(tags);

            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    List<Integer> checkedTagIndex = tagGroup.getCheckedTagIndex();
                    // 先清除该组已选中的条目
                    SearchFilterItem filterItem = bean.getFilterList().get(0);

                    clearItemsForKey(filterItem.getKey());
                    // 没有选中其他，视为取消
                    if (checkedTagIndex.size() == 0) {
                        return;
                    }
                    // 取消了其他，所以就是0
                    filterItem = bean.getFilterList().get(checkedTagIndex.get(0));
                    selectedItemsList.add(filterItem);
                }
            });
            contentView.addView(item);
            // Checks are applied after the row is added, restoring the seeded selection on
            // display.
            tagGroup.setCheckTagIndex(selectedIndexes);
        }

        // 设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(0));
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dismiss事件，比如用户点击其他区域收起控制框
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 如果是选择空内容，则认为是清空
                if (mListener != null) {
                    // Passes the live list; SearchFilterView copies its contents into its own list
                    // before keeping them.
                    mListener.onChange(selectedItemsList);
                }
            }
        });
    }

    /**
     * Overload that sets the top panel to spaceHeight pixels tall before showing the window at the
     * top of parent.
     */
    public void showAtLocation(View parent, int spaceHeight) {
        topPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                spaceHeight));
        this.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    private void clearItemsForKey(String key) {
        // The iterator's remove avoids ConcurrentModificationException while deleting during the
        // loop; every item with the key is removed.
        Iterator<SearchFilterItem> iterator = selectedItemsList.iterator();
        while (iterator.hasNext()) {
            SearchFilterItem item = iterator.next();
            if (item.getKey().equals(key)) {
                iterator.remove();
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onChange(List<SearchFilterItem> selectedItemsList);
    }
}
