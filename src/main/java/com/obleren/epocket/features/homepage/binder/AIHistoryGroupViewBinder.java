/*
 * Renders each String item in the history list as a date section header by putting the string into
 * the group layout's title view; the sticky header decoration inflates the same layout and title
 * id, so the pinned header looks like the in-list one.
 */
package com.obleren.epocket.features.homepage.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

// 对应日期分隔栏
public class AIHistoryGroupViewBinder extends ItemViewBinder<String, AIHistoryGroupViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot false gives the row layout params from the list and leaves attaching it to
        // RecyclerView.
        View view = inflater.inflate(R.layout.item_ai_history_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        holder.tvTitle.setText(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_group_title);
        }
    }
}
