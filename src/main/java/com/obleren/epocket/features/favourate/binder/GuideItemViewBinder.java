/*
 * Shows a favourited clinical guide as a row with its name, year and organization, and opens the
 * guide screen when tapped. Only the tag view of the shared pure-text layout is hidden. The title,
 * time and publisher views are filled on every bind. The holder keeps the last bound guide, so the
 * click listener, set once at construction, acts on the item the row currently shows.
 */
package com.obleren.epocket.features.favourate.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.guide.model.GuideNewVo;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class GuideItemViewBinder extends ItemViewBinder<GuideNewVo, GuideItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GuideNewVo item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView textTime;
        private TextView textPublisher;
        private GuideNewVo guide;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Hidden once per holder; nothing later makes it visible again.
            itemView.findViewById(R.id.text_tag).setVisibility(View.GONE);

            textTitle = itemView.findViewById(R.id.text_title);
            textTime = itemView.findViewById(R.id.text_time);
            textPublisher = itemView.findViewById(R.id.text_publisher);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int guideId = guide.getId();
                    // An id of 0 means no target: the click is still reported to Sensors, but no
                    // screen opens. Both paths call trackViewOnClick exactly once.
                    if (guideId == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Unlike the book binder, this passes the id as an int together with the
                    // source label.
                    v.getContext().startActivity(ClinicalGuideInfoActivity.getStartIntent(v.getContext(), guideId, "收藏"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(GuideNewVo item) {
            this.guide = item;
            TextViewUtils.setTextAndVisibility(textTitle, item.getGuideName());
            // Year and organization each go to their own view through the same helper as the
            // title, so all three are refreshed on every bind.
            TextViewUtils.setTextAndVisibility(textTime, item.getYear());
            TextViewUtils.setTextAndVisibility(textPublisher, item.getOrganization());
        }
    }
}
