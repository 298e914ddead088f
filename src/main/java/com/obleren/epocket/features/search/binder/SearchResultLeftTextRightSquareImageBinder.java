/*
 * Supplies the text-left, square-image-right row style for a MultiType search result list.
 * onCreateViewHolder inflates the row and ButterKnife fills the holder's views. Each bind passes
 * the SearchResultViewModel and its adapter position to setValue. setValue fills the title, image
 * and tag through SearchUtil and ImageLoaderUtils, and installs a click listener that marks the
 * title as read, routes by the model and reports the click to the analytics helper.
 */
package com.obleren.epocket.features.search.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import me.drakeet.multitype.ItemViewBinder;

public class SearchResultLeftTextRightSquareImageBinder extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightSquareImageBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself, and parent is passed
        // only so the layout's params are applied.
        View root = inflater.inflate(R.layout.search_item_left_text_right_squrea_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // The position is read at bind time and captured by the click listener, so a click routes
        // with the position the row had when it was last bound.
        holder.setValue(searchResultBean, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.obleren.R.id.title)
        TextView title;
        @BindView(com.obleren.R.id.description)
        TextView description;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.text_tag)
        TextView tag;
        @BindView(com.obleren.R.id.container)
        RelativeLayout container;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void setValue(SearchResultViewModel searchResultBean, int position) {
            // A switch on a null String throws NullPointerException, so getAction must not return
            // null for this row style.
            switch (searchResultBean.getAction()) {
                case "quanGroup":
                    break;
            }
            SearchUtil.setTitle(title, searchResultBean);
            // The layout has a description view, but this style hides it on every bind, whatever
            // the model holds.
            description.setVisibility(View.GONE);
            ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
            SearchUtil.setTag(tag, searchResultBean);
            // Each bind replaces the previous listener, so a recycled holder routes to the item it
            // currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchUtil.setTitleByRead(title, searchResultBean);
                    SearchUtil.route(view.getContext(), searchResultBean, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
