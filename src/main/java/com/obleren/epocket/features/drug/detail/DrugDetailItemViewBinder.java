/*
 * Adapts DrugDetailItemBean rows to MultiType by wrapping each in a DrugDetailItemLayout built in
 * code rather than inflated. Binding hands the bean to that layout, which clears and rebuilds its
 * panel on every call, so a recycled holder shows only the new item.
 */
package com.obleren.epocket.features.drug.detail;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obleren.epocket.features.drug.model.DrugDetailItemBean;

import me.drakeet.multitype.ItemViewBinder;

class DrugDetailItemViewBinder extends ItemViewBinder<DrugDetailItemBean, DrugDetailItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Created with the parent's context and no layout params, so the RecyclerView supplies
        // default params when it attaches the view.
        DrugDetailItemLayout drugDetailItemLayout = new DrugDetailItemLayout(parent.getContext());
        return new DrugDetailItemViewBinder.ViewHolder(drugDetailItemLayout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DrugDetailItemBean drugDetailItemBean) {
        holder.setData(drugDetailItemBean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final DrugDetailItemLayout drugDetailItemLayout;

        ViewHolder(DrugDetailItemLayout drugDetailItemLayout) {
            super(drugDetailItemLayout);
            this.drugDetailItemLayout = drugDetailItemLayout;
        }

        void setData(DrugDetailItemBean item) {
            drugDetailItemLayout.setDrugDetailItem(item);
        }
    }
}
