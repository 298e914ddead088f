/*
 * Shows a fixed end-of-list row for AIHistoryNoMoreFooter items; the history adapter keeps such an
 * item as the last entry when it rebuilds after paging or deletion.
 */
package com.obleren.epocket.features.homepage.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.obleren.epocket.features.homepage.model.AIHistoryNoMoreFooter;

import me.drakeet.multitype.ItemViewBinder;

public class AIHistoryNoMoreFooterViewBinder
        extends ItemViewBinder<AIHistoryNoMoreFooter, AIHistoryNoMoreFooterViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ai_history_no_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull ViewHolder holder, @NonNull AIHistoryNoMoreFooter item) {}

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
