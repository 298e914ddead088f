/*
 * Shows a favourited medical case as a title-only row and opens its detail screen when tapped. The
 * tag, time and publisher views of the pure-text layout are hidden once per holder. Each bind
 * stores the case and sets its name as the title. The click listener, set at construction, uses
 * the stored case, so after recycling it follows the row's current item.
 */
package com.obleren.epocket.features.favourate.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.medicalcase.model.MedicalCase;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MedclipsItemViewBinder extends ItemViewBinder<MedicalCase, MedclipsItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MedicalCase item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private MedicalCase medicalCase;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.text_title);
            // Hidden once and never shown again, because these rows carry only the case name.
            itemView.findViewById(R.id.text_tag).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_time).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_publisher).setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation goes through MedclipDetailActivity.go with the context, the case
                    // id and the source label, instead of an intent started here.
                    MedclipDetailActivity.go(v.getContext(), medicalCase.getId(), "收藏");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(MedicalCase medicalCase) {
            this.medicalCase = medicalCase;
            // The name comes from the same case object that the click handler will later use.
            TextViewUtils.setTextAndVisibility(textTitle, medicalCase.getMedicalName());
        }
    }
}
