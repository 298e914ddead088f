/*
 * Shows a favourited product column entry as a title-only row and opens its detail view when
 * tapped. Each holder hides the tag, time and publisher views once and keeps the last bound
 * ProductColumnVO. On click, the source label is written into that object before
 * IntentUtil.goDetail receives it. The destination and the source therefore both come from the
 * object itself, not from separate arguments.
 */
package com.obleren.epocket.features.favourate.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ProductItemViewBinder extends ItemViewBinder<ProductColumnVO, ProductItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ProductColumnVO item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private ProductColumnVO productColumnVO;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.text_title);
            itemView.findViewById(R.id.text_tag).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_time).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_publisher).setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This changes the bound object, so the source stays set on it after the tap.
                    // It must run before goDetail, which reads everything from the object.
                    productColumnVO.setSource("收藏");
                    IntentUtil.goDetail(v.getContext(), productColumnVO);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(ProductColumnVO productColumnVO) {
            this.productColumnVO = productColumnVO;
            // The title is taken from the same object the click handler later passes on.
            TextViewUtils.setTextAndVisibility(textTitle, productColumnVO.getTitle());
        }
    }
}
