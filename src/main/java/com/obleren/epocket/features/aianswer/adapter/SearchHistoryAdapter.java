/*
 * Backs the search-history list: setData fills both a copy of the beans, returned by getData, and
 * the list the adapter renders, then refreshes everything, while the inner binder shows each
 * bean's keyword and forwards row clicks with their position to the listener.
 */
package com.obleren.epocket.features.aianswer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.search.model.SearchKeyword;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 搜索历史列表 Adapter
 */
public class SearchHistoryAdapter extends MultiTypeAdapter {

    private final List<SearchHistoryBean> data = new ArrayList<>();
    private final LinkedList<Object> items;
    private final OnItemClickListener clickListener;

    public SearchHistoryAdapter(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.items = new LinkedList<>();
        // The adapter renders this same list object, so it is filled in place by setData rather
        // than replaced.
        setItems(items);

        register(SearchHistoryBean.class, new SearchHistoryItemViewBinder(clickListener));
    }

    /**
     * Replaces all earlier rows; null input leaves both lists empty.
     */
    public void setData(List<SearchHistoryBean> newData) {
        data.clear();
        items.clear();
        if (newData != null) {
            data.addAll(newData);
            items.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public List<SearchHistoryBean> getData() {
        return data;
    }

    public interface OnItemClickListener {
        void onItemClick(SearchHistoryBean bean, int position);
    }

    static class SearchHistoryItemViewBinder extends ItemViewBinder<SearchHistoryBean, SearchHistoryItemViewBinder.ViewHolder> {

        private final OnItemClickListener clickListener;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvKeyword;

            ViewHolder(View itemView) {
                super(itemView);
                tvKeyword = itemView.findViewById(R.id.tv_keyword);
            }
        }

        SearchHistoryItemViewBinder(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_ai_history_search_welcome_style, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, SearchHistoryBean bean) {
            // A missing keyword object or a null keyword shows as empty text instead of leaving
            // the recycled view's old text.
            SearchKeyword sk = bean.getSearchKeyword();
            String keyword = sk != null ? sk.getKeyword() : null;
            holder.tvKeyword.setText(keyword != null ? keyword : "");

            // Set on every bind so the captured bean matches the row now shown; the analytics call
            // runs even when there is no listener.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(bean, getPosition(holder));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Falls back to the layout position while the adapter position is NO_POSITION, for example
         * while an update is pending.
         */
        private int getPosition(ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            return pos == RecyclerView.NO_POSITION ? holder.getLayoutPosition() : pos;
        }
    }
}
