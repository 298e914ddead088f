/*
 * Shows feedback tags as toggleable text views and tracks which ones are selected. The selection
 * is stored by tag text, separate from the displayed list. It therefore survives rebinding and
 * refreshes of the list as long as the same text remains. Each tap flips the tag's membership,
 * updates its selected state and notifies the optional listener.
 */
package com.obleren.epocket.features.aianswer.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTagAdapter extends RecyclerView.Adapter<FeedbackTagAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the owner can fill this list later and call
     * notifyDataSetChanged.
     */
    private final List<String> tagList;
    /**
     * Selection by text, in tap order. Two identical tag texts share one entry and toggle
     * together.
     */
    private final List<String> selectedTags = new ArrayList<>();
    private OnTagClickListener tagClickListener;

    public interface OnTagClickListener {
        /**
         * 标签被点击
         *
         * @param tag 标签文本
         * @param isSelected 当前标签是否被选中
         */
        void onTagClick(String tag, boolean isSelected);
    }

    public FeedbackTagAdapter(List<String> tagList) {
        this.tagList = tagList != null ? tagList : new ArrayList<>();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Returns a copy, so callers cannot change the selection through it.
     */
    public List<String> getSelectedTags() {
        return new ArrayList<>(selectedTags);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String tag = tagList.get(position);
        holder.tvTag.setText(tag);
        // The selected state is set on every bind, because a recycled view may still carry the
        // state of another tag.
        holder.tvTag.setSelected(selectedTags.contains(tag));

        holder.tvTag.setOnClickListener(v -> {
            // The new state is the opposite of current membership; remove drops the first equal
            // entry, which is the only one since add runs only when the tag is absent.
            boolean isSelected = !selectedTags.contains(tag);
            if (isSelected) {
                selectedTags.add(tag);
            } else {
                selectedTags.remove(tag);
            }
            holder.tvTag.setSelected(isSelected);

            // The listener is told after the selection is updated, so it sees the new state
            // through getSelectedTags.
            if (tagClickListener != null) {
                tagClickListener.onTagClick(tag, isSelected);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
