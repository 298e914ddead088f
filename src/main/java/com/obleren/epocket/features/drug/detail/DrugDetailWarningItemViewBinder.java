/*
 * Shows a warning row in a multitype list and opens the warning list for that row's drug when
 * tapped. onBindViewHolder passes the item to the holder, which stores its id. The click listener
 * is attached once, when the holder is created, and reads the stored id at click time. A recycled
 * holder therefore opens whichever drug was bound to it most recently.
 */
package com.obleren.epocket.features.drug.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.drug.view.DrugWarningListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DrugDetailWarningItemViewBinder extends ItemViewBinder<DrugDetailWarningItem, DrugDetailWarningItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_drug_detail_warning_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, DrugDetailWarningItem drugSpecification) {
        holder.setData(drugSpecification);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays 0 until setData receives a non-null item, so a click before that passes 0.
         */
        private int drugId;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Context context = v.getContext();
                context.startActivity(DrugWarningListActivity.getStartIntent(context, drugId));
                // Reports the click to Sensors analytics after the activity start has been
                // requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
              }
            });
        }

        public void setData(DrugDetailWarningItem warningItem) {
            // A null item leaves the previously stored id in place.
            if (warningItem == null) {
                return;
            }
            drugId = warningItem.getId();
        }
    }
}
