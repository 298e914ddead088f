/*
 * Renders a Header with the guide-detail recommendation header layout instead of the feed header.
 * It inflates a fixed layout and binds nothing, so the Header's contents never affect the row.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;

import me.drakeet.multitype.ItemViewBinder;

public class HeaderViewByGuideDetailRecommendBinder
        extends ItemViewBinder<Header, HeaderViewByGuideDetailRecommendBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(
                inflater.inflate(R.layout.guide_detail_recommend_head, parent, false));
    }

    /**
     * Empty, so a recycled holder keeps the layout exactly as inflated.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull Header header) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
