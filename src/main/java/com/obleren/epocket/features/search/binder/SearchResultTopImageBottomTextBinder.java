/*
 * Renders search results as a card with an image on top and text below. onCreateViewHolder
 * inflates search_item_top_image_bottom_text, and onBindViewHolder passes the model and its
 * adapter position to setValue. setValue fills the title, the text under it, the image and the
 * tag, then installs a click listener. The listener marks the title as read, routes through
 * SearchUtil.route with the bound position, and reports the click to the analytics helper.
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
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description 顶部图片 底部文字
 */
public class SearchResultTopImageBottomTextBinder extends ItemViewBinder<SearchResultViewModel, SearchResultTopImageBottomTextBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View root = inflater.inflate(R.layout.search_item_top_image_bottom_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // The position is read once per bind, and the click handler uses this value rather than
        // the holder's current position.
        holder.setValue(searchResultBean, getPosition(holder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_title)
        TextView title;
        /**
         * This view is bound to text_publisher, but setValue fills it with the introduce or group
         * text.
         */
        @BindView(R.id.text_publisher)
        TextView description;
        @BindView(R.id.image_cover)
        ImageView imageView;
        @BindView(com.obleren.R.id.container)
        RelativeLayout container;
        @BindView(R.id.text_tag)
        TextView tag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

        public void setValue(SearchResultViewModel searchResultBean, int position) {
            SearchUtil.setTitle(title, searchResultBean);
            // Only circle differs, showing getGroup instead of getIntroduce; webView and every
            // other action take the same path. A null action would throw NullPointerException from
            // this String switch.
            switch (searchResultBean.getAction()) {
                case "webView":
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getIntroduce());
                    // Every branch loads imageUrl, so a reused holder is always given the current
                    // item's image URL.
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "circle":
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getGroup());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                default:
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getIntroduce());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
            }
            // Each bind installs a new listener that replaces the old one and captures this model
            // and position.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchUtil.setTitleByRead(title, searchResultBean);
                    SearchUtil.route(view.getContext(), searchResultBean,position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
