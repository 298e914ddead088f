/*
 * Renders a NoMoreFooter as a list row for the multitype adapter. onCreateViewHolder inflates
 * item_nomore_foot, and each bind copies the footer's hint text into the row's text_loading view.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

public class NoMoreFooterViewBinder extends ItemViewBinder<NoMoreFooter,NoMoreFooterViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected NoMoreFooterViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to the RecyclerView, while parent still supplies
        // the layout params.
        View root = inflater.inflate(R.layout.item_nomore_foot, parent, false);
        return new NoMoreFooterViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NoMoreFooter item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textLoading;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textLoading = itemView.findViewById(R.id.text_loading);
        }


        void setData(NoMoreFooter loading) {
            // getHintText never returns an empty string, so the row shows either the text that was
            // set or the default.
            textLoading.setText(loading.getHintText());
        }
    }
}
