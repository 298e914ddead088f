/*
 * Backs the Q&A record list. It keeps the history entries in one list and the rendered rows in
 * another, which may end with a "no more" footer. An inner binder draws each entry's title,
 * formatted time and selected state, and forwards clicks and long clicks to the caller's
 * listeners. setData replaces everything, addData appends a page above any trailing footer,
 * removeItem drops a row by id, and showNoMoreFooter appends the footer once; each keeps both
 * lists in step and sends the matching change notification.
 */
package com.obleren.epocket.features.aianswer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.homepage.binder.AIHistoryNoMoreFooterViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.Footer;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;
import com.obleren.epocket.features.homepage.model.AIHistoryNoMoreFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 问答记录列表 Adapter
 */
public class QAHistoryAdapter extends MultiTypeAdapter {

    /**
     * Shared by every formatTime call: hour and minute for times from today, full date for older
     * ones.
     */
    private static final SimpleDateFormat SDF_TIME = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final List<AIChatHistoryItem> data = new ArrayList<>();
    /**
     * Rows actually rendered; unlike data it may also end with a footer object, so positions come
     * from this list.
     */
    private final LinkedList<Object> items = new LinkedList<>();
    private final QAHistoryItemViewBinder binder;

    public QAHistoryAdapter(OnItemClickListener onItemClickListener,
                            OnItemLongClickListener onItemLongClickListener) {
        // The adapter renders this same list object, so every later change to items must be
        // followed by a notify call.
        setItems(items);

        binder = new QAHistoryItemViewBinder(onItemClickListener, onItemLongClickListener);
        register(AIChatHistoryItem.class, binder);
        register(AIHistoryNoMoreFooter.class, new AIHistoryNoMoreFooterViewBinder());
    }

    /**
     * The selected id lives in the binder and is compared during binding, so the whole list is
     * refreshed to move the highlight.
     */
    public void setSelectedItemId(String itemId) {
        binder.setSelectedItemId(itemId);
        notifyDataSetChanged();
    }

    /**
     * Resets both lists, which also drops any footer shown earlier; null input leaves an empty
     * list.
     */
    public void setData(List<AIChatHistoryItem> newData) {
        data.clear();
        items.clear();
        if (newData != null) {
            data.addAll(newData);
            items.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(List<AIChatHistoryItem> moreData) {
        if (moreData == null || moreData.isEmpty()) return;
        // 插入到 Footer 之前
        int insertPos = items.size();
        // Example: rows [a, b, footer] give insertPos 2, so adding [c, d] yields [a, b, c, d,
        // footer] and announces two inserted rows starting at position 2.
        if (!items.isEmpty()) {
            Object last = items.getLast();
            if (last instanceof Footer
                    || last instanceof AIHistoryNoMoreFooter) {
                insertPos = items.size() - 1;
            }
        }
        data.addAll(moreData);
        items.addAll(insertPos, moreData);
        notifyItemRangeInserted(insertPos, moreData.size());
    }

    public List<AIChatHistoryItem> getData() {
        return data;
    }

    /**
     * Only the first row whose id matches is removed; a null id or no match changes nothing.
     */
    public void removeItem(String itemId) {
        if (itemId == null) return;
        int removeIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof AIChatHistoryItem && itemId.equals(((AIChatHistoryItem) obj).getId())) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            AIChatHistoryItem removed = (AIChatHistoryItem) items.remove(removeIndex);
            data.remove(removed);
            notifyItemRemoved(removeIndex);
        }
    }

    /**
     * 添加"没有更多了"底部提示
     */
    public void showNoMoreFooter() {
        // Returns early when the footer is already last, so repeated calls add it only once.
        if (!items.isEmpty() && items.getLast() instanceof AIHistoryNoMoreFooter) return;
        items.addLast(new AIHistoryNoMoreFooter());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Returns an empty string for a zero or negative timestamp; otherwise the millisecond value is
     * compared with local midnight of the current day. Example: at 15:00, a timestamp from 09:30
     * the same day prints as 09:30, while one from the previous evening prints as its yyyy-MM-dd
     * date.
     */
    public static String formatTime(long timestamp) {
        if (timestamp <= 0) return "";
        Calendar todayCal = Calendar.getInstance(Locale.CHINA);
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        if (timestamp >= todayCal.getTimeInMillis()) {
            return SDF_TIME.format(new Date(timestamp));
        } else {
            return SDF_DATE.format(new Date(timestamp));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AIChatHistoryItem item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AIChatHistoryItem item, View anchor, int position);
    }

    static class QAHistoryItemViewBinder extends ItemViewBinder<AIChatHistoryItem, QAHistoryItemViewBinder.ViewHolder> {

        private final OnItemClickListener clickListener;
        private final OnItemLongClickListener longClickListener;
        private String selectedItemId;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvTime;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(com.obleren.R.id.tv_title);
                tvTime = itemView.findViewById(R.id.tv_time);
            }
        }

        QAHistoryItemViewBinder(OnItemClickListener clickListener,
                                OnItemLongClickListener longClickListener) {
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        public void setSelectedItemId(String selectedItemId) {
            this.selectedItemId = selectedItemId;
        }

        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_ai_history_qa_welcome_style, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, AIChatHistoryItem item) {
            holder.tvTitle.setText(item.getTitle());
            holder.tvTime.setText(formatTime(item.getUpdateTime()));
            // A row is highlighted only when its non-null id equals the id last set through
            // setSelectedItemId.
            holder.itemView.setSelected(item.getId() != null && item.getId().equals(selectedItemId));

            // Set again on each bind so the lambda captures the item now shown by this recycled
            // view.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(item, getPosition(holder));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            holder.itemView.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(item, holder.itemView, getPosition(holder));
                    // Returning true consumes the long press so no ordinary click follows it; with
                    // no listener the press is left unhandled.
                    return true;
                }
                return false;
            });
        }

        /**
         * Uses the adapter position, falling back to the layout position when the adapter position
         * is NO_POSITION, as during a pending update.
         */
        private int getPosition(ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            return pos == RecyclerView.NO_POSITION ? holder.getLayoutPosition() : pos;
        }
    }
}
