/*
 * Turns a flat list of chat history records into a sectioned list for a MultiType RecyclerView
 * adapter, with String headers between groups. Every public mutation first updates the private
 * list allItems. rebuildDisplayList then clears and refills the caller-supplied displayItems and
 * calls notifyDataSetChanged on the adapter. Records are grouped into the last 7 days, the last 30
 * days, or one group per year and month. A trailing footer survives rebuilds caused by paging or
 * deletion but not those caused by setData.
 */
package com.obleren.epocket.features.homepage.adapter;

import com.obleren.epocket.features.homepage.binder.AIHistoryRecordViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.Footer;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;
import com.obleren.epocket.features.homepage.model.AIHistoryNoMoreFooter;
import com.obleren.epocket.features.user.userInfo.binder.NoMoreFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

public class AIChatHistoryAdapter {
    private final MultiTypeAdapter adapter;

    // 用于暂存数据源
    private final List<AIChatHistoryItem> allItems = new ArrayList<>();

    // 用于展示
    // 使用 Object 类型，混合放入 String(Header) 和 AIChatHistoryItem(Item)
    private final LinkedList<Object> displayItems;

    private final AIHistoryRecordViewBinder recordBinder;
    private String selectedItemId;

    public AIChatHistoryAdapter(MultiTypeAdapter adapter, LinkedList<Object> displayItems, AIHistoryRecordViewBinder recordBinder) {
        this.adapter = adapter;
        this.displayItems = displayItems;
        this.recordBinder = recordBinder;
    }

    /**
     * Replaces everything and drops any footer, since rebuildDisplayList() passes keepFooter =
     * false; null is treated as an empty list.
     */
    public void setData(List<AIChatHistoryItem> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        rebuildDisplayList();
    }

    /**
     * Appends a page; the current footer, if it is the last display item, is carried over to the
     * rebuilt list.
     */
    public void addData(List<AIChatHistoryItem> items) {
        if (items != null) {
            allItems.addAll(items);
        }
        rebuildDisplayList(true);
    }

    /**
     * Passes the id to the record binder, then refreshes every row so both the old and the new
     * selection rebind with the right selected state.
     */
    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
        recordBinder.setSelectedItemId(selectedItemId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first record with a matching id; an unknown id leaves the data as it is but
     * still rebuilds and refreshes the list.
     */
    public void removeItem(String id) {
        int index = -1;
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            allItems.remove(index);
        }
        rebuildDisplayList(true);
    }

    public int getItemCount() {
        return displayItems.size();
    }

    public List<Object> getDisplayItems() {
        return displayItems;
    }

    private void rebuildDisplayList() {
        rebuildDisplayList(false);
    }

    private void rebuildDisplayList(boolean keepFooter) {
        Object footer = null;
        // Only the last element counts as a footer, and only if it has one of these three types;
        // it is captured before clear() wipes it.
        if (keepFooter && !displayItems.isEmpty()) {
            Object lastItem = displayItems.getLast();
            if (lastItem instanceof Footer || lastItem instanceof NoMoreFooter || lastItem instanceof AIHistoryNoMoreFooter) {
                footer = lastItem;
            }
        }

        displayItems.clear();
        // One timestamp for the whole pass, so every record is compared with the same moment.
        long now = System.currentTimeMillis();

        // 分组存储临时列表
        List<AIChatHistoryItem> within7Days = new ArrayList<>();
        List<AIChatHistoryItem> within30Days = new ArrayList<>();
        List<AIChatHistoryItem> olderItems = new ArrayList<>();

        // 1. 数据分组：根据时间戳分配到不同列表
        for (AIChatHistoryItem item : allItems) {
            long diff = now - item.getUpdateTime();
            // Example: a record updated 10 days ago gives diff 864,000,000 ms, above the 7-day
            // limit of 604,800,000 and within the 30-day limit of 2,592,000,000, so it goes under
            // the 30-day header; a time in the future gives a negative diff and lands in the 7-day
            // group.
            if (diff <= 7L * 24 * 60 * 60 * 1000) {
                within7Days.add(item);
            } else if (diff <= 30L * 24 * 60 * 60 * 1000) {
                within30Days.add(item);
            } else {
                olderItems.add(item);
            }
        }

        // 2. 填充 7天内的数据
        if (!within7Days.isEmpty()) {
            displayItems.add("7天内"); // Header
            displayItems.addAll(within7Days); // 数据
        }

        // 3. 填充 30天内的数据
        if (!within30Days.isEmpty()) {
            displayItems.add("30天内");
            displayItems.addAll(within30Days);
        }

        // 4. 处理 30天前的数据：按月分组
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        String lastMonthHeader = null;

        for (AIChatHistoryItem item : olderItems) {
            String currentMonth = sdf.format(item.getUpdateTime());

            // 如果当前月份和上一条不同，说明进入了新的月份分组
            if (!currentMonth.equals(lastMonthHeader)) {
                displayItems.add(currentMonth); // Header
                lastMonthHeader = currentMonth;
            }
            displayItems.add(item); // 数据
        }

        // Added after all groups so the footer stays at the end.
        if (footer != null) {
            displayItems.add(footer);
        }

        adapter.notifyDataSetChanged();
    }
}
