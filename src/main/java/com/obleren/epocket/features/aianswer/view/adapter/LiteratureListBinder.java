/*
 * Renders a collapsible block of literature references inside a MultiTypeAdapter list. The outer
 * binder unwraps a LiteratureListWrapper and passes its items to the ViewHolder, which shows their
 * count in the header and feeds them to a nested LiteratureAdapter. Tapping the header flips an
 * expanded flag kept in the holder, hiding the inner list and turning the arrow. Because the flag
 * is not stored with the data, every bind with a non-empty list resets it to expanded, so a
 * collapsed block opens again once its row is rebound. LiteratureItemViewHolder fills each inner
 * row and hides the tag, translation, metadata and extra-tag views when their values are empty.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureListWrapper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class LiteratureListBinder extends ItemViewBinder<LiteratureListWrapper, LiteratureListBinder.ViewHolder> {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_literature_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only the wrapper's item list is used; ViewHolder.bind handles a null or empty list.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiteratureListWrapper item) {
        holder.bind(item.getItems());
    }

    /**
     * 文献列表 ViewHolder
     * 内部嵌套子 RecyclerView 展示文献详情
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutHeader;
        RecyclerView recyclerViewItems;
        ImageView ivCollapse;
        TextView tvLiteratureCount;
        private LiteratureAdapter adapter;
        // 展开状态，绑定新数据时重置
        private boolean isExpanded = true;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.layout_header);
            recyclerViewItems = itemView.findViewById(R.id.recycler_view_literature_items);
            ivCollapse = itemView.findViewById(R.id.iv_collapse);
            tvLiteratureCount = itemView.findViewById(R.id.tv_literature_count);

            // 预初始化 Adapter 和 LayoutManager，避免每次绑定时重复 new
            recyclerViewItems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new LiteratureAdapter();
            recyclerViewItems.setAdapter(adapter);
            // 禁用内层 RecyclerView 的默认动画
            recyclerViewItems.setItemAnimator(null);
            // 关闭嵌套滚动
            recyclerViewItems.setNestedScrollingEnabled(false);

            // The listener is set once per holder, so the toggle acts on whatever data the holder
            // currently shows.
            layoutHeader.setOnClickListener(v -> {
                toggleExpand();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Expanded shows the inner list with the arrow at 0 degrees; collapsed hides it and turns
         * the arrow to 180 degrees.
         */
        private void toggleExpand() {
            isExpanded = !isExpanded;
            recyclerViewItems.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            ivCollapse.setRotation(isExpanded ? 0 : 180);
        }

        void bind(List<LiteratureItem> items) {
            // On this path the header count text and the arrow are left as they were.
            if (items == null || items.isEmpty()) {
                // 数据为空时清空列表，不改变展开状态
                adapter.setData(null);
                return;
            }

            // 每次绑定新数据时重置为展开状态
            isExpanded = true;
            recyclerViewItems.setVisibility(View.VISIBLE);
            ivCollapse.setRotation(0);

            // The header shows the raw entry count, for example "5" for five entries.
            int count = items.size();
            tvLiteratureCount.setText(String.valueOf(count));

            adapter.setData(items);
        }

        /**
         * 内部子适配器：展示具体文献条目
         */
        static class LiteratureAdapter extends RecyclerView.Adapter<LiteratureItemViewHolder> {
            /**
             * Rows read from the exact list passed to setData, so later changes to that list are
             * seen on the next bind.
             */
            private List<LiteratureItem> items = new ArrayList<>();

            /**
             * Null becomes an empty list, and every call redraws the whole inner list.
             */
            void setData(List<LiteratureItem> data) {
                this.items = data == null ? new ArrayList<>() : data;
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public LiteratureItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_literature_detail, parent, false);
                return new LiteratureItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull LiteratureItemViewHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }

        static class LiteratureItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvIndex;
            TextView tvTag;
            TextView tvTitle;
            TextView tvTranslation;
            TextView tvMeta;
            TextView tvExtraTags;

            LiteratureItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                tvTag = itemView.findViewById(R.id.tv_tag);
                tvTitle = itemView.findViewById(com.obleren.R.id.tv_title);
                tvTranslation = itemView.findViewById(R.id.tv_translation);
                tvMeta = itemView.findViewById(R.id.tv_meta);
                tvExtraTags = itemView.findViewById(R.id.tv_extra_tags);
            }

            /**
             * Each optional view is set visible or gone in both branches, so a recycled row never
             * keeps visibility from its previous entry. The title is always set, even when it is
             * empty.
             */
            void bind(LiteratureItem item) {
                // The index is the sort value followed by a dot; a sort of 3 gives "3.".
                tvIndex.setText(item.getSort() + ".");
                // 1. 标签：为空时隐藏
                if (!TextUtils.isEmpty(item.getTag())) {
                    tvTag.setText(item.getTag());
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.GONE);
                }

                // 2. 基础文献内容：标题 -> 翻译 -> 作者/期刊/年份
                tvTitle.setText(item.getTitle());

                if (!TextUtils.isEmpty(item.getTranslation())) {
                    tvTranslation.setText(item.getTranslation());
                    tvTranslation.setVisibility(View.VISIBLE);
                } else {
                    tvTranslation.setVisibility(View.GONE);
                }

                // Authors, journal and year are joined with ", " and empty parts are skipped,
                // because the separator is added only after existing text. For example, authors "A
                // et al.", no journal and year "Y" give "A et al., Y". When all three are empty
                // the line is hidden.
                StringBuilder metaBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(item.getAuthors())) {
                    metaBuilder.append(item.getAuthors());
                }
                if (!TextUtils.isEmpty(item.getJournal())) {
                    if (metaBuilder.length() > 0) metaBuilder.append(", ");
                    metaBuilder.append(item.getJournal());
                }
                if (!TextUtils.isEmpty(item.getYear())) {
                    if (metaBuilder.length() > 0) metaBuilder.append(", ");
                    metaBuilder.append(item.getYear());
                }
                if (metaBuilder.length() > 0) {
                    tvMeta.setText(metaBuilder.toString());
                    tvMeta.setVisibility(View.VISIBLE);
                } else {
                    tvMeta.setVisibility(View.GONE);
                }

                // 3. 特殊标签组
                if (!TextUtils.isEmpty(item.getExtraTags())) {
                    tvExtraTags.setText(item.getExtraTags());
                    tvExtraTags.setVisibility(View.VISIBLE);
                } else {
                    tvExtraTags.setVisibility(View.GONE);
                }
            }
        }
    }
}
